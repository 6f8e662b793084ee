package com.solnotec.jinhua;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the game's activities.
 */
public class BaseActivity extends Activity {
	/**
	 * Asks the launcher for a home-screen shortcut that starts `cls`.
	 */
	public static void createShortCut(int iconResId, String name, Activity activity, Class<?> cls)
	{
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(activity, cls);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconResId));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// one shortcut only, however often the app starts
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}
}
