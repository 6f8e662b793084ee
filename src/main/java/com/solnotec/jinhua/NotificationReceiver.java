package com.solnotec.jinhua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that NotificationService.startAlarm schedules and starts NotificationService
 * with the alarm's extras.
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, NotificationService.class);
		service.putExtras(intent);
		context.startService(service);
	}
}
