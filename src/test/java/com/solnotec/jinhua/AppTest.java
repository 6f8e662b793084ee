/*
 * Robolectric tests that launch Jinhua through the launcher, deep links and notification extras,
 * deliver GCM pushes and fire NotificationService alarms, then check the results through shadows
 * of the system services. Helper, FbBridge, GoogleWalletBridge and Jinhua keep their state in
 * static fields that persist from one test to the next, so newProcess puts them back before each
 * test. Calls into the script bridge and Tapjoy are seen only as log lines under those classes'
 * tags, which logs reads back. Pushes and alarms are driven by hand through the same
 * receiver-then-service path the device uses.
 */
package com.solnotec.jinhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.facebook.CallbackManager;
import com.norbelor.teenpatti.ind.GCMIntentService;
import com.norbelor.teenpatti.ind.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** The app's launch, links, pushes and alarms, with the branches each rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Records, in order, which activity-result handler ran, so the test can assert both the call
	 * order and any skipped handlers.
	 */
	private final List<String> results = new ArrayList<>();
	/**
	 * Read by the overridden billing handler on each call, so one helper can answer true or false
	 * at different steps of the same test.
	 */
	private boolean billingHandles;

	@Before
	public void newProcess() {
		// Helper's splash view is static and showSplashScreen adds a new view only when none is
		// kept, so it must be cleared or the next launch shows no splash; the null check covers
		// the first test, before any context is set.
		if (Helper.getContext() != null) {
			Helper.hideSplashScreen();
		}
		// A second launch with an instance already set skips setup, as the first test shows, so
		// each test starts with none.
		Jinhua.instance = null;
		// localIpIsTheWifiAddress expects this value before any launch.
		Jinhua.hostIPAdress = "0.0.0.0";
		Helper.gsm_reg_id = "";
		Helper.roomid = Helper.ttype = Helper.notificationType = null;
		// -1 is FbBridge's value for no registered script listener.
		FbBridge.luaListenerCallbackId = -1;
		FbBridge.fbUrl = null;
	}

	private Jinhua launch(Intent intent) {
		return Robolectric.buildActivity(Jinhua.class, intent).setup().get();
	}

	private static Intent link(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/**
	 * The bridge classes log under their own class names, so comparing this list checks the exact
	 * calls made and their order.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	// delivers a GCM intent as the device does: broadcast, GCMBroadcastReceiver, GCMIntentService
	private void push(Intent gcm) {
		app.sendBroadcast(gcm.addCategory(app.getPackageName()));
		shadowOf(app.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	/**
	 * Polls every 20 ms for at most 250 rounds, about 5 seconds, and returns quietly on timeout so
	 * that the caller's own assertion reports the failure; used where the work finishes on another
	 * thread.
	 */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
	}

	/**
	 * Returns null if nothing was posted under this id within the wait.
	 */
	private Notification awaitNotification(int id) throws InterruptedException {
		await(() -> shadowOf(notifications).getNotification(id) != null);
		return shadowOf(notifications).getNotification(id);
	}

	@Test
	public void launchSetsUpTheFirstInstanceOnly() {
		ActivityController<Jinhua> firstRun = Robolectric.buildActivity(Jinhua.class, LAUNCHER).setup();
		Jinhua first = firstRun.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, first.getRequestedOrientation());
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, first.getWindow().getAttributes().systemUiVisibility);
		assertSame(first, Helper.getContext());
		// The first launch has no stored registration id, so it requests one with a REGISTER
		// start.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));
		assertTrue(((ViewGroup) first.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		// IabHelper.startSetup calls back with true before returning, so the flag is already set
		// when setup finishes.
		assertTrue(GoogleWalletBridge.iap_is_ok);
		// Index 0 is the shortcut because it is the first broadcast the launch sends; the
		// assertion at 353 shows that a second launch sends none.
		Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(first.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(first.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Jinhua.class.getName(), opens.getComponent().getClassName());

		launch(LAUNCHER);
		assertSame(first, Jinhua.instance);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		// back closes the first one, the process lives on: the next launch sets up again
		firstRun.pause().stop().destroy();
		assertSame(launch(LAUNCHER), Helper.getContext());
	}

	@Test
	public void notificationExtrasReachHelper() {
		launch(new Intent().putExtra("is_notification", true).putExtra("type", "5")
				.putExtra("game_roomid", "r1").putExtra("ttype", "t1"));
		assertEquals("5", Helper.notificationType);
		assertEquals("r1", Helper.roomid);
		assertEquals("t1", Helper.ttype);
		// not from a notification: the type is not taken, and missing room extras become null
		launch(new Intent().putExtra("type", "6"));
		assertEquals("5", Helper.notificationType);
		assertNull(Helper.roomid);
		assertNull(Helper.ttype);
	}

	@Test
	public void linkOpensRoomOrGoesToScripts() {
		launch(link("http://game.test/join?roomid=7&ttype=2"));
		assertEquals("7", Helper.roomid);
		assertEquals("2", Helper.ttype);
		assertNull(FbBridge.fbUrl);
		// an empty roomid is no room link; with no listener the link is kept
		launch(link("http://game.test/join?roomid=&ttype=2"));
		assertEquals("http://game.test/join?roomid=&ttype=2", FbBridge.fbUrl);
		FbBridge.luaListenerCallbackId = 4;
		launch(link("https://game.test/invite"));
		assertEquals("http://game.test/join?roomid=&ttype=2", FbBridge.fbUrl);
		// The listener gets the link and fbUrl is left unchanged; no release line is logged, so
		// the listener stays registered for later links.
		assertEquals(List.of("call 4: https://game.test/invite"), logs("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void screenStaysOnWhileResumed() throws Exception {
		ActivityController<Jinhua> controller = Robolectric.buildActivity(Jinhua.class, LAUNCHER).setup();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		controller.pause();
		assertFalse(lock.isHeld());
		// Pausing also takes the splash off the content view.
		assertEquals(0, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
		// doResume is static and its wake lock is taken asynchronously, so the test waits for a
		// new lock to appear instead of checking right away.
		Jinhua.doResume();
		await(() -> ShadowPowerManager.getLatestWakeLock() != lock);
		PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
		assertTrue(second.isHeld());
		// again while resumed: the lock taken before is let go
		Jinhua.doResume();
		await(() -> ShadowPowerManager.getLatestWakeLock() != second);
		assertFalse(second.isHeld());
		controller.stop();
		// getLocalClassName strips only the app's package, com.norbelor.teenpatti.ind, so Jinhua's
		// full name is logged.
		assertEquals(List.of("start com.solnotec.jinhua.Jinhua", "stop com.solnotec.jinhua.Jinhua"), logs("Tapjoy"));
	}

	@Test
	public void activityResultGoesToBillingFirst() {
		Jinhua activity = launch(LAUNCHER);
		GoogleWalletBridge.mHelper = new IabHelper(activity, "") {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				results.add("billing " + requestCode);
				return billingHandles;
			}
		};
		FbBridge.sCallbackManager = new CallbackManager() {
			@Override
			public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
				results.add("facebook " + requestCode);
				return false;
			}
		};
		// Trace of the three calls: request 1 is handled by billing, so Facebook is skipped;
		// request 2 goes to billing and then to Facebook; with iap_is_ok false, request 3 goes to
		// Facebook only.
		billingHandles = true;
		activity.onActivityResult(1, 0, null);
		billingHandles = false;
		activity.onActivityResult(2, 0, null);
		GoogleWalletBridge.iap_is_ok = false;
		activity.onActivityResult(3, 0, null);
		assertEquals(List.of("billing 1", "billing 2", "facebook 2", "facebook 3"), results);
	}

	@Test
	public void plainPushPostsMessageNotification() {
		FbBridge.luaListenerCallbackId = 3;
		push(new Intent(RECEIVE).putExtra("type", "1").putExtra("message", "Bonus chips"));
		// Index 0 is the GCM broadcast the push helper sent itself, so index 1 is the
		// DISPLAY_MESSAGE broadcast from CommonUtilities.displayMessage.
		Intent display = shadowOf(app).getBroadcastIntents().get(1);
		assertEquals("com.norbelor.teenpatti.ind.DISPLAY_MESSAGE", display.getAction());
		assertEquals("Bonus chips", display.getStringExtra("message"));
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Bonus chips", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Jinhua.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("is_notification", false));
		assertEquals("1", opens.getStringExtra("type"));
		// A registered listener is told that a notification arrived.
		assertEquals(List.of("call 3: umeng:notification_received"), logs("Cocos2dxLuaJavaBridge"));
		// no listener registered: the scripts hear nothing
		FbBridge.luaListenerCallbackId = -1;
		push(new Intent(RECEIVE).putExtra("type", "1").putExtra("message", "More chips"));
		assertEquals(1, logs("Cocos2dxLuaJavaBridge").size());
		// a message without a type is a plain one
		push(new Intent(RECEIVE).putExtra("message", "Typeless"));
		// Id 0 is reused, so the typeless message replaces the earlier notification.
		assertEquals("Typeless", shadowOf(notifications).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void joinPushShowsPlayerNotification() throws Exception {
		// A file URI to a bundled drawable, so the picture can be loaded without a network.
		String picture = new File("src/main/res/drawable/icon.png").toURI().toString();
		push(new Intent(RECEIVE).putExtra("type", "12").putExtra("uname", "Ravi").putExtra("pic", picture)
				.putExtra("roomid", "88").putExtra("ttype", "3"));
		// The picture is fetched away from the test thread, so the join notification under id 101
		// shows up only after a wait.
		Notification notification = awaitNotification(101);
		View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("Ravi join the table,play now!",
				((TextView) shown.findViewById(R.id.tv_custom_title)).getText().toString());
		assertTrue(((ImageView) shown.findViewById(R.id.custom_icon)).getDrawable() != null);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Jinhua.class.getName(), opens.getComponent().getClassName());
		assertEquals("88", opens.getStringExtra("game_roomid"));
		assertEquals("3", opens.getStringExtra("ttype"));
		// a picture that cannot be had: the notification is still posted, without it
		notifications.cancelAll();
		// Type 2 also yields the join layout, so it is not tied to type 12 alone.
		push(new Intent(RECEIVE).putExtra("type", "2").putExtra("uname", "Mia").putExtra("pic", "no url"));
		shown = awaitNotification(101).contentView.apply(app, new FrameLayout(app));
		assertEquals("Mia join the table,play now!",
				((TextView) shown.findViewById(R.id.tv_custom_title)).getText().toString());
		assertNull(((ImageView) shown.findViewById(R.id.custom_icon)).getDrawable());
	}

	@Test
	public void registrationIdIsKeptForTheNextLaunch() {
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", Helper.gsm_reg_id);
		Helper.gsm_reg_id = "";
		launch(LAUNCHER);
		// The launch reads the id back from GCMRegistrar's preferences and, since one is known,
		// starts no REGISTER request.
		assertEquals("reg-1", Helper.gsm_reg_id);
		assertNull(shadowOf(app).getNextStartedService());
	}

	// fires the alarm as AlarmManager does and runs the service it starts until it stops
	private void fireAlarm(int id, String title, String msg) throws InterruptedException {
		NotificationService.startAlarm(id, 60, title, msg);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(app.getMainLooper()).idle();
		ShadowService service = shadowOf(Robolectric.buildService(NotificationService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get());
		await(service::isStoppedBySelf);
		assertTrue(service.isStoppedBySelf());
	}

	@Test
	public void alarmPostsNotificationThenStops() throws Exception {
		launch(LAUNCHER);
		// Clears the launch's REGISTER request so that fireAlarm picks up the service the alarm
		// started.
		shadowOf(app).clearStartedServices();
		NotificationService.startAlarm(6, 3000000, "Tonight", "Table open");
		// The delay is taken as seconds: 3000000 s is 3000000000 ms after now, checked to within
		// one second.
		assertEquals(System.currentTimeMillis() + 3000000000L, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
		fireAlarm(6, "Tonight", "Table open");
		Notification notification = shadowOf(notifications).getNotification(6);
		assertEquals("Tonight", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Table open", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("6", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("type"));
		// An empty title falls back to the app's name.
		fireAlarm(7, "", "Free chips");
		assertEquals(app.getString(R.string.app_name),
				shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
		// An empty message posts nothing under that id.
		fireAlarm(8, "Tonight", "");
		assertNull(shadowOf(notifications).getNotification(8));
	}

	@Test
	public void cancelAlarmRemovesAlarmAndNotification() {
		launch(LAUNCHER);
		NotificationService.startAlarm(5, 60, "Tonight", "Table open");
		notifications.notify(5, new Notification());
		// Cancelling removes the scheduled alarm and also any notification already posted under
		// the same id.
		NotificationService.cancelAlarm(5);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(5));
	}

	@Test
	public void localIpIsTheWifiAddress() throws Exception {
		// Before any launch, the value set by newProcess is returned unchanged.
		assertEquals("0.0.0.0", Jinhua.getLocalIpAddress());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("10.1.2.3"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		launch(LAUNCHER);
		assertEquals("10.1.2.3", Jinhua.getLocalIpAddress());
	}
}
