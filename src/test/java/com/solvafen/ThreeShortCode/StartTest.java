package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
		String config = new String(Files.readAllBytes(new File("src/main/assets/config.xml").toPath()), StandardCharsets.UTF_8);
		File deviceConfig = new File(app.getFilesDir(), "config.xml");
		Files.write(deviceConfig.toPath(), config.replace("<version version=\"1.0.0\" />", "").getBytes(StandardCharsets.UTF_8));

		assertEquals(Arrays.asList("我的戶口", "通話服務"), rows(startApp()));
		assertEquals(config, new String(Files.readAllBytes(deviceConfig.toPath()), StandardCharsets.UTF_8));
	}
}
