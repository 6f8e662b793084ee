// Stand-in for Umeng's analytics helper: loads the engine's native library, and logs init.
package com.umeng.mobclickcpp;

import android.app.Activity;
import android.util.Log;

public class MobClickCppHelper {
	public static void loadLibrary() {
		System.loadLibrary("jinhua");
	}

	public static void init(Activity activity) {
		Log.d("MobClickCppHelper", "init " + activity.getLocalClassName());
	}
}
