package com.solnotec.jinhua;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The activity's bridge to the game's scripts. The values set here are kept for the scripts to
 * read.
 */
public class Helper {
	public static String gsm_reg_id = "";
	public static String roomid = null;
	public static String ttype = null;
	public static String notificationType = null;

	private static Activity sContext = null;
	private static ImageView sSplash = null;

	public static void setContext(Activity context) {
		sContext = context;
	}

	public static Activity getContext() {
		return sContext;
	}

	public static void setRoomid(String id) {
		roomid = id;
	}

	public static void setTtype(String type) {
		ttype = type;
	}

	public static void setNotificationType(String type) {
		notificationType = type;
	}

	/**
	 * Hands `value` to the script function registered under `functionId`. The function is released
	 * afterwards unless `keep` is true.
	 */
	public static void executeScriptHandler(int functionId, String value, boolean keep) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, value);
		if (!keep) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
		}
	}

	// full-screen splash image over the activity
	public static void showSplashScreen() {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sSplash == null) {
					sSplash = new ImageView(sContext);
					sSplash.setImageResource(com.norbelor.teenpatti.ind.R.drawable.splash);
					sSplash.setScaleType(ImageView.ScaleType.FIT_XY);
					sContext.addContentView(sSplash, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	public static void hideSplashScreen() {
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (sSplash != null) {
					((ViewGroup) sSplash.getParent()).removeView(sSplash);
					sSplash = null;
				}
			}
		});
	}
}
