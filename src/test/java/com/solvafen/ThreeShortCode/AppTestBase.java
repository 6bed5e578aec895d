package com.solvafen.ThreeShortCode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app as its host would: starts the launcher activity of the manifest, then builds
 * each activity that the app starts from the intent it started it with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	private Process stubServer = null;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		// A test starts a new app: no page is being restarted.
		Globals.setRestartingApp(false);
		// Background work runs at once, its result still comes back through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopStubServer() throws Exception {
		if (stubServer != null) {
			stubServer.destroy();
			stubServer.waitFor();
		}
	}

	/** Starts the launcher activity and follows the splash to the main menu. */
	protected GenericMain startApp() throws Exception {
		launch();
		idle();
		return (GenericMain) next();
	}

	protected Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return build(intent);
	}

	/** Runs what is due on the main looper, with time enough for the splash page. */
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Builds the activity that the app started last, as the host would. */
	protected Activity next() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : build(intent);
	}

	protected Intent nextIntent() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected void clickRow(Activity act, int position) {
		ListView lv = (ListView) act.findViewById(R.id.listv);
		View row = lv.getAdapter().getView(position, null, lv);
		lv.performItemClick(row, position, position);
		idle();
	}

	protected void click(Activity act, int id) {
		act.findViewById(id).performClick();
		idle();
	}

	/** Clicks a button of the latest dialog. */
	protected void answer(int whichButton) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(whichButton).performClick();
		idle();
	}

	protected String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Opens the call services' input page through the main menu. */
	protected Activity openInputPage() throws Exception {
		GenericMain main = startApp();
		clickRow(main, 1);
		Activity shortcodes = next();
		clickRow(shortcodes, 2);
		Activity slideUp = next();
		assertEquals(GenericSlideUpInput.class, slideUp.getClass());
		click(slideUp, R.id.btNext);
		return next();
	}

	protected View row(Activity act, int position) {
		ListView lv = (ListView) act.findViewById(R.id.listv);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected void type(Activity act, int position, String text) {
		((EditText) row(act, position).findViewById(R.id.listitem_entry)).setText(text);
	}

	protected ArrayList<String> rows(Activity act) {
		ListView lv = (ListView) act.findViewById(R.id.listv);
		ArrayList<String> res = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			res.add(((Item) lv.getAdapter().getItem(i)).getMainDesc());
		}
		return res;
	}

	/** A phone with a working connection. */
	protected void connect() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts stubs/CarrierServer.java with the given arguments and waits until it answers. */
	protected void startStubServer(String... args) throws Exception {
		ArrayList<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("stubs/CarrierServer.java");
		for (String arg : args) {
			cmd.add(arg);
		}
		stubServer = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("the stub server did not start");
	}

	/** The config that the app ships. */
	protected String appConfig() throws Exception {
		return new String(Files.readAllBytes(new File("src/main/assets/config.xml").toPath()), StandardCharsets.UTF_8);
	}

	protected String deviceConfig() throws Exception {
		return new String(Files.readAllBytes(new File(app.getFilesDir(), "config.xml").toPath()), StandardCharsets.UTF_8);
	}

	/** Puts a config on the device in place of the one that the app copies or downloads. */
	protected void putDeviceConfig(String config) throws Exception {
		Files.write(new File(app.getFilesDir(), "config.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
	}

	protected File tempDir() throws Exception {
		return Files.createTempDirectory("carrier").toFile();
	}
}
