package com.quanera.easylipad.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;

import com.quanera.easylipad.service.BackendStandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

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
		assertTrue(backend.stub.installations.containsKey(preferences().getString("APP_INSTALL_ID_KEY", "")));

		ActivityController<FlightSearchActivity> controller = Robolectric.buildActivity(FlightSearchActivity.class, flightSearch).setup();
		Activity activity = controller.get();
		shadowOf(activity.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream png = new FileOutputStream("target/flightsearch.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		controller.pause().stop().destroy();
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
		launch();
		assertFalse(preferences().getBoolean("APP_INSTALL_REG_DONE_KEY", true));

		System.setProperty(BackendStandIn.URL_SETTING, backend.stub.getRootUrl());
		launch();
		assertTrue(preferences().getBoolean("APP_INSTALL_REG_DONE_KEY", false));
		assertTrue(backend.stub.installations.containsKey(preferences().getString("APP_INSTALL_ID_KEY", "")));

		// registered once per app version: the launch after is not registered again
		backend.stub.installations.clear();
		launch();
		assertTrue(backend.stub.installations.isEmpty());
	}

	/**
	 * Starts LaunchActivity from the launcher intent of the manifest and runs the looper until it
	 * has started the next activity, and its registration task is done.
	 */
	private static Intent launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Intent next = null;
		while (next == null || tasks.getActiveCount() > 0) {
			Thread.sleep(50);
			shadowOf(activity.getMainLooper()).idle();
			if (next == null) {
				next = shadowOf(app).getNextStartedActivity();
			}
		}
		return next;
	}

	private static android.content.SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(LaunchActivity.class.getName(), 0);
	}
}
