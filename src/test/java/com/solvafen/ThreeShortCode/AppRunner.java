package com.solvafen.ThreeShortCode;

import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app as its host does, from the launcher activity of the manifest through the splash
 * to the main menu, and prints the rows that the main menu shows. Run it with
 * mvn -q test -Dtest=AppRunner
 */
public class AppRunner extends AppTestBase {
	@Test
	public void run() throws Exception {
		GenericMain main = startApp();
		ListView lv = (ListView) main.findViewById(R.id.listv);
		System.out.println("Main menu of " + main.getString(R.string.app_name) + ":");
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Item item = (Item) lv.getAdapter().getItem(i);
			System.out.println("  " + item.getMainDesc() + " - " + item.getSubDesc());
		}
	}
}
