package com.solnotec.jinhua;

import android.app.Activity;

import com.android.vending.billing.IabHelper;

/**
 * In-app billing side of the game's scripts.
 */
public class GoogleWalletBridge {
	// true once the billing setup has succeeded
	public static boolean iap_is_ok = false;
	public static IabHelper mHelper = null;

	public static void setContext(Activity context, String base64PublicKey) {
		mHelper = new IabHelper(context, base64PublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(boolean success) {
				iap_is_ok = success;
			}
		});
	}
}
