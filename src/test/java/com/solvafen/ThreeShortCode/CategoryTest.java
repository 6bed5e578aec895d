package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends AppTestBase {
	private Activity openServices() throws Exception {
		GenericMain main = startApp();
		clickRow(main, 1);
		return next();
	}

	@Test
	public void aLayout2RowOpensItsListWhoseRowOpensTheShortcodeList() throws Exception {
		GenericMain main = startApp();
		clickRow(main, 0);
		Activity list = next();
		assertEquals(GenericListPage.class, list.getClass());
		assertEquals("我的戶口", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(Arrays.asList("餘額查詢"), rows(list));

		clickRow(list, 0);
		Activity shortcodes = next();
		assertEquals(GenericListShortCodeFavPage.class, shortcodes.getClass());
		assertEquals(Arrays.asList("查詢餘額", "數據用量"), rows(shortcodes));
	}

	@Test
	public void aLayout3RowOpensTheShortcodeListWithTitlesAndShortcodes() throws Exception {
		Activity shortcodes = openServices();
		assertEquals(GenericListShortCodeFavPage.class, shortcodes.getClass());
		assertEquals(Arrays.asList("留言信箱", "來電鈴聲", "轉賬"), rows(shortcodes));
		TextView sub = (TextView) ((android.widget.ListView) shortcodes.findViewById(R.id.listv)).getAdapter()
				.getView(1, null, null).findViewById(R.id.listitem_subdesc);
		assertEquals("*123*1#", sub.getText().toString());
	}

	@Test
	public void theDialPageShowsItsTextAndDialsTheShortcode() throws Exception {
		Activity shortcodes = openServices();
		clickRow(shortcodes, 0);
		Activity dial = next();
		assertEquals(GenericSlideUpDial.class, dial.getClass());
		assertEquals("留言信箱\n收聽您的留言。", ((TextView) dial.findViewById(R.id.tvPassage)).getText().toString().trim());

		click(dial, R.id.btDial);
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:*86", call.getDataString());
	}

	@Test
	public void aChargedShortcodeAsksBeforeDialling() throws Exception {
		Activity shortcodes = openServices();
		clickRow(shortcodes, 1);
		Activity dial = next();

		click(dial, R.id.btDial);
		assertTrue(latestDialogMessage().contains("每月$10"));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextIntent());

		click(dial, R.id.btDial);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:*123*1%23", nextIntent().getDataString());
	}

	@Test
	public void addToFavouritesStoresTheShortcodeOnce() throws Exception {
		Activity shortcodes = openServices();
		clickRow(shortcodes, 0);
		Activity dial = next();

		click(dial, R.id.btAddToFav);
		assertEquals("已加入我的最愛", ShadowToast.getTextOfLatestToast());
		click(dial, R.id.btAddToFav);
		assertEquals("此短碼已在我的最愛", ShadowToast.getTextOfLatestToast());

		ArrayList<Item> favs = FavStore.getAllFav(app);
		assertEquals(1, favs.size());
		assertEquals("*86", favs.get(0).getSubDesc());
		assertEquals("voicemail", favs.get(0).getPageId());
	}

	@Test
	public void theImportIconAddsEveryShortcodeOfTheList() throws Exception {
		Activity shortcodes = openServices();
		click(shortcodes, R.id.ivAddToFav);
		answer(DialogInterface.BUTTON_POSITIVE);

		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("已加入我的最愛", ShadowToast.getTextOfLatestToast());
		ArrayList<String> dialStrs = new ArrayList<String>();
		for (Item item : FavStore.getAllFav(app)) {
			dialStrs.add(item.getSubDesc());
		}
		assertEquals(Arrays.asList("*86", "*123*1#", "*130*N*P#"), dialStrs);
	}

	@Test
	public void turningThePhoneKeepsTheListOpenAndTheMainMenuWorking() throws Exception {
		GenericMain main = startApp();
		clickRow(main, 1);
		ActivityController<? extends Activity> turned = Robolectric.buildActivity(GenericListShortCodeFavPage.class, nextIntent()).setup();
		Configuration landscape = new Configuration(app.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		turned.configurationChange(landscape);
		assertFalse(turned.get().isFinishing());
		assertEquals(Arrays.asList("留言信箱", "來電鈴聲", "轉賬"), rows(turned.get()));

		clickRow(main, 0);
		assertFalse(next().isFinishing());
	}

	@Test
	public void aPageRecreatedWithoutItsParametersClosesAndTheRootMainMenuRestartsTheApp() throws Exception {
		GenericMain main = startApp();
		Bundle saved = new Bundle();
		main.onSaveInstanceState(saved);

		Activity list = build(new Intent(app, GenericListPage.class));
		assertTrue(list.isFinishing());
		assertTrue(Globals.isRestartingApp());

		Activity recreatedMain = Robolectric.buildActivity(GenericMain.class, new Intent(app, GenericMain.class)).create(saved).get();
		assertTrue(recreatedMain.isFinishing());
		assertEquals(ThreeShortCode.class.getName(), nextIntent().getComponent().getClassName());
		assertFalse(Globals.isRestartingApp());
	}
}
