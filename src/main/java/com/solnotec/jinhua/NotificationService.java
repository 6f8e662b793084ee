/*
 * Schedules local notifications through AlarmManager and shows them from a short-lived service.
 * startAlarm sets a wake-up alarm that broadcasts to NotificationReceiver with the id, title and
 * message as extras, and cancelAlarm cancels that alarm by id and removes its notification. When
 * started, the service runs a background task that reads the same extra keys from the start
 * intent, posts a notification that opens Jinhua with the alarm id as its type, and then stops
 * itself. Helper must already hold a context when either static method is called.
 */
package com.solnotec.jinhua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationService extends Service  {
	 private boolean isRunning;  
	 Thread backgroundThread = null;  
	 private Intent _intent = null;
	 private static String TAG = "teen patti";
	/**
	 * The id acts as the request code, so calling again with the same id replaces the earlier
	 * alarm and its extras. An empty or null title falls back to the app name. Multiplying by
	 * 1000L keeps the delay in long arithmetic, so seconds = 60 fires 60000 ms after now.
	 */
	public static void startAlarm(int id,int seconds,String title,String msg)
	{

		Log.d(TAG,"startAlarm:("+id+" )"+msg + " time:"+seconds);
		
		Context context = Helper.getContext().getApplicationContext();
  	Intent notificationIntent = new Intent(context, NotificationReceiver.class);
  	notificationIntent.putExtra("alarm_id",id);
		notificationIntent.putExtra("alarm_msg",msg);
		if(title != null && title.length() > 0)
			notificationIntent.putExtra("alarm_title",title);
		else
			notificationIntent.putExtra("alarm_title",context.getString(com.norbelor.teenpatti.ind.R.string.app_name));
  	
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent,
		PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+seconds*1000L, pendingIntent);
	}
	public static void cancelAlarm(int id)
	{
		Log.d(TAG,"cancelAlarm:"+id);
		// PendingIntent matching ignores extras, so this bare intent with the same id matches the
		// one startAlarm created.
		Intent notificationIntent = new Intent(Helper.getContext(), NotificationReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(Helper.getContext(), id, notificationIntent,
		PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) Helper.getContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		if(Helper.getContext() != null)
		{
			NotificationManager notificationManager = (NotificationManager) Helper.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(id);
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		 return null;  
	}

	@Override
	public void onCreate() {
		  this.isRunning = false; 
      // Each service instance builds one thread, which onStartCommand starts.
      this.backgroundThread = new Thread(myTask); 
	}

	@Override
	public void onDestroy() {
		this.isRunning = false;  
	 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
     
      Log.d(TAG, "onStartCommand"); 
		 // the task reads the intent, so it is set before the thread starts
		 this._intent = intent;
		 // Only the first start command of this instance starts the thread; later ones just
		 // replace _intent.
		 if(!this.isRunning) 
		 {  
		    this.isRunning = true;  
       
		    this.backgroundThread.start(); 
		 } 
	
		// START_STICKY lets the system restart the service with a null intent; the task then skips
		// the notification and just stops.
		return START_STICKY;
	}
	 // shows the alarm notification, then stops the service
  private Runnable myTask = new Runnable() {
		public void run() {			
			 Context context = getApplicationContext();  
			 
			 int alarm_id = 0;
			 String alarm_title =  "";
			 String alarm_msg =  "";
			if(_intent != null)
			{
				 Bundle extras = _intent.getExtras();
				 
				 if(extras != null)
			   {
					 alarm_id  = extras.getInt("alarm_id");
					 alarm_title =  extras.getString("alarm_title");
					 alarm_msg =  extras.getString("alarm_msg");
			   }
				Intent launcherIntent = new Intent(context, Jinhua.class);	
				 Bundle bundle = new Bundle();
				 bundle.putBoolean("is_notification", true);
				 // Jinhua.onCreate passes this string to Helper.setNotificationType.
				 bundle.putString("type", String.valueOf(alarm_id));
				 launcherIntent.putExtras(bundle);
				// Using the alarm id as the request code keeps a separate launch intent for each
				// alarm.
				PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this, alarm_id,
				    launcherIntent,PendingIntent.FLAG_UPDATE_CURRENT);				
				// An empty message posts nothing, but the service still stops itself below.
				if(alarm_msg.length() > 0)
				{     			 
					NotificationCompat.Builder b = new NotificationCompat.Builder(context);
					b.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL)
					  .setWhen(System.currentTimeMillis())
					  .setSmallIcon(com.norbelor.teenpatti.ind.R.drawable.icon)
					  .setContentTitle(alarm_title)
					  .setContentText(alarm_msg)
					  .setContentIntent(contentIntent);
				 
				  NotificationManager notificationManager = (NotificationManager) NotificationService.this.getSystemService(Context.NOTIFICATION_SERVICE);
				  // Posting under alarm_id lets cancelAlarm remove this notification with the same
				  // id.
				  notificationManager.notify(alarm_id, b.build());
				  Log.d(TAG,"msg:"+alarm_msg);
				}
			}
			
			NotificationService.this.stopSelf();  
		}
	};
}
