package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void firstStartCopiesTheConfigAndShowsTheMainMenuInChinese() throws Exception {
		GenericMain main = startApp();

		File deviceConfig = new File(app.getFilesDir(), "config.xml");
		assertTrue(deviceConfig.exists());
		assertEquals(Arrays.asList("我的戶口", "通話服務"), rows(main));
	}

	@Test
	public void aDeviceConfigWithoutAVersionIsReplacedByTheAppsOwn() throws Exception {
		String config = appConfig();
		putDeviceConfig(config.replace("<version version=\"1.0.0\" />", ""));

		assertEquals(Arrays.asList("我的戶口", "通話服務"), rows(startApp()));
		assertEquals(config, deviceConfig());
	}
}
