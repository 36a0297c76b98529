/*
 * Checks which fragments the flight search and bookings screens put into their main and sub hooks,
 * once in the default configuration and once with the "large-land" qualifiers. Every test opens
 * its screen through open, which resets shared state with Screens.prepare, runs the activity
 * through its whole setup and then runs the main looper, so work posted during creation is done
 * before the asserts. The single-pane tests find no sub hook view at all; the dual-pane tests find
 * a given fragment in it.
 */
package com.quanera.easylipad.app;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.quanera.easylipad.flightsearch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Both screens in single pane (portrait) and in dual pane (a large screen in landscape).
 */
@RunWith(RobolectricTestRunner.class)
public class PaneLayoutTest {

	@Test
	public void flightSearchSinglePane() {
		FlightSearchActivity activity = open(FlightSearchActivity.class);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_hook) instanceof FlightSearchFragment);
		// A missing sub hook view is what marks the single-pane layout.
		assertNull(activity.findViewById(R.id.layout_sub_fragment_hook));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void flightSearchDualPane() {
		FragmentManager fragments = open(FlightSearchActivity.class).getSupportFragmentManager();
		assertTrue(fragments.findFragmentById(R.id.layout_main_fragment_hook) instanceof FlightSearchFragment);
		assertTrue(fragments.findFragmentById(R.id.layout_sub_fragment_hook) instanceof AirportSelectFragment);
	}

	@Test
	public void bookingsSinglePane() {
		BookingActivity activity = open(BookingActivity.class);
		assertEquals(4, activity.getSupportActionBar().getTabCount());
		// Both the action bar and the pager count four, so tabs and pages pair one to one.
		assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager_booking)).getAdapter().getCount());
		assertNull(activity.findViewById(R.id.layout_sub_fragment_hook));
	}

	@Test
	@Config(qualifiers = "large-land")
	public void bookingsDualPane() {
		BookingActivity activity = open(BookingActivity.class);
		assertEquals(4, activity.getSupportActionBar().getTabCount());
		// In dual pane the passenger form sits in the sub hook beside the tabs.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_sub_fragment_hook) instanceof PassengerFragment);
	}

	private static <A extends AppCompatActivity> A open(Class<A> activityClass) {
		Screens.prepare();
		// Screens.prepare must run before the build, so the screen's receivers register on a fresh
		// broadcast manager and its entities exist.
		A activity = Robolectric.buildActivity(activityClass).setup().get();
		// Runs what setup posted to the main looper, such as fragment work, before the caller
		// asserts.
		Screens.idle();
		return activity;
	}
}
