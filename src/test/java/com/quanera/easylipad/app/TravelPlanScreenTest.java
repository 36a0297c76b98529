/*
 * Drives the bookings screen, and the flight search screen that feeds it, through the UI and
 * checks both the views and what DataAccess stored. Before each test Screens.prepare resets entity
 * registration and the broadcast manager. After every click Screens.settle runs the started
 * services, AsyncTasks and main looper until they finish, so the asserts see the end state.
 * Itineraries come either from the UI or from seed, which saves one with a single route, segment
 * and passenger. The shared backend rule answers the sync of request states; one test puts a state
 * into its stub map for this.
 */
package com.quanera.easylipad.app;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quanera.apps.SpinnerAdapterDecorator;
import com.quanera.apps.ViewUtil;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.BackendStandIn;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.Itinerary;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The travel plan of the bookings screen. The services that the screens start run as the system
 * runs them; the backend stand-in answers the sync of request states.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelPlanScreenTest {

	/**
	 * A class rule, so the backend starts once and serves every test of the class.
	 */
	@ClassRule
	public static final BackendStandIn backend = new BackendStandIn();

	@Before
	public void prepare() {
		// Each test needs its entities registered and tables created before it touches DataAccess
		// or opens a screen.
		Screens.prepare();
	}

	@Test
	public void addedFlightShowsInPlanWithFaresAndDeletes() throws Exception {
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
		ArrayList<View> fake = new ArrayList<View>();
		// Finds the button by its label text and clicks the first match; the search then runs as a
		// started service, and settle waits for it.
		search.getWindow().getDecorView().findViewsWithText(fake, "Fake Search", View.FIND_VIEWS_WITH_TEXT);
		fake.get(0).performClick();
		Screens.settle();
		FlightSearchResultAdapter results = EasyLipadApplication.flightSearchResultDataAdapter;
		// The result adapter mixes other rows with routes, so this scans for the first row that
		// holds a Route.
		int row = 0;
		while (!(results.getItemAsObject(row) instanceof FlightSearchResult.Route)) {
			row++;
		}
		FlightSearchResult.Route route = (FlightSearchResult.Route) results.getItemAsObject(row);
		((ListView) search.findViewById(android.R.id.list)).performItemClick(null, row, row);
		Screens.settle();
		search.findViewById(R.id.button_flight_add).performClick();
		Screens.settle();

		// Opens the bookings screen from the intent that the add button started, as the system
		// would.
		BookingActivity bookings = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Itinerary plan = DataAccess.getActiveItinerary();
		// Loads the routes and passengers of the plan, which getActiveItinerary does not fill.
		DataAccess.resolveItineraryRelations(plan);
		Itinerary.FlightRoute stored = plan.flightRoutes.get(0);
		// The stored flight keeps the route's segment count, the name and whole-number price of
		// its lowest tariff, and the travel date of the request.
		assertEquals(route.getSegmentCollection().size(), stored.segments.size());
		assertEquals(route.getLowestTariff().name, stored.tariff_name);
		assertEquals(route.getLowestTariff().priceInt.intValue(), stored.tariff_price_parsed);
		assertEquals(results.getFlightSearchRequest().travelDate.getTime(), stored.selectedTravelDate);
		ViewGroup flights = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_flights_hook);
		assertEquals(1, flights.getChildCount());
		ViewGroup fares = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_fares_hook);
		// The fare total is the currency, a space and the price with ".00" appended; for example
		// "PHP" and 1500 read "PHP 1500.00".
		assertEquals(stored.tariff_price_parsed_currency + " " + stored.tariff_price_parsed + ".00",
				text(fares.getChildAt(0), R.id.text_booking_fare_total));

		flights.getChildAt(0).findViewById(R.id.text_booking_active_flight_delete).performClick();
		Screens.settle();
		// Deleting the flight empties both the flight list and the fares list.
		assertEquals(0, flights.getChildCount());
		assertEquals(0, fares.getChildCount());
	}

	@Test
	public void passengerFormChecksStoresRefillsAndDeletes() throws Exception {
		// A null intent opens the bookings as a fresh screen.
		BookingActivity bookings = open(null);
		bookings.findViewById(R.id.button_booking_add_passenger).performClick();
		Screens.settle();
		Spinner salutation = (Spinner) bookings.findViewById(R.id.spinner_passenger_salutation);
		EditText first = (EditText) bookings.findViewById(R.id.edit_passenger_firstname);
		EditText last = (EditText) bookings.findViewById(R.id.edit_passenger_lastname);
		EditText dob = (EditText) bookings.findViewById(R.id.edit_passenger_dob_month);
		View submit = bookings.findViewById(R.id.button_passenger_add_submit);

		submit.performClick();
		// A Spinner cannot show an error itself, so the salutation error sits on the prompt
		// TextView of its adapter decorator.
		assertNotNull(((SpinnerAdapterDecorator<?>) salutation.getAdapter()).getPromptTextViewForError().getError());
		salutation.setSelection(1);
		first.setText("J");
		submit.performClick();
		// A one-letter first name is refused even though the salutation is now chosen.
		assertEquals("Please enter the first name.", first.getError());
		first.setText("Jo3hn!");
		// The input filter drops digits and punctuation as they are typed, so "Jo3hn!" is stored
		// as "John".
		assertEquals("John", first.getText().toString());
		last.setText("Doe");
		submit.performClick();
		// Checking stops at the first empty required field, here the date of birth.
		assertEquals("Please enter the date of birth.", dob.getError());
		Screens.settle();
		// None of the refused submits stored a passenger in the history.
		assertTrue(DataAccess.getPassengerHistory().isEmpty());

		dob.performClick();
		Screens.settle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from zero, so 4 is May.
		picker.updateDate(1980, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		// The field shows the picked date in the format of ViewFormatter.formatDateOfBirth.
		assertEquals(ViewFormatter.formatDateOfBirth(new GregorianCalendar(1980, 4, 17)), dob.getText().toString());
		submit.performClick();
		Screens.settle();
		ViewGroup passengers = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_passengers_hook);
		// The plan row reads salutation, last name, comma and first name; salutation position 1 is
		// "Mr.", as the refill check below also shows.
		assertEquals("Mr. Doe, John", text(passengers.getChildAt(0), R.id.text_booking_active_passenger_name));
		assertEquals(1, DataAccess.getPassengerHistory().size());

		bookings.findViewById(R.id.button_booking_add_passenger).performClick();
		Screens.settle();
		Spinner earlier = (Spinner) bookings.findViewById(R.id.spinner_passenger_history);
		// Choosing the stored passenger in the history spinner refills the new form.
		earlier.setSelection(1);
		Screens.settle();
		// Looks the form fields up again from the window instead of reusing the earlier
		// references.
		View form = bookings.getWindow().getDecorView();
		assertEquals("John", text(form, R.id.edit_passenger_firstname));
		assertEquals("Doe", text(form, R.id.edit_passenger_lastname));
		assertEquals(dob.getText().toString(), text(form, R.id.edit_passenger_dob_month));
		assertEquals("Mr.", ((Spinner) form.findViewById(R.id.spinner_passenger_salutation)).getSelectedItem());

		// Back leaves the form and returns to the planning page.
		bookings.onBackPressed();
		Screens.settle();
		// Looks the passenger list up again after returning, rather than reusing the earlier
		// reference.
		passengers = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_passengers_hook);
		passengers.getChildAt(0).findViewById(R.id.text_booking_active_passenger_delete).performClick();
		Screens.settle();
		assertEquals(0, passengers.getChildCount());
		Itinerary plan = DataAccess.getActiveItinerary();
		DataAccess.resolveItineraryRelations(plan);
		// Deleting the row removes the passenger from the stored plan as well as from the screen.
		assertTrue(plan.passengers.isEmpty());
	}

	@Test
	public void chosenBaggageShowsInPlan() throws Exception {
		// The seeded plan has one passenger, Ms. Ana Cruz.
		seed(Itinerary.STATUS_ACTIVE);
		BookingActivity bookings = open(null);
		ViewGroup passengers = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_passengers_hook);
		passengers.getChildAt(0).findViewById(R.id.button_booking_active_passenger_baggage).performClick();
		Screens.settle();
		ListView classes = (ListView) bookings.findViewById(android.R.id.list);
		// Picks the third row of the baggage class list.
		classes.performItemClick(null, 2, 2);
		Screens.settle();
		passengers = (ViewGroup) bookings.findViewById(R.id.layout_booking_active_passengers_hook);
		assertEquals("25 kg", text(passengers.getChildAt(0), R.id.text_booking_active_passenger_baggage));
	}

	/** The planning, submit and baggage pages come back when the screen is made anew, as on a rotation. */
	@Test
	public void pagesComeBackAfterARestart() throws Exception {
		seed(Itinerary.STATUS_ACTIVE);
		// The controller is kept so that recreate can destroy and rebuild the same activity.
		ActivityController<BookingActivity> controller = Robolectric.buildActivity(BookingActivity.class).setup();
		Screens.settle();
		controller.recreate();
		Screens.settle();
		ViewGroup passengers = (ViewGroup) controller.get().findViewById(R.id.layout_booking_active_passengers_hook);
		assertEquals("Ms. Cruz, Ana", text(passengers.getChildAt(0), R.id.text_booking_active_passenger_name));

		// Opens the submit page, whose passenger spinner must also survive a recreate.
		controller.get().findViewById(R.id.button_booking_submit).performClick();
		Screens.settle();
		controller.recreate();
		Screens.settle();
		// the prompt and the plan's passenger
		assertEquals(2, ((Spinner) controller.get().findViewById(R.id.spinner_booking_request_chose_passenger)).getCount());

		// Back from the submit page returns to the planning page, whose passenger row opens the
		// baggage page.
		controller.get().onBackPressed();
		Screens.settle();
		passengers = (ViewGroup) controller.get().findViewById(R.id.layout_booking_active_passengers_hook);
		passengers.getChildAt(0).findViewById(R.id.button_booking_active_passenger_baggage).performClick();
		Screens.settle();
		controller.recreate();
		Screens.settle();
		// The baggage page, rebuilt, still names the passenger it was opened for.
		assertEquals("Ms. Cruz, Ana", text(controller.get().getWindow().getDecorView(), R.id.text_booking_baggage_select_passenger_name));
	}

	@Test
	public void confirmedRequestIsScheduledThenMovedToHistoryAndDeleted() throws Exception {
		Itinerary confirmed = seed(Itinerary.STATUS_SCHEDULED);
		// The state is keyed by the seeded booking uuid, so the sync reports this request as
		// scheduled and it stays in the schedule tab.
		JsonObject state = new JsonObject();
		state.addProperty("booking_uuid", confirmed.booking_uuid);
		state.addProperty("booking_code", confirmed.booking_code);
		state.addProperty("booking_status", Itinerary.STATUS_SCHEDULED);
		backend.stub.bookingStates.put(confirmed.booking_uuid, state);
		BookingActivity bookings = open(null);
		ViewGroup schedule = (ViewGroup) bookings.findViewById(R.id.layout_booking_scheduled_hook);
		// The airports come from the origin and destination that seed sets.
		assertEquals("DVO - MNL", text(schedule.getChildAt(0), R.id.text_booking_scheduled_airports));

		bookings.findViewById(R.id.button_booking_request_to_history).performClick();
		Screens.settle();
		// Moving a request to history also turns the pager to the history page.
		assertEquals(BookingActivity.VIEWPAGE_POS_BOOK_HISTORY, ((ViewPager) bookings.findViewById(R.id.pager_booking)).getCurrentItem());
		ViewGroup history = (ViewGroup) bookings.findViewById(R.id.layout_booking_histories_hook);
		assertEquals(confirmed.booking_code, text(history.getChildAt(0), R.id.text_booking_request_code));
		// the next overview, as when the screen comes back, leaves nothing scheduled
		bookings.startService(new Intent(bookings, BookingService.class).putExtra("BOOKING_SERVICE_INTENT", BookingService.BOOKING_INTENT_OVERVIEW));
		Screens.settle();
		// The schedule list is the same view as before, now emptied by the fresh overview.
		assertEquals(0, schedule.getChildCount());

		history.getChildAt(0).findViewById(R.id.button_booking_history_to_delete).performClick();
		Screens.settle();
		assertEquals(0, history.getChildCount());
		// Deleting from history removes the itinerary together with its routes, segments and
		// passengers; it is the only one seeded, so every table is left empty.
		assertNull(DataAccess.getItinerary(confirmed._id));
		assertTrue(DataAccess.databaseCompartment.query(Itinerary.FlightRoute.class).list().isEmpty());
		assertTrue(DataAccess.databaseCompartment.query(Itinerary.FlightRoute.FlightSegment.class).list().isEmpty());
		assertTrue(DataAccess.databaseCompartment.query(Itinerary.Passenger.class).list().isEmpty());
	}

	@Test
	public void searchButtonAndUpLinkTheScreensAndTabsFollowThePager() throws Exception {
		BookingActivity bookings = open(null);
		bookings.findViewById(R.id.button_booking_add_flight).performClick();
		// The started intent is only read here, not run.
		Intent searchIntent = shadowOf(bookings).getNextStartedActivity();
		assertEquals(FlightSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
		// Builds the search screen from that intent so it gets the same extras.
		FlightSearchActivity search = Robolectric.buildActivity(FlightSearchActivity.class, searchIntent).setup().get();
		// The up button on the search screen leads back to the bookings screen.
		shadowOf(search).clickMenuItem(android.R.id.home);
		assertEquals(BookingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		ActionBar tabs = bookings.getSupportActionBar();
		ViewPager pager = (ViewPager) bookings.findViewById(R.id.pager_booking);
		// Selecting a tab moves the pager, and moving the pager selects the tab and sets the
		// title.
		tabs.selectTab(tabs.getTabAt(BookingActivity.VIEWPAGE_POS_BOOK_SCHEDULE));
		assertEquals(BookingActivity.VIEWPAGE_POS_BOOK_SCHEDULE, pager.getCurrentItem());
		pager.setCurrentItem(BookingActivity.VIEWPAGE_POS_BOOK_HISTORY);
		assertEquals(BookingActivity.VIEWPAGE_POS_BOOK_HISTORY, tabs.getSelectedNavigationIndex());
		assertEquals("My Travel History", bookings.getTitle());
	}

	/** Status 0 is the plan; 1, 2, 3 and 5 are requests; 4 is a request and scheduled; 6 is history. */
	@Test
	public void overviewSortsStatusesIntoTabs() throws Exception {
		// Seeds one itinerary of each status from STATUS_ACTIVE to one past STATUS_HISTORY.
		for (int status = Itinerary.STATUS_ACTIVE; status <= Itinerary.STATUS_HISTORY + 1; status++) {
			seed(status);
		}
		// getLastResponse holds the overview that open's settle waited for.
		BookingService.BookingOverviewResponse overview = open(null).getLastResponse();
		assertEquals(Itinerary.STATUS_ACTIVE, overview.activeItinerary.booking_status.intValue());
		assertEquals(5, overview.itinerariesRequested.size());
		assertEquals(Itinerary.STATUS_SCHEDULED, overview.itinerariesScheduled.get(0).booking_status.intValue());
		assertEquals(1, overview.itinerariesScheduled.size());
		assertEquals(Itinerary.STATUS_HISTORY, overview.itinerariesHistory.get(0).booking_status.intValue());
		assertEquals(1, overview.itinerariesHistory.size());
	}

	@Test
	public void severalActivePlansGiveWayToOne() {
		// Two new itineraries, which the test name treats as two active plans.
		DataAccess.saveItinerary(new Itinerary());
		DataAccess.saveItinerary(new Itinerary());
		Itinerary active = DataAccess.getActiveItinerary();
		// After the lookup a second lookup gives the same plan, and only one itinerary is left
		// stored.
		assertEquals(active._id, DataAccess.getActiveItinerary()._id);
		assertEquals(1, DataAccess.getItineraries().size());
	}

	@Test
	public void emailAndPhoneFiltersDropRejectedCharacters() {
		EditText email = new EditText(RuntimeEnvironment.getApplication());
		ViewUtil.installUserInputFilter(email, ViewUtil.INPUT_EMAIL);
		email.setText("jo hn#doe@mail.example");
		// The email filter drops the space and the '#'.
		assertEquals("johndoe@mail.example", email.getText().toString());
		EditText phone = new EditText(RuntimeEnvironment.getApplication());
		ViewUtil.installUserInputFilter(phone, ViewUtil.INPUT_PHONE);
		phone.setText("+63 (2) 555-12x34");
		// The phone filter keeps digits, '+', parentheses, spaces and hyphens and drops the
		// letter.
		assertEquals("+63 (2) 555-1234", phone.getText().toString());
	}

	/** An itinerary of the given status with one flight of one segment and one passenger. */
	static Itinerary seed(int status) {
		Itinerary itinerary = new Itinerary();
		itinerary.booking_status = status;
		// The uuid and code carry the status, so each seeded status is distinct; for status 4 they
		// are "booking-4" and "EL00004".
		itinerary.booking_uuid = "booking-" + status;
		itinerary.booking_code = "EL0000" + status;
		itinerary.booking_timestamp = new Date();
		Itinerary.FlightRoute route = new Itinerary.FlightRoute();
		route.origin = "DVO";
		route.destination = "MNL";
		route.selectedTravelDate = new Date();
		route.tariff_price_parsed = 1500;
		route.tariff_price_parsed_currency = "PHP";
		Itinerary.FlightRoute.FlightSegment segment = new Itinerary.FlightRoute.FlightSegment();
		segment.flightNo = "PR 812";
		segment.carrier = "PAL";
		segment.takeOff_airport = "DVO";
		segment.landing_airport = "MNL";
		segment.takeOff_localTime_unparsed = "08:00";
		route.segments.add(segment);
		itinerary.flightRoutes.add(route);
		Itinerary.Passenger passenger = new Itinerary.Passenger();
		passenger.salutation = "Ms.";
		passenger.name_first = "Ana";
		passenger.name_last = "Cruz";
		passenger.nationality = "Philippines";
		passenger.date_of_birth = new Date(0);
		itinerary.passengers.add(passenger);
		// Returns the saved itinerary, whose _id later lookups use.
		return DataAccess.saveItinerary(itinerary);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the bookings from the given intent, or as a new screen, and runs its overview. */
	private BookingActivity open(Intent intent) throws Exception {
		// With a null intent Robolectric builds a default one for the class.
		BookingActivity activity = Robolectric.buildActivity(BookingActivity.class, intent).setup().get();
		Screens.settle();
		return activity;
	}
}
