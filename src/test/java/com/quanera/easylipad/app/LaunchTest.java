package com.quanera.easylipad.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.gson.JsonObject;
import com.quanera.easylipad.service.BackendStandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import publicendpoint.PublicendpointStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app launched as Android's launcher does, with the backend stand-in running; the
 * flight search screen it opens is drawn into target/flightsearch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@ClassRule
	public static final BackendStandIn backend = new BackendStandIn();

	@Test
	public void launchRegistersInstallationAndOpensFlightSearch() throws Exception {
		Intent flightSearch = launch();
		assertEquals(FlightSearchActivity.class.getName(), flightSearch.getComponent().getClassName());
		JsonObject installation = backend.stub.installations.get(preferences().getString("APP_INSTALL_ID_KEY", ""));
		assertEquals(1, installation.get("client_application_version").getAsInt());
		assertEquals(35, installation.get("client_android_sdk_version").getAsInt());
		assertFalse(installation.get("client_config_dual_pane").getAsBoolean());

		Activity activity = Robolectric.buildActivity(FlightSearchActivity.class, flightSearch).setup().get();
		Screens.idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/flightsearch.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
	}

	/**
	 * A failed registration leaves the installation unregistered, so the next launch retries; once
	 * registered, it is not registered again.
	 */
	@Test
	public void failedRegistrationIsRetriedOnNextLaunch() throws Exception {
		PublicendpointStub closed = PublicendpointStub.start(0);
		closed.stop();
		System.setProperty(BackendStandIn.URL_SETTING, closed.getRootUrl());
		try {
			launch();
		} finally {
			System.setProperty(BackendStandIn.URL_SETTING, backend.stub.getRootUrl());
		}
		assertFalse(preferences().getBoolean("APP_INSTALL_REG_DONE_KEY", true));

		launch();
		assertTrue(preferences().getBoolean("APP_INSTALL_REG_DONE_KEY", false));
		assertTrue(backend.stub.installations.containsKey(preferences().getString("APP_INSTALL_ID_KEY", "")));

		// registered once per app version: the launch after, in a new process, is not registered
		// again, and the application has the installation's id all the same
		backend.stub.installations.clear();
		EasyLipadApplication application = (EasyLipadApplication) RuntimeEnvironment.getApplication();
		application.setAppInstallUuid(null);
		launch();
		assertTrue(backend.stub.installations.isEmpty());
		assertEquals(preferences().getString("APP_INSTALL_ID_KEY", ""), application.getAppInstallUuid());
	}

	/**
	 * Starts LaunchActivity from the launcher intent of the manifest and runs the looper until it
	 * has started the next activity, and its registration task is done.
	 */
	private static Intent launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
		Screens.settle();
		return shadowOf(app).getNextStartedActivity();
	}

	private static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LaunchActivity.class.getName(), 0);
	}
}
