package com.solnotec.jinhua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches Jinhua as the launcher does and prints what the launch did. Run with
 * `mvn -B test -Dtest=Start`. Not part of the app, and not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Jinhua activity = Robolectric.buildActivity(Jinhua.class, launcher).setup().get();
		Application app = RuntimeEnvironment.getApplication();

		System.out.println("requested orientation: " + activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("splash showing: " + (content.getChildCount() > 0));
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			System.out.println("broadcast: " + sent.getAction() + " " + sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		}
		Intent register = shadowOf(app).getNextStartedService();
		System.out.println("GCM request: " + (register == null ? "none" : register.getAction() + " sender=" + register.getStringExtra("sender")));
		System.out.println("local IP: " + Jinhua.getLocalIpAddress());
	}
}
