/*
 * Turns push messages into one of two kinds of status-bar notification, and records the
 * registration id in Helper. A type ending in "2" leads to a custom notification: the player's
 * picture is downloaded on a new thread and the notification opens Jinhua with the room id and
 * ttype as extras. Every other message goes to CommonUtilities.displayMessage and a plain
 * notification that opens Jinhua with is_notification and the type. Jinhua.onCreate reads these
 * extras back into Helper, so the key names must stay the same on both sides.
 */
package com.norbelor.teenpatti.ind;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.solnotec.jinhua.FbBridge;
import com.solnotec.jinhua.Helper;
import com.solnotec.jinhua.Jinhua;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class GCMIntentService extends GCMBaseIntentService {


	/**
	 * Every player-joined notification posts under this one id, so each new one replaces the last;
	 * plain messages use id 0, so the two kinds never replace each other.
	 */
	private static int notifyId = 101;

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected String[] getSenderIds(Context context) {
		String[] ids = { "YOUR_GCM_SENDER_ID" };
		return ids;
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMBaseIntentService", "Received message");
		String message = intent.getStringExtra("message");
		String type = intent.getStringExtra("type");
		// Types ending in "2" are player-joined messages carrying pic, uname, roomid and ttype; any
		// other type, or none, shows the plain "message" text.
		if (type != null && type.endsWith("2")) {
			String pic = intent.getStringExtra("pic");
			String uname = intent.getStringExtra("uname");
			String roomid = intent.getStringExtra("roomid");
			String ttype = intent.getStringExtra("ttype");
			generateNotification(context, pic, uname, roomid, ttype);
		} else {
			CommonUtilities.displayMessage(context, message);
			messageNotification(context, message, type);
		}
		
		// Runs after either branch, but only once a script listener id above zero has been stored
		// in FbBridge.
		if(FbBridge.luaListenerCallbackId > 0)
		{
			Helper.executeScriptHandler(FbBridge.luaListenerCallbackId, "umeng:notification_received", true);
		}
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Jinhua.onCreate also writes this field, so whichever runs later sets the value.
		Helper.gsm_reg_id = regId;
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
	}

	private static void messageNotification(Context context, String message, String type) {
		int icon = R.drawable.icon;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(R.string.app_name);
		
		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentText(message);
		builder.setContentTitle(title);
		builder.setSmallIcon(icon);
		builder.setTicker("");
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());	
		
		// When is_notification is true, Jinhua.onCreate hands the "type" extra to
		// Helper.setNotificationType.
		Intent notificationIntent = new Intent(context, Jinhua.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_notification", true);
		bundle.putString("type", type);
		notificationIntent.putExtras(bundle);
		
		// set content intent
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent built this
		// way, so only the newest plain notification's intent can still open the app.
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// The fixed id 0 makes each plain message replace the one before it.
		notificationManager.notify(0, notification);
	}

	// custom notification with the player's picture, loaded off the calling thread
	public static void generateNotification(Context context, String pic,
			String uname, String roomid, String ttype) {
		final Context cx = context;
		final String picurl = pic;
		final String username = uname;
		final String rid = roomid;
		final String tt = ttype;

		// The picture download happens on this new thread, so onMessage returns without waiting
		// for the network.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NotificationManager notificationManager = (NotificationManager) cx
						.getSystemService(Context.NOTIFICATION_SERVICE);

				RemoteViews view_custom = new RemoteViews(cx.getPackageName(),
						R.layout.my_notification);

				URL picURL = null;
				Bitmap bitmap = null;
				// If the URL is malformed or the download fails, the trace is printed and the
				// notification still goes out without the downloaded picture.
				try {
					picURL = new URL(picurl);
					InputStream picStream = picURL.openStream();
					bitmap = BitmapFactory.decodeStream(picStream);
					picStream.close();
					view_custom.setImageViewBitmap(R.id.custom_icon, bitmap);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				view_custom
						.setTextViewText(R.id.tv_custom_title, username + " join the table,play now!");
				
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						cx);

				mBuilder.setContent(view_custom)
						.setContentIntent(getDefalutIntent(cx, rid, tt))
						.setWhen(System.currentTimeMillis())
						// 通知产生的时间，会在通知信息里显示
						.setTicker("new msg")
						.setPriority(Notification.PRIORITY_DEFAULT) // 设置该通知优先级
						.setOngoing(false)									
						.setSmallIcon(R.drawable.icon);
				Notification notify = mBuilder.build();
				// The content view is set again on the built notification, and flags is assigned
				// rather than OR-ed, so auto-cancel becomes its only flag.
				notify.contentView = view_custom;
				notify.flags = Notification.FLAG_AUTO_CANCEL;

				notificationManager.notify(notifyId, notify);
			}
		}).start();
	}

	/**
	 * Request code 1 differs from the 0 used for plain messages, so the two kinds of pending
	 * intent never match; FLAG_UPDATE_CURRENT keeps a single intent whose room id and ttype are
	 * overwritten by the newest notification.
	 */
	protected static PendingIntent getDefalutIntent(Context cx,
			String roomid, String ttype) {
		Intent mIntent = new Intent(cx,Jinhua.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_notification", true);
    bundle.putString("game_roomid", roomid);
    bundle.putString("ttype", ttype);
    mIntent.putExtras(bundle);
		PendingIntent pendingIntent= PendingIntent.getActivity(cx, 1, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
}
