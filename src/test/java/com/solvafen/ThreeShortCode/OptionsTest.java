package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

public class OptionsTest extends AppTestBase {
	@Test
	public void theOptionsMenuShowsItsItemsInTheCurrentLanguageAndOpensEachPage() throws Exception {
		launch();
		idle();
		// Created only, so that the host has not prepared the window's own menu yet.
		GenericMain main = Robolectric.buildActivity(GenericMain.class, nextIntent()).create().get();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertEquals("我的最愛", menu.findItem(R.id.menu_fav).getTitle().toString());
		assertEquals("貼士", menu.findItem(R.id.menu_tips).getTitle().toString());
		assertEquals("聯絡我們", menu.findItem(R.id.menu_contact).getTitle().toString());
		assertEquals("English", menu.findItem(R.id.menu_lang).getTitle().toString());

		shadowOf(main).clickMenuItem(R.id.menu_fav);
		assertEquals(FavPage.class.getName(), nextIntent().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_tips);
		assertEquals(TipsPage.class.getName(), nextIntent().getComponent().getClassName());
		shadowOf(main).clickMenuItem(R.id.menu_contact);
		assertEquals(ContactUsPage.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void languageReloadsTheMainMenuInTheOtherLanguageAndTheNextStartKeepsIt() throws Exception {
		GenericMain main = startApp();
		shadowOf(main).clickMenuItem(R.id.menu_lang);
		idle();
		Activity english = next();
		assertEquals(Arrays.asList("My account", "Call services"), rows(english));
		assertEquals("Search shortcodes", ((EditText) english.findViewById(R.id.etSearch)).getHint().toString());

		assertEquals(Arrays.asList("My account", "Call services"), rows(startApp()));
	}

	@Test
	public void tipsShowOnePictureCopiedFromTheAppPerTipOfTheCurrentLanguage() throws Exception {
		startApp();
		Activity tips = build(new android.content.Intent(app, TipsPage.class));
		String html = shadowOf((WebView) tips.findViewById(R.id.wvTips)).getLastLoadDataWithBaseURL().data;
		String dir = app.getFilesDir().getPath();
		assertEquals("<html><img width=\"100%\" src=\"file://" + dir + "/tipsc_1.png\"/><hr/>"
				+ "<img width=\"100%\" src=\"file://" + dir + "/tipsc_2.png\"/><hr/></html>", html);
		assertTrue(Arrays.equals(Files.readAllBytes(new File("src/main/assets/tipsc_2.png").toPath()),
				Files.readAllBytes(new File(dir, "tipsc_2.png").toPath())));
	}

	@Test
	public void aboutShowsTheAppAndConfigVersionsOrNaWithoutAConfig() throws Exception {
		startApp();
		Activity tips = build(new android.content.Intent(app, TipsPage.class));
		click(tips, R.id.ivAboutUs);
		Activity about = next();
		assertEquals("程式版本\n(V3.0)\n\n短碼列表版本\n(V1.0.0)", ((TextView) about.findViewById(R.id.tvPassage)).getText().toString());

		new File(app.getFilesDir(), "config.xml").delete();
		about = build(new android.content.Intent(app, AboutUsPage.class));
		assertTrue(((TextView) about.findViewById(R.id.tvPassage)).getText().toString().endsWith("(VN/A)"));
	}
}
