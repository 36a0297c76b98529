package com.quanera.easylipad.app;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a fresh start for each test, and running the app's services,
 * AsyncTasks and main looper until they are done.
 */
class Screens {

	/**
	 * The app registers its entities once per process, in a static block of SQLiteHelperCupboard,
	 * and the support library keeps one LocalBroadcastManager per process. Robolectric makes a new
	 * application, with a new Cupboard and an empty database, for each test in the same process: this
	 * registers the entities again and drops the receivers of earlier tests' screens.
	 */
	static void prepare() {
		Cupboard cupboard = CupboardFactory.cupboard();
		if (!cupboard.isRegisteredEntity(PersonDetails.class)) {
			for (Class<?> entity : new Class<?>[] { Itinerary.class, Itinerary.FlightRoute.class,
					Itinerary.FlightRoute.FlightSegment.class, Itinerary.Passenger.class,
					PaymentOption.PaymentCalculation.class, PersonDetails.class }) {
				cupboard.register(entity);
			}
			cupboard.withDatabase(DataAccess.database).createTables();
		}
		try {
			Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs each started service as the system would, and the main looper, until no service runs,
	 * no AsyncTask is active and what they posted to the main looper has run.
	 */
	static void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		List<ServiceController<? extends Service>> running = new ArrayList<ServiceController<? extends Service>>();
		int startId = 0;
		boolean busy = true;
		for (int wait = 0; wait < 1000 && (busy || shadowOf(app).peekNextStartedService() != null); wait++) {
			Intent started;
			while ((started = shadowOf(app).getNextStartedService()) != null) {
				Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				running.add(Robolectric.buildService(type, started).create().startCommand(0, ++startId));
			}
			Thread.sleep(20);
			busy = !running.isEmpty() || tasks.getActiveCount() > 0;
			for (ServiceController<? extends Service> service : new ArrayList<ServiceController<? extends Service>>(running)) {
				if (shadowOf(service.get()).isStoppedBySelf()) {
					service.destroy();
					running.remove(service);
				}
			}
			idle();
		}
		assertTrue("the app's services and tasks did not finish", !busy);
	}
}
