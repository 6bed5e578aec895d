package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactTest extends AppTestBase {
	private static final String ICHAT_URL = "http://ichat.carrier.example/chat?lang=zh&msisdn=";

	private Activity openContactUs() throws Exception {
		startApp();
		return build(new Intent(app, ContactUsPage.class));
	}

	private Activity openLogin() throws Exception {
		startApp();
		return build(new Intent(app, IChatLoginPage.class));
	}

	private void logIn(Activity login, String number, String password) {
		((EditText) login.findViewById(R.id.phoneNum)).setText(number);
		((EditText) login.findViewById(R.id.password)).setText(password);
		click(login, R.id.loginBtn);
	}

	private String latestAlertTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void emailSmsAndPhoneAskFirstThenStartTheirIntent() throws Exception {
		Activity contactUs = openContactUs();
		assertEquals("歡迎透過以下途徑聯絡我們。", ((TextView) contactUs.findViewById(R.id.tvPassage)).getText().toString());
		assertEquals(Arrays.asList("電郵", "短訊", "熱線", "iChat"), rows(contactUs));

		clickRow(contactUs, 0);
		assertEquals("發電郵至熱線？", latestDialogMessage());
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(nextIntent());
		answerAgain(contactUs, 0);
		Intent email = nextIntent();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "hotline@carrier.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("查詢", email.getStringExtra(Intent.EXTRA_SUBJECT));

		answerAgain(contactUs, 1);
		Intent sms = nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:12345", sms.getDataString());

		answerAgain(contactUs, 2);
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1000", call.getDataString());
	}

	@Test
	public void aSecondHotlineDialsItsOwnNumber() throws Exception {
		String config = appConfig()
				.replace("version=\"1.0.0\"", "version=\"2.0.0\"")
				.replace("</contactUs>", "<channel desc=\"Hotline 2^熱線二\" dial=\"2000\" linkify=\"2\" /></contactUs>");
		putDeviceConfig(config);
		Activity contactUs = openContactUs();
		answerAgain(contactUs, 4);
		assertEquals("tel:2000", nextIntent().getDataString());
		answerAgain(contactUs, 2);
		assertEquals("tel:1000", nextIntent().getDataString());
	}

	private void answerAgain(Activity contactUs, int row) {
		clickRow(contactUs, row);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void iChatOpensTheLoginPageForANumberTheServerDoesNotKnow() throws Exception {
		startStubServer();
		Activity contactUs = openContactUs();
		connect();
		ListView lv = (ListView) contactUs.findViewById(R.id.listv);
		lv.performItemClick(null, 3, 3);
		assertEquals(View.VISIBLE, contactUs.findViewById(R.id.waitPb).getVisibility());

		idle();
		assertEquals(View.INVISIBLE, contactUs.findViewById(R.id.waitPb).getVisibility());
		assertEquals(IChatLoginPage.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void iChatOpensTheChatForTheNumberTheServerKnows() throws Exception {
		startStubServer("--customer", "85291234567");
		Activity contactUs = openContactUs();
		connect();
		clickRow(contactUs, 3);

		assertIChatOpened("91234567");
	}

	private void assertIChatOpened(String number) {
		Intent view = nextIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String url = view.getDataString();
		assertTrue(url, url.startsWith(ICHAT_URL));
		String encoded = url.substring(ICHAT_URL.length());
		assertEquals(Coding.URLEncode(new String(Coding.b64Encode(Coding.PBEncryption(number, "PBE_PASSWORD")))), encoded);
		assertFalse(encoded.contains(number));
	}

	@Test
	public void lettersInEitherFieldShowTheWrongInputAlert() throws Exception {
		Activity login = openLogin();
		assertEquals("iChat 登入", ((TextView) login.findViewById(R.id.tvTitle)).getText().toString());
		logIn(login, "9123abcd", "1234");
		assertEquals("輸入錯誤", latestAlertTitle());
		ShadowAlertDialog.reset();
		logIn(login, "91234567", "12a4");
		assertEquals("輸入錯誤", latestAlertTitle());
		assertNull(nextIntent());
	}

	@Test
	public void theRightPasswordOpensTheChatAndAWrongOneShowsTheAlert() throws Exception {
		startStubServer("--account", "91234567:1234");
		Activity login = openLogin();
		connect();

		logIn(login, "91234567", "9999");
		assertEquals("密碼錯誤", latestAlertTitle());
		assertNull(nextIntent());

		logIn(login, "91234567", "1234");
		assertIChatOpened("91234567");
	}
}
