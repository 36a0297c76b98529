/*
 * Robolectric tests of the booking screen. Each test builds a BookingActivity through open() after
 * any plan or request data it needs has been saved. The screen reads that data when it is created,
 * so saving it later would not show. The backend rule gives every test its own backend, and the
 * tests read what it received. Only the latest activity is kept in a field, and the view and text
 * helpers always search that one.
 */
package com.quanera.easylipad.app;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanera.easylipad.config.GaeApiConfig;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.BackendStandIn;
import com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent;
import com.quanera.easylipad.service.BookingFacade;
import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Booking requests from the Planning and Bookings tabs against the backend stand-in: the submit
 * screen with its payment options and fees, sending the request, and the synchronised request
 * states with the assigned travel agent.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingRequestScreenTest {

	/**
	 * The stub keeps each booking request it receives in bookingRequests, so a test can check what
	 * was sent or that nothing was.
	 */
	@Rule
	public final BackendStandIn backend = new BackendStandIn();

	private Application application;
	/**
	 * Set by open(). Any lookup through view() or text() before open() has run would dereference
	 * null.
	 */
	private BookingActivity activity;

	@Before
	public void prepare() {
		// The application is kept so its shadow can hand out the activities and services that
		// clicks start.
		application = RuntimeEnvironment.getApplication();
		Screens.prepare();
	}

	@Test
	public void submittedPlanMovesToBookings() throws Exception {
		openSubmitScreen();
		((Spinner) view(R.id.spinner_booking_request_payment_options)).setSelection(2);
		// Lets the spinner's selection callback run before the fee fields are read. Without it
		// they may still show the previous option.
		Screens.idle();
		assertEquals("PHP 52.00", text(R.id.text_booking_request_payment_total_fees));
		// The total is 52.00 above the 1500.00 that is not fees (1552.00 − 52.00).
		assertEquals("PHP 1552.00", text(R.id.text_booking_request_payment_total));

		((Spinner) view(R.id.spinner_booking_request_chose_passenger)).setSelection(1);
		((TextView) view(R.id.text_booking_client_email)).setText("juan@mail.example");
		((TextView) view(R.id.text_booking_client_phone)).setText("+639181112222");
		// No new client names are typed. Any client name sent can therefore only come from the
		// passenger picked at spinner position 1.
		view(R.id.button_booking_request_submit).performClick();
		// the price row comes from the calculations that the submit screen saves beside the request
		Screens.settle();

		// After a successful submit the pager is on the page at
		// BookingActivity.VIEWPAGE_POS_BOOK_REQUESTS.
		assertEquals(BookingActivity.VIEWPAGE_POS_BOOK_REQUESTS, ((ViewPager) view(R.id.pager_booking)).getCurrentItem());
		assertEquals("Submitted", text(R.id.text_booking_request_status));
		assertEquals("PHP 1552.00", text(R.id.text_booking_request_price_total));
		// One flight row and one passenger row, matching the plan that seed(0) saved.
		assertEquals(1, ((ViewGroup) view(R.id.layout_booking_request_flights_hook)).getChildCount());
		assertEquals(1, ((ViewGroup) view(R.id.layout_booking_request_passengers_hook)).getChildCount());
		// Only the first stored request is read.
		assertEquals("Cruz", backend.stub.bookingRequests.values().iterator().next().get("client_details_last_name").getAsString());
	}

	@Test
	public void synchronisedBookingShowsTheAgentToTextOrCall() throws Exception {
		// The request is built and saved directly, without the submit screen. This test therefore
		// covers only how a saved request is shown and synchronised.
		Itinerary sent = BookingFacade.createBookingRequest(new BookingFacade.ClientDetails(),
				new PaymentOption(2, "Credit card", "", true, 0, 35, 25), TravelPlanScreenTest.seed(0));
		DataAccess.saveItineraryStatus(sent);
		TravelAgent agent = new TravelAgent();
		agent.setTravelAgentName("Ana Reyes");
		agent.setTravelAgentPhone("+639171234567");
		// The agent is created through the API client before the screen opens. Synchronising on
		// open can then report the request as assigned to this agent.
		GaeApiConfig.getPublicendpoint().createTravelAgent(agent).execute();

		open();
		assertEquals("Assigned", text(R.id.text_booking_request_status));
		assertEquals("Ana Reyes, +639171234567", text(R.id.text_booking_request_travelagent));

		view(R.id.button_booking_request_contactagent_sms).performClick();
		// getNextStartedActivity returns the next started intent and removes it. The call after
		// the second click therefore sees the dial intent, not this SMS one.
		Intent sms = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:+639171234567", sms.getDataString());
		view(R.id.button_booking_request_contactagent_phone).performClick();
		Intent call = shadowOf(application).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:+639171234567", call.getDataString());
	}

	/** Email, phone, the new client's names and an enabled payment option are checked in turn. */
	@Test
	public void submitChecksTheClientDetailsFirst() throws Exception {
		openSubmitScreen();
		TextView email = (TextView) view(R.id.text_booking_client_email);
		TextView phone = (TextView) view(R.id.text_booking_client_phone);
		TextView firstName = (TextView) view(R.id.text_booking_request_client_new_firstname);
		View submit = view(R.id.button_booking_request_submit);

		// Each click fixes the field flagged before and makes the next one invalid, so the error
		// asserted belongs to the field that was just changed.
		email.setText("j@x");
		submit.performClick();
		assertNotNull(email.getError());
		email.setText("juan@mail.example");
		phone.setText("1234567");
		submit.performClick();
		assertNotNull(phone.getError());
		// Seven digits are flagged, while eight get past the phone check to the name check.
		phone.setText("12345678");
		view(R.id.button_booking_request_client_new).performClick();
		((Spinner) view(R.id.spinner_booking_request_client_new_salutation)).setSelection(1);
		firstName.setText("J");
		((TextView) view(R.id.text_booking_request_client_new_lastname)).setText("Cruz");
		submit.performClick();
		// The salutation and last name are valid here, so only the one-letter first name is
		// flagged.
		assertNotNull(firstName.getError());
		firstName.setText("Juan");
		Spinner payment = (Spinner) view(R.id.spinner_booking_request_payment_options);
		payment.setSelection(2);
		Screens.idle();
		payment.setSelection(3);
		Screens.idle();
		// Every client field is valid now but option 3 is selected. Since nothing may be sent,
		// option 3 must be the one that fails the payment check.
		submit.performClick();

		// Three outcomes are checked: no service started, no price rows added and no request on
		// the backend.
		assertNull(shadowOf(application).getNextStartedService());
		assertEquals(0, ((ViewGroup) view(R.id.layout_booking_request_price_hook)).getChildCount());
		assertTrue(backend.stub.bookingRequests.isEmpty());
	}

	/** Opens the bookings with a plan of one flight and one passenger, then its submit screen. */
	private void openSubmitScreen() throws Exception {
		// Must run before open(), because the activity reads the plan when it is created.
		TravelPlanScreenTest.seed(0);
		open();
		view(R.id.button_booking_submit).performClick();
		Screens.settle();
	}

	private void open() throws Exception {
		// setup() drives the activity to resumed. settle() then lets its pending loading finish
		// before anything is asserted.
		activity = Robolectric.buildActivity(BookingActivity.class).setup().get();
		Screens.settle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}
}
