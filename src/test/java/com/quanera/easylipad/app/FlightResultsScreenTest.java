/*
 * Robolectric tests of the flight list and flight details. One airline sites server runs for the
 * whole class and is stopped after the last test. The tests reach the screen through the search
 * form helpers of FlightSearchScreenTest and run searches with search(). The private helpers read
 * the airline status bars and list rows straight from the views. counted() turns the bars into
 * per-direction totals that the list lengths must match.
 */
package com.quanera.easylipad.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;

import airlinesites.AirlineSites;

import static com.quanera.easylipad.app.FlightSearchScreenTest.click;
import static com.quanera.easylipad.app.FlightSearchScreenTest.open;
import static com.quanera.easylipad.app.FlightSearchScreenTest.pickRoute;
import static com.quanera.easylipad.app.FlightSearchScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flight lists of the fake search and of searches against the airline sites stand-in, in which
 * DG's site fails, and the details of a listed flight.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightResultsScreenTest {

	/**
	 * Static so that one server serves every test in the class.
	 */
	private static AirlineSites sites;

	@BeforeClass
	public static void startSites() throws Exception {
		// Started on the fixed AirlineSites.PORT with three airline codes. counted() expects three
		// bars with flights and one with an error.
		sites = AirlineSites.start(AirlineSites.PORT, "PAL", "CEB", "AAZ");
	}

	@AfterClass
	public static void stopSites() {
		sites.stop();
	}

	@Test
	public void fakeSearchListsStoredFlightsBothWays() throws Exception {
		// The controller is kept so the test can pause and resume the activity.
		ActivityController<FlightSearchActivity> screen = Robolectric.buildActivity(FlightSearchActivity.class).setup();
		FlightSearchActivity activity = screen.get();
		Screens.idle();
		ArrayList<View> fake = new ArrayList<View>();
		// The button is found by its visible text, not by an id.
		activity.getWindow().getDecorView().findViewsWithText(fake, "Fake Search", View.FIND_VIEWS_WITH_TEXT);
		fake.get(0).performClick();
		Screens.idle();
		// the screen paused while the searches run; their results show when it resumes
		screen.pause();
		// The searches finish here while the activity is paused.
		Screens.settle();
		screen.resume();
		ListView flights = search(activity);
		// Outbound counts sum to 1 + 2 + 2 = 5 and return counts to 2 + 1 + 1 = 4. These totals
		// are the row counts checked below.
		assertEquals("{AirAsia Zest=Flights: 1 / 2, Cebu Pacific=Flights: 2 / 1, Philippine Airlines=Flights: 2 / 1}", statuses(activity).toString());
		// each search's thread ends with it
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("FLIGHT_SEARCH_THREAD_")) {
				// Waits up to two seconds per thread. A thread still alive after that fails the
				// test under its own name.
				thread.join(2000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
		// Five outbound rows, one per counted flight.
		assertEquals("PHP 2,199.00 PHP 2,988.00 PHP 1,899.00 PHP 1,988.00 PHP 4,988.00 ", prices(flights));

		// Switches the same ListView to the return flights, so flights now holds four rows.
		activity.findViewById(R.id.button_searchresult_direction_plus).performClick();
		assertTrue(text(activity, R.id.layout_searchresult_header_direction_fromto).startsWith("Return from "));
		assertEquals("PHP 3,588.00 PHP 2,088.00 PHP 2,499.00 PHP 2,788.00 ", prices(flights));
	}

	@Test
	public void searchAtAirlineSitesOneWayThenRoundTrip() throws Exception {
		FlightSearchActivity activity = open();
		pickRoute(activity, "MNL", "CEB");
		activity.findViewById(R.id.layout_button_oneway).performClick();
		activity.findViewById(R.id.layout_button_searchsubmit).performClick();
		ListView flights = search(activity);
		assertEquals(counted(activity, false)[0], flights.getCount());
		// A one-way search has no return direction, so the plus button is hidden. INVISIBLE keeps
		// its space in the layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_searchresult_direction_plus).getVisibility());

		// Back goes to the form with the route still picked, so only the trip type changes before
		// the second search.
		activity.onBackPressed();
		Screens.idle();
		activity.findViewById(R.id.layout_button_roundtrip).performClick();
		activity.findViewById(R.id.layout_button_searchsubmit).performClick();
		flights = search(activity);
		// Index 0 holds the outbound total and index 1 the return total over the three working
		// airlines.
		int[] counted = counted(activity, true);
		assertEquals(counted[0], flights.getCount());
		activity.findViewById(R.id.button_searchresult_direction_plus).performClick();
		assertEquals(counted[1], flights.getCount());
		assertTrue(text(activity, R.id.layout_searchresult_header_direction_fromto).startsWith("Return from "));
		// The minus button switches back, and the outbound row count returns.
		activity.findViewById(R.id.button_searchresult_direction_minus).performClick();
		assertEquals(counted[0], flights.getCount());
	}

	@Test
	public void cebFlightDetailsShowPriceWithTaxes() throws Exception {
		final FlightSearchActivity activity = open();
		pickRoute(activity, "MNL", "CEB");
		activity.findViewById(R.id.layout_button_oneway).performClick();
		activity.findViewById(R.id.layout_button_searchsubmit).performClick();
		ListView flights = search(activity);
		FlightSearchResultAdapter adapter = (FlightSearchResultAdapter) flights.getAdapter();
		int row = 0;
		// The row is found by the first segment's flight number, because the order of the rows
		// depends on the search results.
		while (!((FlightSearchResult.Route) adapter.getItemAsObject(row)).getSegmentCollection().get(0).flightNo.contains("555")) {
			row++;
		}
		click(flights, row);
		Screens.settle();
		ViewGroup segments = (ViewGroup) activity.findViewById(R.id.layout_elem_flight_segment_hook);
		ViewGroup tariffs = (ViewGroup) activity.findViewById(R.id.layout_elem_flight_tariff_hook);
		assertEquals(1, segments.getChildCount());
		assertEquals("5J 555", text(activity, R.id.text_segment_flightno));
		// the fares of 1,499 and 1,999 with CEB's taxes and fees of 362
		assertEquals(2, tariffs.getChildCount());
		// 1,499 + 362 = 1,861 and 1,999 + 362 = 2,361.
		assertEquals("PHP 1,861.00", ((TextView) tariffs.getChildAt(0).findViewById(R.id.text_tariff_price)).getText().toString());
		assertEquals("PHP 2,361.00", ((TextView) tariffs.getChildAt(1).findViewById(R.id.text_tariff_price)).getText().toString());

		activity.onBackPressed();
		Screens.idle();
		// Returning from details keeps all four airline bars, and the list keeps the adapter's
		// rows.
		assertEquals(4, statuses(activity).size());
		assertEquals(adapter.getCount(), ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	/** With a sold-out fare beside a priced one no fare is chosen first; checking the priced one chooses it. */
	@Test
	public void checkedFareIsAddedWithoutOneChosenFirst() throws Exception {
		FlightSearchActivity activity = open();
		// A request built by hand, so the adapter can be fed a known result without any search
		// running.
		FlightSearchRequest request = new FlightSearchRequest(null, "DG", "MNL", "CEB", new GregorianCalendar(), null, 1, 0);
		FlightSearchResult result = new FlightSearchResult(request);
		FlightSearchResult.Route route = result.addNewRoute(FlightSearchResult.DIRECTION_ONEWAY);
		FlightSearchResult.Route.Segment segment = route.addNewSegment();
		segment.flightNo = "DG 6011";
		segment.carrier = "DG";
		segment.getTakeOff().setData("MNL", "5:00 AM");
		segment.getLanding().setData("CEB", "6:15 AM");
		route.addNewTariff("promo", "Sold out");
		// Only this tariff gets a price of 3099. The sold-out tariff before it has a price text
		// but no priceInt set.
		route.addNewTariff("regular", "PHP 3,099.00").priceInt = 3099;
		FlightSearchResultAdapter adapter = new FlightSearchResultAdapter(activity, null);
		adapter.setFlightSearchRequest(request);
		adapter.addFlightSearchResult(result);
		adapter.setFlightData(FlightSearchResultAdapter.LIST_MODE_ONEWAY_BY_TIME);
		FlightDetailsFragment details = new FlightDetailsFragment();
		details.setListAdapter(adapter);
		// The last row of the adapter is taken to be the row of this single route.
		details.setSelectedListItemIndex(adapter.getCount() - 1);
		activity.pushSubFragment(details);
		Screens.idle();

		ViewGroup tariffs = (ViewGroup) activity.findViewById(R.id.layout_elem_flight_tariff_hook);
		// Child 1 is the regular tariff, since the tariff rows follow the order in which they were
		// added.
		ViewGroup radios = (ViewGroup) tariffs.getChildAt(1).findViewById(R.id.radio_flight_tariff_item_hook);
		radios.getChildAt(0).performClick();
		activity.findViewById(R.id.button_flight_add).performClick();
		// The add button starts a service. The flight it carries under FLIGHT_TO_ADD shows which
		// tariff was chosen.
		SelectedFlight added = (SelectedFlight) shadowOf(activity).getNextStartedService().getSerializableExtra("FLIGHT_TO_ADD");
		assertEquals("regular", added.tariff.name);
	}

	/** Sums the counts on the airline status bars: outbound, and return of a round trip. DG's site fails. */
	private static int[] counted(FlightSearchActivity activity, boolean roundTrip) {
		Map<String, String> statuses = statuses(activity);
		// remove() both checks the error bar and drops it, so only the three working airlines are
		// summed.
		assertEquals("Error!", statuses.remove("Tigerair Philippines"));
		assertEquals(3, statuses.size());
		int[] counted = new int[2];
		for (String status : statuses.values()) {
			// The patterns require every count to be at least 1, and a round trip to show two
			// counts.
			assertTrue(status, status.matches(roundTrip ? "Flights: [1-9]\\d* / [1-9]\\d*" : "Flights: [1-9]\\d*"));
			// "Flights: " is nine characters, so "Flights: 2 / 1" leaves "2 / 1", which splits
			// into 2 and 1.
			String[] counts = status.substring(9).split(" / ");
			counted[0] += Integer.parseInt(counts[0]);
			// A one-way search leaves the return total at 0.
			counted[1] += roundTrip ? Integer.parseInt(counts[1]) : 0;
		}
		return counted;
	}

	/** Runs the search jobs that the result screen started, until no airline is loading. */
	private static ListView search(final FlightSearchActivity activity) throws Exception {
		// idle() lets the result screen start its search jobs, and settle() runs them to the end.
		Screens.idle();
		Screens.settle();
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The status of each airline's bar, in the order of the airline names. */
	private static Map<String, String> statuses(FlightSearchActivity activity) {
		ViewGroup bars = (ViewGroup) activity.findViewById(R.id.layout_airlinestatus_hook);
		// A TreeMap orders the bars by airline name, so toString() and the totals do not depend on
		// bar order.
		Map<String, String> statuses = new TreeMap<String, String>();
		for (int index = 0; index < bars.getChildCount(); index++) {
			statuses.put(((TextView) bars.getChildAt(index).findViewById(R.id.layout_searchresult_airlinestatus_name)).getText().toString(),
					((TextView) bars.getChildAt(index).findViewById(R.id.layout_searchresult_airlinestatus_status)).getText().toString());
		}
		return statuses;
	}

	/** The price that each row of the list shows. */
	private static String prices(ListView flights) {
		StringBuilder prices = new StringBuilder();
		for (int position = 0; position < flights.getCount(); position++) {
			// Each row is built with a null convertView, which reads every position, including
			// rows that are not laid out on screen.
			View row = flights.getAdapter().getView(position, null, flights);
			prices.append(((TextView) row.findViewById(R.id.text_elem_listitem_flight_cell2)).getText()).append(" ");
		}
		return prices.toString();
	}
}
