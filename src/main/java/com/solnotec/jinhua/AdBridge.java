package com.solnotec.jinhua;

import android.app.Activity;

/**
 * Ads side of the game's scripts.
 */
public class AdBridge {
	private static Activity sContext = null;

	public static void setContext(Activity context) {
		sContext = context;
	}
}
