// Stand-in for Tapjoy's SDK: logs the activity's start and stop.
package com.tapjoy;

import android.app.Activity;
import android.util.Log;

public class Tapjoy {
	public static void onActivityStart(Activity activity) {
		Log.d("Tapjoy", "start " + activity.getLocalClassName());
	}

	public static void onActivityStop(Activity activity) {
		Log.d("Tapjoy", "stop " + activity.getLocalClassName());
	}
}
