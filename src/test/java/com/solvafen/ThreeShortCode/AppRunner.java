package com.solvafen.ThreeShortCode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does, from the launcher activity of the manifest through the splash
 * to the main menu, and prints the rows that the main menu shows. Run it with
 * mvn -q test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppTestBase.build(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

		// The splash page works in the background, then starts the main menu.
		Intent next = null;
		for (int i = 0; next == null && i < 300; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(app).getNextStartedActivity();
		}
		Activity main = AppTestBase.build(next);

		ListView lv = (ListView) main.findViewById(R.id.listv);
		System.out.println("Main menu of " + main.getString(R.string.app_name) + ":");
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Item item = (Item) lv.getAdapter().getItem(i);
			System.out.println("  " + item.getMainDesc() + " - " + item.getSubDesc());
		}
	}
}
