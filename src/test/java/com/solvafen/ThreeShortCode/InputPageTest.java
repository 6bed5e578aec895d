package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class InputPageTest extends AppTestBase {
	/** The phone's contacts: one contact whose number has a country code and separators. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			cursor.addRow(new Object[] { "+852 9123-4567" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aPickedContactAndAPinBuildTheDialString() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity input = openInputPage();
		assertEquals(GenericInputPage.class, input.getClass());
		assertEquals("手提電話號碼", ((TextView) row(input, 0).findViewById(R.id.listitem_maindesc)).getText().toString());
		assertEquals("密碼", ((TextView) row(input, 1).findViewById(R.id.listitem_maindesc)).getText().toString());
		assertEquals("收款人會收到短訊。", ((TextView) row(input, 2).findViewById(R.id.listitem_maindesc)).getText().toString());
		assertEquals(View.GONE, row(input, 1).findViewById(R.id.btContacts).getVisibility());

		row(input, 0).findViewById(R.id.btContacts).performClick();
		Intent pick = nextIntent();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(input).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "1")));
		idle();
		assertEquals("91234567", ((EditText) row(input, 0).findViewById(R.id.listitem_entry)).getText().toString());

		type(input, 1, "1234");
		click(input, R.id.btDial);
		assertTrue(latestDialogMessage().contains("每次$1"));
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:*130*91234567*1234%23", call.getDataString());
	}

	@Test
	public void anEmptyOrTooShortValueIsRefused() throws Exception {
		Activity input = openInputPage();
		type(input, 0, "91234567");

		click(input, R.id.btDial);
		assertEquals("請輸入：密碼", ShadowToast.getTextOfLatestToast());

		type(input, 1, "12");
		click(input, R.id.btDial);
		assertEquals("密碼最少需要4位數字", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(nextIntent());

		click(input, R.id.btAddToFav);
		assertEquals(0, FavStore.getAllFav(app).size());
	}

	@Test
	public void theStoredFavouriteDialsTheBuiltStringAfterTheConfirmation() throws Exception {
		Activity input = openInputPage();
		type(input, 0, "91234567");
		type(input, 1, "5678");
		click(input, R.id.btAddToFav);

		ArrayList<Item> favs = FavStore.getAllFav(app);
		assertEquals("transferInput", favs.get(0).getPageId());
		assertEquals("*130*91234567*5678#", favs.get(0).getSubDesc());

		Activity favPage = build(new Intent(app, FavPage.class));
		clickRow(favPage, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:*130*91234567*5678%23", nextIntent().getDataString());
	}
}
