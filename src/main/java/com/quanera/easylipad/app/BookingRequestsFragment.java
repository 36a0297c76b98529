/*
 * Shows the user's open booking requests as cards and refreshes each card's status from a web
 * service. populateRequestOverview clears the container and sorts a copy of the requested
 * itineraries in reverse natural order. For each one it loads stored payment calculations and
 * builds a card tagged with the itinerary's booking_uuid. synchronizeRequestStates starts one
 * GetBookingRequestState task per requested itinerary. Each task fetches and saves the status in
 * the background, then finds the card by that tag and rewrites only its status section through
 * completeStatusSection. The cards must therefore already exist, so populateRequestOverview has to
 * run before synchronizeRequestStates for the same response.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanera.apps.ViewPagerFragment;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.BookingFacade;
import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 */
public class BookingRequestsFragment extends ViewPagerFragment {

	@Override
	public String getWindowTitle()
	{
		return "My Booking Requests";
	}

	@Override
	public String getTabTitle()
	{
		return "Bookings";
	}

	// ---- Controls ----

	private LayoutInflater inflater;
	/**
	 * Holds one card per requested itinerary; async status results find their card here by tag.
	 */
	private ViewGroup layout_booking_requests_hook;
	/**
	 * Made visible only when no booking requests exist.
	 */
	private ViewGroup layout_booking_requests_empty_msg;
	
	// ------- Lifecycle ---------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored so cards can be inflated later, outside this lifecycle callback.
		this.inflater = inflater;
		View bookingRequestsFragmentView = inflater.inflate(R.layout.layout_frg_booking_requests, container, false);
		this.layout_booking_requests_hook = ((ViewGroup)bookingRequestsFragmentView.findViewById(R.id.layout_booking_requests_hook));
		this.layout_booking_requests_empty_msg = (ViewGroup) bookingRequestsFragmentView.findViewById(R.id.layout_booking_requests_empty_msg);
		return bookingRequestsFragmentView;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	// ------ This is the result done... -----------
	
	public void populateRequestOverview(BookingService.BookingOverviewResponse response) {

		// message indicating that the booking requests list is empty
		if (response.itinerariesRequested.size() == 0) {
			// itinerariesRequested must be non-null; when it is empty the message is shown and the
			// old cards are still cleared below.
			layout_booking_requests_empty_msg.setVisibility(View.VISIBLE);
		}
		else {
			layout_booking_requests_empty_msg.setVisibility(View.GONE);
		}
		
		// wipe the previous booking request items
		this.layout_booking_requests_hook.removeAllViews();

		// sort booking requests for display
		List<Itinerary> itineraries = new ArrayList<Itinerary>();
		// Sorting a fresh list leaves the response's list untouched; that list is iterated
		// unsorted by synchronizeRequestStates.
		itineraries.addAll(response.itinerariesRequested);
		// Descending by Itinerary's own compareTo, so Itinerary must be Comparable.
		Collections.sort(itineraries, Collections.reverseOrder());
		
		for (final Itinerary itinerary : itineraries) {

			// One DataAccess lookup per itinerary, keyed by its _id, made while the cards are
			// being built.
			List<PaymentOption.PaymentCalculation> paymentCalculations = DataAccess.getPaymentCalculations(itinerary._id);
			attachBookingRequestView(itinerary, paymentCalculations);
		}
	}
	
	// NOTE: Performing a webservice call for the booking status of each booking request
	public void synchronizeRequestStates(BookingService.BookingOverviewResponse response) {
		
		// One task per itinerary, so each card's status updates as soon as its own lookup
		// completes, independent of the others.
		for (final Itinerary itinerary : response.itinerariesRequested) {

			// executeOnExecutor exists from Honeycomb on, and the thread pool lets the status
			// lookups run side by side instead of queuing one after another; older releases fall
			// back to plain execute().
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetBookingRequestState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, itinerary);
			}
			else {
				new GetBookingRequestState().execute(itinerary);
			}
		}
	}

	/**
	 * Takes one itinerary and returns the updated itinerary produced by the status lookup, so the
	 * UI thread can redraw that card.
	 */
	private class GetBookingRequestState extends AsyncTask<Itinerary, Void, Itinerary> {

		@Override
		protected Itinerary doInBackground(Itinerary... itinerary) {
			
			// Only the first argument is read, matching the single itinerary passed at each call
			// site.
			Itinerary updatedItinerary = BookingFacade.getBookingStatus(itinerary[0]);
			// Persisted on the background thread, before the UI is touched.
			DataAccess.saveItineraryStatus(updatedItinerary);
			return updatedItinerary;
		}
		
		@Override
		protected void onPostExecute(Itinerary itinerary) {
			// check that this object has not been cancelled and that
			// the fragment is still attached to the activity window
			// or getActivity() returns null due to detach pass or not yet attached.
			if (!isCancelled() && getActivity() != null) {
				// Matches the tag set in attachBookingRequestView by equality with booking_uuid;
				// the updated itinerary must carry the same uuid, and a matching card must be
				// present because the view goes straight into completeStatusSection.
				View bookingRequestView = layout_booking_requests_hook.findViewWithTag(itinerary.booking_uuid);
				completeStatusSection(bookingRequestView, itinerary);
			}
		}
	}
	
	// ----------------------------------------------------------
	
	private void attachBookingRequestView(final Itinerary itinerary, List<PaymentOption.PaymentCalculation> paymentCalcs) {
		
        View layout_elem_booking_request = inflater.inflate(R.layout.layout_elem_booking_request, layout_booking_requests_hook, false);
        // The tag is the link between this card and any later asynchronous status result for the
        // same booking.
        layout_elem_booking_request.setTag(itinerary.booking_uuid);

        
        // complete the status information outside of the flow
        completeStatusSection(layout_elem_booking_request, itinerary);

        
        
        ViewGroup layout_booking_request_prices_hook = (ViewGroup) layout_elem_booking_request.findViewById(R.id.layout_booking_request_prices_hook);
        // One price row per stored calculation; an empty list leaves the price section blank.
        for (PaymentOption.PaymentCalculation paymentCalc : paymentCalcs) {
        	
        	View layout_elem_booking_request_price = inflater.inflate(R.layout.layout_elem_booking_request_price, layout_booking_request_prices_hook, false);
        	TextView text_booking_request_price_total = (TextView)layout_elem_booking_request_price.findViewById(R.id.text_booking_request_price_total);
        	// Builds currency, a space, the total and a literal ".00", so a currency of "EUR" and
        	// a total printing as 450 give "EUR 450.00".
        	text_booking_request_price_total.setText(paymentCalc.calculation_currency + " " + paymentCalc.calculation_itinerary_price_total + ".00");
        	layout_booking_request_prices_hook.addView(layout_elem_booking_request_price);
        }
        
        
        
        
        ViewGroup layout_booking_request_flights_hook = (ViewGroup) layout_elem_booking_request.findViewById(R.id.layout_booking_request_flights_hook);
        // Flight rows are built exactly as on the history cards.
        for (Itinerary.FlightRoute flightRoute : itinerary.flightRoutes) {
            
            View layout_elem_booking_request_flight = inflater.inflate(R.layout.layout_elem_booking_request_flight, layout_booking_request_flights_hook, false);
    		TextView text_booking_request_flight_from_to = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_from_to);
    		TextView text_booking_request_flight_when = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_when);
    		TextView text_booking_request_flight_airline = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_airline);

    		text_booking_request_flight_from_to.setText(ViewFormatter.formatFlightFromTo(flightRoute));
    		text_booking_request_flight_when.setText(ViewFormatter.formatFlightTravelDate(flightRoute));
    		text_booking_request_flight_airline.setText(AirlineResolver.formatAirlineForFlightRoute(flightRoute));
            
            layout_booking_request_flights_hook.addView(layout_elem_booking_request_flight);
        }

        
        
        ViewGroup layout_booking_request_passengers_hook = (ViewGroup) layout_elem_booking_request.findViewById(R.id.layout_booking_request_passengers_hook);
		for (Itinerary.Passenger passenger : itinerary.passengers) {
			
			View layout_elem_booking_request_passenger = inflater.inflate(R.layout.layout_elem_booking_request_passenger, layout_booking_request_passengers_hook, false);
			TextView text_booking_request_passenger_name = (TextView)layout_elem_booking_request_passenger.findViewById(R.id.text_booking_request_passenger_name);
			TextView text_booking_request_passenger_other = (TextView)layout_elem_booking_request_passenger.findViewById(R.id.text_booking_request_passenger_other);
			
			text_booking_request_passenger_name.setText(ViewFormatter.formatPassengerName(passenger));
			text_booking_request_passenger_other.setText(ViewFormatter.formatPassengerDetails(passenger));
			
			layout_booking_request_passengers_hook.addView(layout_elem_booking_request_passenger);
		}
		
		Button button_booking_request_to_history = (Button) layout_elem_booking_request.findViewById(R.id.button_booking_request_to_history);
		// Final local so the click listener can use the id after this method has returned.
		final Long itineraryId = itinerary._id;
		
		button_booking_request_to_history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Requires the host to be a BookingActivity; the shared dialog is shown here and
		    	// is not hidden by this handler.
		    	ProgressDialog progressModal = ((BookingActivity)getActivity()).sharedProgressDialog;
                progressModal.setMessage("Please wait, moving booking request to history...");
                progressModal.show();

                Intent doHistorizeIntent = new Intent(getActivity(), BookingService.class);
                // The service reads this operation code and the itinerary id to know which request
                // to move into the history.
                doHistorizeIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_MOVE_HISTORY);
                doHistorizeIntent.putExtra(BookingService.KEY_BOOKING_TO_HISTORIZE, itineraryId);
                getActivity().startService(doHistorizeIntent);
			}
		});

        
		layout_booking_requests_hook.addView(layout_elem_booking_request);
	}

	/**
	 * Runs once when the card is built and again for each status refresh. setOnClickListener
	 * replaces any earlier listener, so repeated calls never stack agent-contact handlers.
	 */
	private void completeStatusSection(View layout_elem_booking_request, final Itinerary itinerary) {
		
		TextView text_booking_request_code = (TextView) layout_elem_booking_request.findViewById(R.id.text_booking_request_code);
		TextView text_booking_request_timestamp = (TextView) layout_elem_booking_request.findViewById(R.id.text_booking_request_timestamp);
		TextView text_booking_request_status = (TextView) layout_elem_booking_request.findViewById(R.id.text_booking_request_status);
		
		
		View layout_booking_request_travelagent_container = layout_elem_booking_request.findViewById(R.id.layout_booking_request_travelagent_container);
		TextView text_booking_request_status_msg = (TextView) layout_elem_booking_request.findViewById(R.id.text_booking_request_status_msg);
		TextView text_booking_request_travelagent = (TextView) layout_elem_booking_request.findViewById(R.id.text_booking_request_travelagent);
		

		text_booking_request_code.setText(itinerary.booking_code);
		text_booking_request_timestamp.setText(ViewFormatter.formatBookingTimestamp(itinerary.booking_timestamp));
		text_booking_request_status.setText(ViewFormatter.formatBookingRequestStatusShort(itinerary));
		
		// The short status sits in the header, while this longer status text is always set,
		// whether or not the agent section is visible.
		text_booking_request_status_msg.setText(ViewFormatter.formatBookingRequestStatusLong(itinerary));

		
		// The agent block appears only for the four statuses checked in showAgentSection; for any
		// other status it is hidden.
		if (showAgentSection(itinerary)) {
			layout_booking_request_travelagent_container.setVisibility(View.VISIBLE);
			
			// Captured as finals because the two click listeners below read them when the user
			// taps.
			final String agent_phone = itinerary.assigned_agent_phone;
			final String agent_name = itinerary.assigned_agent_name;
			
			// Shows the agent's name and phone joined by a comma and a space.
			text_booking_request_travelagent.setText(agent_name + ", " + agent_phone);


			// Prefills the message with the booking code, e.g. "Booking " + code + ": ", leaving
			// the user to type the rest.
			final String agent_contact_sms_text = "Booking " + itinerary.booking_code + ": ";
			
			Button button_booking_request_contactagent_sms = (Button) layout_elem_booking_request.findViewById(R.id.button_booking_request_contactagent_sms);
			button_booking_request_contactagent_sms.setOnClickListener(new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
			        		// ACTION_SENDTO with an smsto: URI targets messaging apps addressed to
			        		// the agent's number; the extras carry the prefilled body.
			        		Intent sendSMSIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + agent_phone));
			        		sendSMSIntent.putExtra("sms_body", agent_contact_sms_text); 
			        		sendSMSIntent.putExtra("compose_mode", true);
			        		startActivity(sendSMSIntent);
			        	}
			        });		
			
			Button button_booking_request_contactagent_phone = (Button) layout_elem_booking_request.findViewById(R.id.button_booking_request_contactagent_phone);
			button_booking_request_contactagent_phone.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  // ACTION_DIAL only opens the dialer with the number filled in and does
						  // not place the call.
						  Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL);
						  callPhoneIntent.setData(Uri.parse("tel:" + agent_phone));
						  startActivity(callPhoneIntent);
					  }
			      });
		}
		else {
			// hide the section when there are no agent details to show
			layout_booking_request_travelagent_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * booking_status is unboxed with intValue(), so it must be non-null; it returns true for
	 * assigned, pending, scheduled or cancelled.
	 */
	private boolean showAgentSection(Itinerary itinerary) {
		
		return (itinerary.booking_status.intValue() == Itinerary.STATUS_ASSIGNED ||
			itinerary.booking_status.intValue() == Itinerary.STATUS_PENDING ||
			itinerary.booking_status.intValue() == Itinerary.STATUS_SCHEDULED ||
			itinerary.booking_status.intValue() == Itinerary.STATUS_CANCELLED);
	}

}
