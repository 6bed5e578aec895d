package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateTest extends AppTestBase {
	/**
	 * A download folder with a config of configVer, whose first category is renamed, and three newer
	 * tips a language. configSizeError is added to the config size that latestInfo.txt gives.
	 */
	private File downloads(String configVer, int configSizeError) throws Exception {
		File dir = tempDir();
		String config = appConfig()
				.replace("version=\"1.0.0\"", "version=\"" + configVer + "\"").replace("My account^我的戶口", "My plan^我的計劃");
		byte[] configBytes = config.getBytes(StandardCharsets.UTF_8);
		Files.write(new File(dir, "config.xml").toPath(), configBytes);
		int tipsSize = 0;
		for (String lang : new String[] { "e", "c" }) {
			for (int tipNo = 1; tipNo <= 3; tipNo++) {
				byte[] tip = ("new tip " + lang + tipNo).getBytes(StandardCharsets.UTF_8);
				Files.write(new File(dir, "tips" + lang + "_" + tipNo + ".png").toPath(), tip);
				tipsSize += tip.length;
			}
		}
		String latestInfo = "\n7\n" + configVer + "\n" + (configBytes.length + configSizeError) + "\n2.0\n" + tipsSize + "\n3\n";
		Files.write(new File(dir, "latestInfo.txt").toPath(), latestInfo.getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	/** Starts the app with the stand-in serving dir, answers Yes to the download dialog, returns the main menu's rows. */
	private List<String> startAndDownload(File dir) throws Exception {
		startStubServer("--dir", dir.getPath());
		connect();
		launch();
		idle();
		assertEquals("有新的短碼或貼士，立即下載？", latestDialogMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		return rows(next());
	}

	private void assertTipsPageShowsTheThirdTip() throws Exception {
		Activity tips = build(new Intent(app, TipsPage.class));
		String html = shadowOf((WebView) tips.findViewById(R.id.wvTips)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("/tipsc_3.png\"/><hr/></html>"));
	}

	@Test
	public void yesDownloadsTheNewerConfigAndTipsAndTheNextStartAsksNothing() throws Exception {
		File dir = downloads("2.0.0", 0);
		assertEquals(Arrays.asList("我的計劃", "通話服務"), startAndDownload(dir));
		assertTipsPageShowsTheThirdTip();
		assertArrayEquals(Files.readAllBytes(new File(dir, "tipsc_3.png").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "tipsc_3.png").toPath()));

		ShadowAlertDialog.reset();
		launch();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("我的計劃", "通話服務"), rows(next()));
	}

	@Test
	public void newerTipsAreOfferedOnTheStartThatCopiesTheAppsConfig() throws Exception {
		assertEquals(Arrays.asList("我的戶口", "通話服務"), startAndDownload(downloads("1.0.0", 0)));
		assertTipsPageShowsTheThirdTip();
	}

	@Test
	public void noGoesOnWithTheAppsOwnConfig() throws Exception {
		startStubServer("--dir", downloads("2.0.0", 0).getPath());
		connect();
		launch();
		idle();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("我的戶口", "通話服務"), rows(next()));
	}

	@Test
	public void aConfigOfAnotherSizeThanLatestInfoGivesIsNotKept() throws Exception {
		assertEquals(Arrays.asList("我的戶口", "通話服務"), startAndDownload(downloads("2.0.0", 1)));
		assertTrue(deviceConfig().contains("version=\"1.0.0\""));
	}

	@Test
	public void withTheServerDownTheAppOpensOnItsOwnConfig() throws Exception {
		connect();
		launch();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("我的戶口", "通話服務"), rows(next()));
	}

	@Test
	public void versionsCompareByEachNumber() {
		assertTrue(Util.compareVersions("1.10.0", "1.9.0") > 0);
		assertTrue(Util.compareVersions("2.0", "10.0") < 0);
		assertEquals(0, Util.compareVersions("1.0.0", "1.0.0"));
	}
}
