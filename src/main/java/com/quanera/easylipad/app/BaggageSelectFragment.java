/*
 * Lets the user pick a baggage allowance for one passenger. The passenger comes from the
 * constructor or, after the framework recreates the fragment, from the arguments bundle. onStart
 * fills a fixed four-row list. A tap maps the row to a baggage class on the passenger, shows the
 * activity's shared progress dialog and starts BookingService with the changed passenger.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanera.apps.ArrayAdapterCompat;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Itinerary;

import java.util.ArrayList;
import java.util.List;

public class BaggageSelectFragment extends ListFragment {
	private Itinerary.Passenger passenger;

	private static final String KEY_PASSENGER = "KEY_PASSENGER";

	/**
	 * For the framework, which re-creates the page after a restart; the passenger then comes from
	 * the arguments.
	 */
	public BaggageSelectFragment () {
	}

	/**
	 * Also stores the passenger in the arguments, so a fragment recreated through the no-argument
	 * constructor can recover it in onCreateView.
	 */
	public BaggageSelectFragment (Itinerary.Passenger passenger) {
		this.passenger = passenger;
		Bundle arguments = new Bundle();
		arguments.putSerializable(KEY_PASSENGER, passenger);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The field is set only when this instance was built with the one-argument constructor;
		// otherwise it is read back from the saved arguments.
		if(passenger == null) {
			passenger = (Itinerary.Passenger) getArguments().getSerializable(KEY_PASSENGER);
		}
		View baggageSelectFragmentView = inflater.inflate(R.layout.layout_frg_baggage, container, false);
		
		TextView text_booking_baggage_select_passenger_name = (TextView) 
			baggageSelectFragmentView.findViewById(R.id.text_booking_baggage_select_passenger_name);
		
		text_booking_baggage_select_passenger_name.setText(ViewFormatter.formatPassengerName(passenger));

		return baggageSelectFragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		getActivity().setTitle ("Select Baggage Allowance");

		// Row order here must match the switch in onItemClick, which maps positions 0 to 3 to
		// baggage classes, so adding or reordering rows means changing both. Tapping "20...25 kg"
		// at position 2 sets BAGGAGE_CLASS_25.
		List<String> baggageClasses = new ArrayList<String> ();
		baggageClasses.add("No check-in baggage");
		baggageClasses.add("10...15 kg");
		baggageClasses.add("20...25 kg");
		baggageClasses.add("40...45 kg");
		
		ArrayAdapterCompat<String> arrayAdapter =
			new ArrayAdapterCompat<String> (
					getActivity(), 
					R.layout.layout_elem_spinner_generic_text,
					R.id.text_easy_spinner_generic,
					baggageClasses);

		setListAdapter (arrayAdapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				switch (position) {
				case 0:
					passenger.baggage_class = Itinerary.Passenger.BAGGAGE_CLASS_ZERO;
					break;
				case 1:
					passenger.baggage_class = Itinerary.Passenger.BAGGAGE_CLASS_15;
					break;
				case 2:
					passenger.baggage_class = Itinerary.Passenger.BAGGAGE_CLASS_25;
					break;
				case 3:
					passenger.baggage_class = Itinerary.Passenger.BAGGAGE_CLASS_45;
					break;
				// Any other position falls back to the no-baggage class.
				default:
					passenger.baggage_class = Itinerary.Passenger.BAGGAGE_CLASS_ZERO;
					break;
				}
				
				// The cast means this fragment works only inside a BookingActivity, whose shared
				// dialog it shows.
				ProgressDialog progressDialog = ((BookingActivity)getActivity()).sharedProgressDialog;
				progressDialog.setMessage("Please wait, saving baggage requirements...");
				progressDialog.show();
				
				Intent bookingPassengerBaggageIntent = new Intent(getActivity(), BookingService.class);
				bookingPassengerBaggageIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_PASSENGER_BAGGAGE);
				// Sends the passenger with its new baggage class to BookingService, with the
				// request type set in the extra above.
				bookingPassengerBaggageIntent.putExtra(BookingService.KEY_PASSENGER_BAGGAGE_CHANGE, passenger);
				getActivity().startService(bookingPassengerBaggageIntent);
			}
		});
		
	}
}
