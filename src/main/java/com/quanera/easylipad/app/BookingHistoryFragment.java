/*
 * Shows the user's historical booking requests as a stack of cards inside a view-pager tab.
 * onCreateView keeps the inflater and two containers, so it must run before
 * populateBookingHistory, which depends on them. populateBookingHistory toggles the empty message,
 * clears the card container, and sorts a copy of the itineraries in reverse natural order. It then
 * hands each itinerary to attachHistoryView. Each card lists flights and passengers and has a
 * delete button. The button shows the host activity's shared progress dialog and asks
 * BookingService to delete that itinerary.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanera.apps.ViewPagerFragment;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Itinerary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 */
public class BookingHistoryFragment extends ViewPagerFragment {

	@Override
	public String getWindowTitle()
	{
		return "My Travel History";
	}

	@Override
	public String getTabTitle()
	{
		return "History";
	}

	/**
	 * Kept from onCreateView because attachHistoryView inflates card views long after that
	 * callback has returned.
	 */
	private LayoutInflater inflater;
	/**
	 * Receives one card per history itinerary, and is emptied on every populateBookingHistory call
	 * so cards never pile up.
	 */
	private ViewGroup layout_booking_histories_hook;
	private ViewGroup layout_booking_histories_empty_msg;
	
	// ------- Lifecycle ---------
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View bookingHistoryFragmentView = inflater.inflate(R.layout.layout_frg_booking_history, container, false);
		this.layout_booking_histories_hook = ((ViewGroup)bookingHistoryFragmentView.findViewById(R.id.layout_booking_histories_hook));
		this.layout_booking_histories_empty_msg = (ViewGroup) bookingHistoryFragmentView.findViewById(R.id.layout_booking_histories_empty_msg);
		return bookingHistoryFragmentView;
	}

	// ------ This is the result done... -----------
	
	public void populateBookingHistory(BookingService.BookingOverviewResponse response) {
		
		// message indicating that the history is empty
		if (response.itinerariesHistory.size() == 0) {
			// The history list must be non-null; an empty list shows the message and still falls
			// through to clear any old cards.
			layout_booking_histories_empty_msg.setVisibility(View.VISIBLE);
		}
		else {
			layout_booking_histories_empty_msg.setVisibility(View.GONE);
		}
		
		// wipe the previous booking history items
		this.layout_booking_histories_hook.removeAllViews();
		
		// sort booking requests for display
		List<Itinerary> itineraries = new ArrayList<Itinerary>();
		// Sorting a new list leaves the order of the response's own list untouched.
		itineraries.addAll(response.itinerariesHistory);
		// Reverse of Itinerary's natural ordering, so Itinerary must be Comparable and the largest
		// element by its compareTo comes first.
		Collections.sort(itineraries, Collections.reverseOrder());
		
		
		// Each card is appended after the previous one, so the on-screen order follows the sorted
		// list.
		for (final Itinerary itinerary : itineraries) {
			attachHistoryView(itinerary);
		}
	}

	public void attachHistoryView(Itinerary itinerary) {
		
		// The hook is passed only to obtain layout parameters; the card is attached at the end,
		// once it is fully filled.
		View layout_elem_booking_history = inflater.inflate(R.layout.layout_elem_booking_history, layout_booking_histories_hook, false);

		TextView text_booking_request_code = (TextView) layout_elem_booking_history.findViewById(R.id.text_booking_request_code);
		TextView text_booking_request_timestamp = (TextView) layout_elem_booking_history.findViewById(R.id.text_booking_request_timestamp);
		TextView text_booking_request_status = (TextView) layout_elem_booking_history.findViewById(R.id.text_booking_request_status);

		text_booking_request_code.setText(itinerary.booking_code);
        text_booking_request_timestamp.setText(ViewFormatter.formatBookingTimestamp(itinerary.booking_timestamp));
        text_booking_request_status.setText(ViewFormatter.formatBookingRequestStatusShort(itinerary));
        
        
        ViewGroup layout_booking_history_flights_hook = (ViewGroup) layout_elem_booking_history.findViewById(R.id.layout_booking_history_flights_hook);
        // One row per flight route; an itinerary with no routes leaves this section empty.
        for (Itinerary.FlightRoute flightRoute : itinerary.flightRoutes) {
            
            View layout_elem_booking_request_flight = inflater.inflate(R.layout.layout_elem_booking_request_flight, layout_booking_history_flights_hook, false);
    		TextView text_booking_request_flight_from_to = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_from_to);
    		TextView text_booking_request_flight_when = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_when);
    		TextView text_booking_request_flight_airline = (TextView)layout_elem_booking_request_flight.findViewById(R.id.text_booking_request_flight_airline);

    		text_booking_request_flight_from_to.setText(ViewFormatter.formatFlightFromTo(flightRoute));
    		text_booking_request_flight_when.setText(ViewFormatter.formatFlightTravelDate(flightRoute));
    		text_booking_request_flight_airline.setText(AirlineResolver.formatAirlineForFlightRoute(flightRoute));
            
            layout_booking_history_flights_hook.addView(layout_elem_booking_request_flight);
        }

        ViewGroup layout_booking_history_passengers_hook = (ViewGroup) layout_elem_booking_history.findViewById(R.id.layout_booking_history_passengers_hook);
		// One row per passenger, built the same way as the flight rows.
		for (Itinerary.Passenger passenger : itinerary.passengers) {
			
			View layout_elem_booking_request_passenger = inflater.inflate(R.layout.layout_elem_booking_request_passenger, layout_booking_history_passengers_hook, false);
			TextView text_booking_request_passenger_name = (TextView)layout_elem_booking_request_passenger.findViewById(R.id.text_booking_request_passenger_name);
			TextView text_booking_request_passenger_other = (TextView)layout_elem_booking_request_passenger.findViewById(R.id.text_booking_request_passenger_other);
			
			text_booking_request_passenger_name.setText(ViewFormatter.formatPassengerName(passenger));
			text_booking_request_passenger_other.setText(ViewFormatter.formatPassengerDetails(passenger));
			
			layout_booking_history_passengers_hook.addView(layout_elem_booking_request_passenger);
		}

		Button button_booking_history_to_delete = (Button) layout_elem_booking_history.findViewById(R.id.button_booking_history_to_delete);
		// Copied into a final local so the click listener can still read the id after this method
		// returns.
		final Long itineraryId = itinerary._id;
		
		button_booking_history_to_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	// Assumes the hosting activity is a BookingActivity; the dialog is shared with it,
		    	// and nothing in this handler hides it again.
		    	ProgressDialog progressModal = ((BookingActivity)getActivity()).sharedProgressDialog;
                progressModal.setMessage("Please wait, deleting booking from history...");
                progressModal.show();

                Intent doDeleteHistoryIntent = new Intent(getActivity(), BookingService.class);
                // The service branches on this operation code, and the id of the itinerary to
                // delete travels as a separate extra.
                doDeleteHistoryIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_DELETE);
                doDeleteHistoryIntent.putExtra(BookingService.KEY_BOOKING_TO_DELETE, itineraryId);
                getActivity().startService(doDeleteHistoryIntent);
			}
		});

        layout_booking_histories_hook.addView(layout_elem_booking_history);
	}
	
}
