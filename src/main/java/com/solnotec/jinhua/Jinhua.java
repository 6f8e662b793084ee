/*
 * Main activity that sets up the game's Java side and passes launch data on to Helper and the
 * script layer. In onCreate it picks the orientation from native code, copies notification extras
 * into Helper, and on the first instance registers for push and gives its context to the bridges.
 * onStart reads the launch URI: an http link with a room id and ttype selects a room, and any
 * other URI goes to the script listener or into FbBridge.fbUrl. onResume takes a screen wake lock
 * that onPause releases. onActivityResult lets the billing helper handle a result before the
 * Facebook callback manager sees it.
 */
package com.solnotec.jinhua;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.google.android.gcm.GCMRegistrar;
import com.tapjoy.Tapjoy;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main activity. Only the first instance does the one-time setup, and it stays reachable through
 * `instance` until it is destroyed.
 */
public class Jinhua extends BaseActivity {
	public static Jinhua instance = null;
	  static {
      // Runs once, when the class is first loaded, which is before onCreate calls any of the
      // native methods below.
      MobClickCppHelper.loadLibrary();
  }
	private static native boolean nativeIsDebug();
	private static native boolean nativeIsLandScape();		
	 /**
	  * Calls onResume on a Timer thread after a 100 ms delay, through the static instance, so the
	  * first activity must still be alive when the timer fires.
	  */
	 public static void doResume()
	 {
		 TimerTask timertask = new TimerTask() 
		 {
				@Override
				public void run() { 
					Jinhua.instance.onResume();					
				}
			};
			new Timer().schedule(timertask, 100);//millis
	 }
	 @Override
    public void onResume()
    {
		 super.onResume();
		
		
		 //acquire wakelock, keep the screen on
		 PowerManager lManager = (PowerManager) getSystemService(POWER_SERVICE);
		 // Each call creates a new lock and overwrites the field, so a lock still held from an
		 // earlier resume is released first.
		 if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
		 // SCREEN_BRIGHT keeps the screen at full brightness, and ON_AFTER_RELEASE restarts the
		 // user-activity timer on release, so the screen stays on a little longer after onPause.
		 wakeLock = lManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "DPA");
	   wakeLock.acquire();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When billing is set up, its helper gets the result first; Facebook and super see the
		// result only if that helper does not consume it.
		if (GoogleWalletBridge.iap_is_ok) {
			if (!GoogleWalletBridge.mHelper.handleActivityResult(requestCode,
					resultCode, data)) {
				FbBridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
					super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d("", "onActivityResult handled by IABUtil.");
			}
		} else {
			FbBridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		Helper.hideSplashScreen();
		super.onPause();
		// Releases the lock taken in onResume, so the screen can turn off while the activity is in
		// the background.
		wakeLock.release();
		
	}
	
	@Override
  protected void onStop() { 
		Tapjoy.onActivityStop(this); 
		super.onStop();
  }
	@Override
	protected void onDestroy() {
        super.onDestroy();
        // The check keeps a later duplicate activity from clearing the reference to the first one
        // when it is destroyed.
        if (instance == this) instance = null;
	}

	private PowerManager.WakeLock wakeLock;	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		Tapjoy.onActivityStart(this);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri != null)
		{		 
			// An http link only counts as a room link when both parameters are non-empty; for
			// example, a query of ?roomid=12&ttype=3 sets room "12" and ttype "3" and returns
			// early.
			if(uri.getScheme().equals("http"))
			{
				String roomid = uri.getQueryParameter("roomid");
				String ttype = uri.getQueryParameter("ttype");
				 //set data
	       if(roomid != null && !roomid.equals("") && ttype != null && !ttype.equals("")){
	       	Helper.setRoomid(roomid);
	        Helper.setTtype(ttype);
	        return;
	       }
			}
			String str = uri.toString();
			// Other URIs go to the script handler when they are valid URLs and a listener id has
			// been set; if not, they are kept in FbBridge.fbUrl.
			if(URLUtil.isValidUrl(str) && FbBridge.luaListenerCallbackId != -1)
			{
				Helper.executeScriptHandler(FbBridge.luaListenerCallbackId, str, true );
			}
			else
			{
				FbBridge.fbUrl = str;
			}			
			
		}
		
	}		  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// android 4.0 and above: low profile system ui
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
      {
          final Window window = getWindow();
          WindowManager.LayoutParams winParams = window.getAttributes();
          winParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
          window.setAttributes(winParams);
      }
       //set orientation
       if(nativeIsLandScape())
       {       		
				// The sensor variants let the screen turn to either landscape or either portrait
				// direction.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
       }
       else
       {
       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
       }
       
       
       // Extras come from notification intents; Bundle.getString returns null for a missing key,
       // so launches without a room pass null to setRoomid and setTtype.
       Bundle bundle = this.getIntent().getExtras();
       boolean is_notification = false;
       if (bundle != null) {
       	 String game_roomid = bundle.getString("game_roomid");
       	 String ttype = bundle.getString("ttype");
       	    is_notification = bundle.getBoolean("is_notification");
       	    String msgType = bundle.getString("type");
       	    if (is_notification) {
       	    	 Log.d("teen patti","set msg type:"+msgType);
       	    	Helper.setNotificationType(msgType);
       	    }
           //set data
           Helper.setRoomid(game_roomid);
           Helper.setTtype(ttype);
       }

	    // Instances started while the first one lives skip this block, so the registrations and
	    // bridge contexts bind only to it; after it is destroyed the next one sets up again.
	    if(instance == null)
	    {
	    	instance = this;	    	
	    	// Read only once, here, and cached for getLocalIpAddress.
	    	hostIPAdress = getHostIpAddress();	    
				
	    	Helper.setContext(this);		    		
	    	
	    	// An empty id means the device is not yet registered, so registration starts and
	    	// Helper.gsm_reg_id stays empty until onRegistered supplies the id. Failures from the
	    	// device and manifest checks are swallowed, so the rest of the setup still runs.
	    	try {
					GCMRegistrar.checkDevice(this);
					GCMRegistrar.checkManifest(this);
					final String regId = GCMRegistrar.getRegistrationId(this);
					if (regId.equals("")) {
						GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					} else {
						Log.v("", "Already registered");
					}
					Helper.gsm_reg_id = regId;
					
				} catch (Exception e) {
					
				}
				
			 Helper.showSplashScreen();
			 //lua call java need this
			 FbBridge.setContext(this);	
			 GoogleWalletBridge.setContext(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY");
	    	MobClickCppHelper.init(this);
	    	AdBridge.setContext(this);
	    	
	    	BaseActivity.createShortCut(com.norbelor.teenpatti.ind.R.drawable.icon, getResources().getString(com.norbelor.teenpatti.ind.R.string.app_name), this, Jinhua.class);	          
	    }

	}

	/**
	 * Returns false when there is no connectivity service or no active network, and also for
	 * mobile data.
	 */
	private boolean isNetworkConnected() {
		boolean result = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			ArrayList<Integer> networkTypes = new ArrayList<Integer>();

			networkTypes.add(ConnectivityManager.TYPE_WIFI);

			// TYPE_ETHERNET looked up by reflection for older API levels
			try {
				networkTypes.add(ConnectivityManager.class
						.getDeclaredField("TYPE_ETHERNET").getInt(null));
			} catch (NoSuchFieldException nsfe) {
			}
			catch (IllegalAccessException iae) {
				throw new RuntimeException(iae);
			}

			// only wifi or ethernet count as connected
			if (netInfo != null && networkTypes.contains(netInfo.getType()))
				result = true;
		}

		return result;
	}

	public String getHostIpAddress() {
		WifiManager wifiMgr = (WifiManager) this.getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ipAddess = wifiInfo.getIpAddress();
		int a = ipAddess & 0xff;
		ipAddess >>>= 8;
		int b = ipAddess & 0xff;
		ipAddess >>>= 8;
		int c = ipAddess & 0xff;
		ipAddess >>>= 8;
		int d = ipAddess & 0xff;
		
		String ip = "" + a + "." + b + "." + c + "." + d;
		return ip;
	}

	static String hostIPAdress = "0.0.0.0";

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

}
