package com.norbelor.teenpatti.ind;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the push code.
 */
public final class CommonUtilities {
	static final String DISPLAY_MESSAGE_ACTION = "com.norbelor.teenpatti.ind.DISPLAY_MESSAGE";
	static final String EXTRA_MESSAGE = "message";

	/**
	 * Tells a screen that listens to show the message. Runs on the push service's worker thread,
	 * so it only sends a broadcast.
	 */
	static void displayMessage(Context context, String message) {
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
