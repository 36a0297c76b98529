/*
 * Robolectric tests of the flight search form, plus static helpers that FlightResultsScreenTest
 * also uses. open() resets Screens and builds a fresh FlightSearchActivity, so each test starts
 * from the form's defaults. The airport and route lists are read through their adapters, and only
 * items of the expected type are compared. Items are clicked with click(), which builds the row
 * view and then idles the looper. Travel dates are compared as the text
 * ViewFormatter.formatTravelDate gives, never as raw dates.
 */
package com.quanera.easylipad.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightRouting;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flight search form: airports from the airport lists, one-way and round trip, the dates by
 * the -/+ day buttons and the calendar, both airports from the routing table; then the rules of the
 * form's dates and submit check.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchScreenTest {

	@Test
	public void departureThenDestinationServedFromIt() throws Exception {
		FlightSearchActivity activity = open();
		activity.findViewById(R.id.layout_textview_airport_departure).performClick();
		List<String> departures = pickAirport(activity, "MNL");
		assertTrue(text(activity, R.id.layout_textview_airport_departure).endsWith("(MNL)"));

		activity.findViewById(R.id.layout_imagebutton_airport_destination).performClick();
		List<String> destinations = pickAirport(activity, "CEB");
		// The destinations served from MNL include DVO and leave out MNL itself.
		assertTrue(destinations.contains("DVO") && !destinations.contains("MNL"));
		// Every destination also appears among the departures, and there are strictly fewer
		// destinations.
		assertTrue(departures.containsAll(destinations) && departures.size() > destinations.size());
		// Picking the destination does not change the departure already picked.
		assertTrue(text(activity, R.id.layout_textview_airport_departure).endsWith("(MNL)"));
		assertTrue(text(activity, R.id.layout_textview_airport_destination).endsWith("(CEB)"));
	}

	@Test
	public void tripTypeDayButtonsAndCalendar() throws Exception {
		FlightSearchActivity activity = open();
		View returnRow = activity.findViewById(R.id.layout_wraps_travelreturndate);
		assertEquals(View.VISIBLE, returnRow.getVisibility());
		// The form opens as a round trip with the return row shown.
		assertTrue(activity.findViewById(R.id.layout_button_roundtrip).isSelected());
		activity.findViewById(R.id.layout_button_oneway).performClick();
		// GONE takes the return row out of the layout, not just out of sight.
		assertEquals(View.GONE, returnRow.getVisibility());
		assertTrue(activity.findViewById(R.id.layout_button_oneway).isSelected());
		activity.findViewById(R.id.layout_button_roundtrip).performClick();
		assertEquals(View.VISIBLE, returnRow.getVisibility());

		Calendar departure = new GregorianCalendar();
		departure.add(Calendar.DAY_OF_YEAR, 1);
		// The default departure date is tomorrow.
		assertEquals(ViewFormatter.formatTravelDate(departure), text(activity, R.id.layout_textview_traveldate));
		activity.findViewById(R.id.layout_imagebutton_traveldate_plus).performClick();
		departure.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(ViewFormatter.formatTravelDate(departure), text(activity, R.id.layout_textview_traveldate));
		activity.findViewById(R.id.layout_imagebutton_traveldate_minus).performClick();
		departure.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(ViewFormatter.formatTravelDate(departure), text(activity, R.id.layout_textview_traveldate));

		activity.findViewById(R.id.layout_textview_traveldate).performClick();
		Screens.idle();
		// Another selectable day of the shown month is picked, so the date is sure to change.
		CalendarCellView day = otherDayOfMonth((ViewGroup) activity.findViewById(R.id.calendar_view));
		Date picked = cellDate(day);
		day.performClick();
		Screens.idle();
		// The expected text comes from the date kept by the picked cell, not from a date computed
		// here.
		departure.setTime(picked);
		assertEquals(ViewFormatter.formatTravelDate(departure), text(activity, R.id.layout_textview_traveldate));
	}

	@Test
	public void routingTableSetsBothAirports() throws Exception {
		FlightSearchActivity activity = open();
		pickRoute(activity, "MNL", "DVO");
		assertTrue(text(activity, R.id.layout_textview_airport_departure).endsWith("(MNL)"));
		assertTrue(text(activity, R.id.layout_textview_airport_destination).endsWith("(DVO)"));
	}

	/** A departure moved past the return drags the return along; a return moved before it pulls it back. */
	@Test
	public void returnDateNeverBeforeDeparture() {
		FlightSearchActivity activity = open();
		Calendar date = new GregorianCalendar();
		date.add(Calendar.DAY_OF_YEAR, 5);
		for (int day = 0; day < 4; day++) {
			activity.findViewById(R.id.layout_imagebutton_traveldate_plus).performClick();
		}
		// The departure starts at today + 1 and four plus clicks bring it to today + 5. The return
		// now shows the same date, so it was moved up with the departure.
		assertEquals(ViewFormatter.formatTravelDate(date), text(activity, R.id.layout_textview_traveldate));
		assertEquals(ViewFormatter.formatTravelDate(date), text(activity, R.id.layout_textview_traveldatereturn));

		activity.findViewById(R.id.layout_imagebutton_traveldatereturn_minus).performClick();
		// The return at today + 4 would be before the departure at today + 5, so the departure is
		// moved back to today + 4 with it.
		date.add(Calendar.DAY_OF_YEAR, -1);
		assertEquals(ViewFormatter.formatTravelDate(date), text(activity, R.id.layout_textview_traveldate));
		assertEquals(ViewFormatter.formatTravelDate(date), text(activity, R.id.layout_textview_traveldatereturn));
	}

	/** Without a departure airport neither the search nor the destination list starts. */
	@Test
	public void missingDepartureAirportIsFlagged() {
		FlightSearchActivity activity = open();
		TextView departure = (TextView) activity.findViewById(R.id.layout_textview_airport_departure);
		activity.findViewById(R.id.layout_button_searchsubmit).performClick();
		// Submitting flags only the departure field; the destination field gets no error.
		assertEquals("Please select the airport of departure.", departure.getError().toString());
		assertNull(((TextView) activity.findViewById(R.id.layout_textview_airport_destination)).getError());
		activity.findViewById(R.id.layout_textview_airport_destination).performClick();
		Screens.idle();
		// Tapping the destination replaces the departure's error text instead of opening a list.
		assertEquals("Please select the departure airport first.", departure.getError().toString());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
		// No service was started, and the form is still the fragment shown.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_main_fragment_hook) instanceof FlightSearchFragment);
	}

	// helpers

	static FlightSearchActivity open() {
		// Runs before the activity is built, so each call starts from the state that
		// Screens.prepare sets up.
		Screens.prepare();
		FlightSearchActivity activity = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		Screens.idle();
		return activity;
	}

	static String text(FlightSearchActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(ListView list, int position) {
		// The row view is built fresh and the position is passed as the item id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Screens.idle();
	}

	/** Opens the routing table from the options menu and picks the route between the two airports. */
	static void pickRoute(FlightSearchActivity activity, String from, String to) {
		shadowOf(activity).clickMenuItem(R.id.menu_item_context_menu);
		Screens.idle();
		ListView routes = (ListView) activity.findViewById(android.R.id.list);
		RoutingTableAdapter adapter = (RoutingTableAdapter) routes.getAdapter();
		// Items that are not FlightRouting are skipped. A route only matches when airport1 and
		// airport2 are the two airports in the given order.
		for (int position = 0; position < adapter.getCount(); position++) {
			Object item = adapter.getItemAsObject(position);
			if (item instanceof FlightRouting && ((FlightRouting) item).airport1.code.equals(from)
					&& ((FlightRouting) item).airport2.code.equals(to)) {
				click(routes, position);
				return;
			}
		}
		// Fails with the airport pair that was not found.
		throw new AssertionError(from + "-" + to + " not in the routing table");
	}

	/** Picks the airport from the list that AirlineRoutingService fed; gives the codes listed. */
	private static List<String> pickAirport(FlightSearchActivity activity, String code) throws Exception {
		Screens.idle();
		final ListView airports = (ListView) activity.findViewById(android.R.id.list);
		// idle() shows the list fragment, and settle() lets the list be filled before its adapter
		// is read.
		Screens.settle();
		AirportDataAdapter adapter = (AirportDataAdapter) airports.getAdapter();
		List<String> codes = new ArrayList<String>();
		int picked = -1;
		for (int position = 0; position < adapter.getCount(); position++) {
			Object item = adapter.getItemAsObject(position);
			if (item instanceof Airport) {
				codes.add(((Airport) item).code);
				// Codes are collected from every Airport item, and the position of the matching
				// code is kept.
				picked = ((Airport) item).code.equals(code) ? position : picked;
			}
		}
		click(airports, picked);
		return codes;
	}

	/** A day of the shown month, other than the selected one, that can be picked. */
	private static CalendarCellView otherDayOfMonth(ViewGroup group) {
		for (int index = 0; index < group.getChildCount(); index++) {
			View child = group.getChildAt(index);
			// The search goes depth first, so a matching cell inside a nested group is returned
			// before the siblings that follow it.
			CalendarCellView day = child instanceof ViewGroup ? otherDayOfMonth((ViewGroup) child) : null;
			// Cells without a tag are skipped, because cellDate() reads the date from the tag.
			if (child instanceof CalendarCellView && child.getTag() != null) {
				day = (CalendarCellView) child;
				// Only a day of the current month that is selectable and not already selected
				// qualifies.
				day = day.isCurrentMonth() && day.isSelectable() && !day.isSelected() ? day : null;
			}
			if (day != null) {
				return day;
			}
		}
		// Returns null when no day in this group qualifies.
		return null;
	}

	/** The date of a day of the calendar, which keeps it in the tag of its view. */
	private static Date cellDate(View day) throws Exception {
		Method getDate = day.getTag().getClass().getMethod("getDate");
		// setAccessible lets the call go through when the tag's class is not public.
		getDate.setAccessible(true);
		return (Date) getDate.invoke(day.getTag());
	}
}
