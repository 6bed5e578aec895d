package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesTest extends AppTestBase {
	/** Imports the call services list through the app and opens the favourites page. */
	private FavPage openFavourites() throws Exception {
		GenericMain main = startApp();
		clickRow(main, 1);
		Activity shortcodes = next();
		click(shortcodes, R.id.ivAddToFav);
		answer(DialogInterface.BUTTON_POSITIVE);
		return reopen();
	}

	private FavPage reopen() throws Exception {
		return (FavPage) build(new Intent(app, FavPage.class));
	}

	private void selectFromContextMenu(FavPage favPage, int menuId, final int position) {
		favPage.onContextItemSelected(new RoboMenuItem(menuId) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		});
		idle();
	}

	private void touch(ListView lv, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void favouritesAreListedNewestFirstAndATapOpensTheDialPage() throws Exception {
		FavPage favPage = openFavourites();
		assertEquals(Arrays.asList("留言信箱", "來電鈴聲", "轉賬"), rows(favPage));

		clickRow(favPage, 0);
		Activity dial = next();
		assertEquals(GenericSlideUpDial.class, dial.getClass());
	}

	@Test
	public void eachFavouriteOfAnUnchargedInputPageDialsItsOwnString() throws Exception {
		String config = appConfig()
				.replace("version=\"1.0.0\"", "version=\"2.0.0\"").replace(" charge=\"$1 a transfer^每次$1\"", "");
		putDeviceConfig(config);
		Activity input = openInputPage();
		type(input, 0, "91234567");
		type(input, 1, "1111");
		click(input, R.id.btAddToFav);
		type(input, 1, "2222");
		click(input, R.id.btAddToFav);

		FavPage favPage = reopen();
		clickRow(favPage, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:*130*91234567*1111%23", nextIntent().getDataString());
		clickRow(favPage, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:*130*91234567*2222%23", nextIntent().getDataString());
	}

	@Test
	public void theLongPressMenuDialsRenamesAndDeletes() throws Exception {
		FavPage favPage = openFavourites();

		selectFromContextMenu(favPage, R.id.menu_dial, 2);
		assertEquals(GenericSlideUpInput.class, next().getClass());

		selectFromContextMenu(favPage, R.id.menu_edit, 1);
		firstEditText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText("Ring");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("留言信箱", "Ring", "轉賬"), rows(reopen()));

		favPage = reopen();
		selectFromContextMenu(favPage, R.id.menu_del, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Ring", "轉賬"), rows(favPage));
		assertEquals(Arrays.asList("Ring", "轉賬"), rows(reopen()));
	}

	private static EditText firstEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				EditText e = firstEditText(g.getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	@Test
	public void draggingARowByItsGripMovesItAndTheOrderIsKept() throws Exception {
		FavPage favPage = openFavourites();
		ListView lv = (ListView) favPage.findViewById(R.id.listv);
		View firstRow = lv.getChildAt(0);
		View grip = firstRow.findViewWithTag("grip");
		float x = firstRow.getLeft() + grip.getLeft() + grip.getWidth() / 2f;
		float y = firstRow.getTop() + grip.getTop() + grip.getHeight() / 2f;
		View lastRow = lv.getChildAt(2);
		float lastY = lastRow.getTop() + lastRow.getHeight() / 2f;

		touch(lv, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(View.INVISIBLE, firstRow.getVisibility());
		touch(lv, MotionEvent.ACTION_MOVE, x, lastY);
		touch(lv, MotionEvent.ACTION_UP, x, lastY);

		assertEquals(View.VISIBLE, firstRow.getVisibility());
		assertEquals(Arrays.asList("來電鈴聲", "轉賬", "留言信箱"), rows(favPage));
		assertEquals(Arrays.asList("來電鈴聲", "轉賬", "留言信箱"), rows(reopen()));
	}

	@Test
	public void aTouchOutsideTheGripDragsNothing() throws Exception {
		FavPage favPage = openFavourites();
		ListView lv = (ListView) favPage.findViewById(R.id.listv);
		View firstRow = lv.getChildAt(0);
		float y = firstRow.getTop() + firstRow.getHeight() / 2f;
		float lastY = lv.getChildAt(2).getTop() + 5;

		touch(lv, MotionEvent.ACTION_DOWN, 5, y);
		touch(lv, MotionEvent.ACTION_MOVE, 5, lastY);
		touch(lv, MotionEvent.ACTION_UP, 5, lastY);

		assertEquals(Arrays.asList("留言信箱", "來電鈴聲", "轉賬"), rows(reopen()));
	}

	@Test
	public void anEmptyStoreShowsTheNoFavouritesDialogWhoseBackClosesThePage() throws Exception {
		startApp();
		FavPage favPage = reopen();
		assertEquals("您還沒有我的最愛", latestDialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(favPage.isFinishing());
	}

	@Test
	public void aRepeatedLabelGetsTheNextFreeSuffix() {
		assertEquals(0, FavStore.chkAndAdd(app, "a", "Bal", "*1#"));
		assertEquals(0, FavStore.chkAndAdd(app, "b", "Bal", "*2#"));
		assertEquals(0, FavStore.chkAndAdd(app, "c", "Bal", "*3#"));
		assertEquals(FavStore.RET_CHKANDADD_DIALSTREXISTS, FavStore.chkAndAdd(app, "d", "Other", "*3#"));
		assertEquals(Arrays.asList("Bal3", "Bal2", "Bal"), descs());
	}

	@Test
	public void deletingAndMovingRenumberTheRest() {
		for (String s : new String[] { "A", "B", "C", "D", "E" }) {
			FavStore.chkAndAdd(app, s, s, s);
		}
		FavStore.del1rec(app, 2);
		assertEquals(Arrays.asList("A", "C", "D", "E"), bySeq());
		FavStore.move1rec(app, 1, 3);
		assertEquals(Arrays.asList("C", "D", "A", "E"), bySeq());
		FavStore.move1rec(app, 4, 1);
		assertEquals(Arrays.asList("E", "C", "D", "A"), bySeq());
	}

	private ArrayList<String> descs() {
		ArrayList<String> res = new ArrayList<String>();
		for (Item item : FavStore.getAllFav(app)) {
			res.add(item.getMainDesc());
		}
		return res;
	}

	/** The descriptions in the order of seq 1, 2, 3...; the seqs must run without gaps. */
	private ArrayList<String> bySeq() {
		ArrayList<FavRec> recs = new ArrayList<FavRec>();
		FavStore.getRecs(app, recs);
		ArrayList<String> res = new ArrayList<String>();
		for (int i = 0; i < recs.size(); i++) {
			assertEquals(i + 1, recs.get(i).getSeq());
			res.add(recs.get(i).getDesc());
		}
		return res;
	}
}
