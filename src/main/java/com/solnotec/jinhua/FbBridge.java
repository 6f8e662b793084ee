package com.solnotec.jinhua;

import android.app.Activity;

import com.facebook.CallbackManager;

/**
 * Facebook side of the game's scripts.
 */
public class FbBridge {
	// -1 means no script listener is registered
	public static int luaListenerCallbackId = -1;
	// a link kept for the scripts when no listener took it
	public static String fbUrl = null;

	private static Activity sContext = null;
	static CallbackManager sCallbackManager = null;

	public static void setContext(Activity context) {
		sContext = context;
		sCallbackManager = CallbackManager.Factory.create();
	}

	public static CallbackManager getCallbackManager() {
		return sCallbackManager;
	}
}
