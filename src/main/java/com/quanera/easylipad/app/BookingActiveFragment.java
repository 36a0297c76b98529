/*
 * Shows the itinerary being planned and lets the user edit it. The view holds three container
 * hooks, for flights, passengers and fares. Data never arrives here directly: onStart asks
 * BookingService for an overview, and the host activity's broadcast receiver later calls
 * populateBookingOverview with the result. That call clears the hooks and refills them with one
 * inflated row per flight, per passenger and per fare currency. Row buttons start delete requests
 * on the service or push a baggage picker, while the header buttons open flight search, push a
 * passenger form or push the submit screen.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quanera.apps.ViewPagerFragment;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Itinerary;

/**
 * The click handlers cast getActivity() to BookingActivity or EasyLipadBaseActivity, so this
 * fragment only works inside such a host.
 */
public class BookingActiveFragment extends ViewPagerFragment {

	@Override
	public String getWindowTitle() {
		return "My Travel Planning";
	}

	@Override
	public String getTabTitle() {
		return "Planning";
	}
	
	//part of fragment overview
	private LayoutInflater inflater;
	/**
	 * Root view created in onCreateView; populateActiveView searches it for the add-button
	 * containers, so populating must not happen before onCreateView has run.
	 */
	private View bookingOverviewFragmentView; 
	
	//constraints
	private final int BOOKING_MAX_NO_FLIGHTS = 4;
	/**
	 * The add buttons hide once a count reaches these limits: with 4 flights the add-flight
	 * container is GONE, while with 3 it stays VISIBLE.
	 */
	private final int BOOKING_MAX_NO_PASSENGER = 7;
	
	/**
	 * Each hook is cleared before it is refilled, so rows don't pile up across repeated overview
	 * responses.
	 */
	private ViewGroup layout_booking_active_flights_hook;
	private ViewGroup layout_booking_active_passengers_hook;
	private ViewGroup layout_booking_active_fares_hook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		bookingOverviewFragmentView = inflater.inflate(R.layout.layout_frg_booking_active, container, false);
		//resolve hooks for partials
		layout_booking_active_flights_hook = (ViewGroup)bookingOverviewFragmentView.findViewById(R.id.layout_booking_active_flights_hook);
		layout_booking_active_passengers_hook = (ViewGroup)bookingOverviewFragmentView.findViewById(R.id.layout_booking_active_passengers_hook);
		layout_booking_active_fares_hook = (ViewGroup)bookingOverviewFragmentView.findViewById(R.id.layout_booking_active_fares_hook);
		//setup buttons
		Button button_booking_add_flight = (Button)bookingOverviewFragmentView.findViewById(R.id.button_booking_add_flight);
		button_booking_add_flight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flight search runs as its own activity, not as a pushed sub-fragment.
				Intent intent = new Intent(getActivity(), FlightSearchActivity.class);
				startActivity(intent);
			}
		});
		Button button_booking_add_passenger = (Button)bookingOverviewFragmentView.findViewById(R.id.button_booking_add_passenger);
		button_booking_add_passenger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The host decides how to show the form: it replaces the inner fragment of page
				// 0's hook, or uses the back stack in dual pane.
				BookingActivity bookingActivity =  (BookingActivity) getActivity();
				bookingActivity.pushSubFragmentInViewPager(new PassengerFragment());
			}
		});
		
		Button button_booking_submit = (Button)bookingOverviewFragmentView.findViewById(R.id.button_booking_submit);
		button_booking_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit proceeds only when the last overview has an active itinerary with at
				// least one flight and one passenger; each failing check below returns without
				// telling the user.
				BookingActivity bookingActivity =  (BookingActivity) getActivity();
				//no overview received yet
				if(bookingActivity.getLastResponse() == null || bookingActivity.getLastResponse().activeItinerary == null){
					return;
				}
				
				if(bookingActivity.getLastResponse().activeItinerary.flightRoutes.size() == 0) {
					return;
				}
				
				if(bookingActivity.getLastResponse().activeItinerary.passengers.size() == 0) {
					return;
				}
				
				// The submit screen receives the whole last response, not just the itinerary.
				bookingActivity.pushSubFragmentInViewPager(new BookingSubmitFragment(bookingActivity.getLastResponse()));				
			}
		});
		return bookingOverviewFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A fresh overview is requested on every start; the reply comes back as a broadcast that
		// BookingActivity routes to populateBookingOverview.
		getActivity().setTitle(getWindowTitle());
		Intent bookingOverviewIntent = new Intent(getActivity(), BookingService.class);
		bookingOverviewIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_OVERVIEW);
		getActivity().startService(bookingOverviewIntent);
	}
	
	private void attachActiveFlightsView(Itinerary.FlightRoute flightRoute) {
		// The row is inflated against the hook only for its layout params; it is attached by the
		// addView call below.
		View layout_elem_booking_active_flight = inflater.inflate(R.layout.layout_elem_booking_active_flight, layout_booking_active_flights_hook, false);
		TextView text_booking_active_flight_from_to = (TextView)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_from_to);
		TextView text_booking_active_flight_when = (TextView)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_when);
		TextView text_booking_active_flight_airline = (TextView)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_airline);
		TextView text_booking_active_flight_price = (TextView)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_price);
		TextView text_booking_active_flight_tariffname = (TextView)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_tariffname);
		
		text_booking_active_flight_from_to.setText(ViewFormatter.formatFlightFromTo(flightRoute));
		text_booking_active_flight_when.setText(ViewFormatter.formatFlightTravelDate(flightRoute));
		text_booking_active_flight_airline.setText(AirlineResolver.formatAirlineForFlightRoute(flightRoute));
		text_booking_active_flight_price.setText(flightRoute.tariff_price_unparsed);
		text_booking_active_flight_tariffname.setText(flightRoute.tariff_name);
		layout_booking_active_flights_hook.addView(layout_elem_booking_active_flight);
		
		ImageButton text_booking_active_flight_delete = (ImageButton)layout_elem_booking_active_flight.findViewById(R.id.text_booking_active_flight_delete);
		// The route is kept as the button's tag and read back in onClick to choose which flight to
		// delete.
		text_booking_active_flight_delete.setTag(flightRoute);
		text_booking_active_flight_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Itinerary.FlightRoute flightRoute = (Itinerary.FlightRoute) view.getTag();
				// The shared dialog is dismissed by the activity's receiver when the service
				// result arrives, and FLIGHT_DELETED then redraws this list.
				ProgressDialog progressDialog = ((BookingActivity)getActivity()).sharedProgressDialog;
            	progressDialog.setMessage("Please wait, deleting flight...");
            	progressDialog.show();
            	
				Intent bookingFlightDeleteIntent = new Intent(getActivity(),BookingService.class);
				bookingFlightDeleteIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_FLIGHT_DELETE);
				// The route itself travels as an intent extra, so Itinerary.FlightRoute must be
				// Serializable or Parcelable for putExtra to accept it.
				bookingFlightDeleteIntent.putExtra(BookingService.KEY_FLIGHT_TO_DELETE, flightRoute);
				getActivity().startService(bookingFlightDeleteIntent);
			}
		});
	}
	
	private void attachActivePassengersView(Itinerary.Passenger passenger) {
		View layout_elem_booking_active_passenger = inflater.inflate(R.layout.layout_elem_booking_active_passenger, layout_booking_active_passengers_hook, false);
		TextView text_booking_active_passenger_name = (TextView)layout_elem_booking_active_passenger.findViewById(R.id.text_booking_active_passenger_name);
		TextView text_booking_active_passenger_other = (TextView)layout_elem_booking_active_passenger.findViewById(R.id.text_booking_active_passenger_other);
		TextView text_booking_active_passenger_baggage = (TextView)layout_elem_booking_active_passenger.findViewById(R.id.text_booking_active_passenger_baggage);
		
		text_booking_active_passenger_name.setText(ViewFormatter.formatPassengerName(passenger));
		text_booking_active_passenger_other.setText(ViewFormatter.formatPassengerDetails(passenger));
		// The baggage value is shown with a kilogram suffix; for example, 20 becomes "20 kg".
		text_booking_active_passenger_baggage.setText(passenger.baggage_class + " kg");
		layout_booking_active_passengers_hook.addView(layout_elem_booking_active_passenger);
		
		ImageButton button_booking_active_passenger_baggage = (ImageButton)layout_elem_booking_active_passenger.findViewById(R.id.button_booking_active_passenger_baggage);
		button_booking_active_passenger_baggage.setTag(passenger);
		// Captured because inside the listener "this" is the anonymous class; the baggage fragment
		// reports back to this fragment as its target.
		final BookingActiveFragment fragment = this;
		button_booking_active_passenger_baggage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				EasyLipadBaseActivity hostActivity = (EasyLipadBaseActivity)getActivity();
            	Itinerary.Passenger passenger = (Itinerary.Passenger) view.getTag();
            	BaggageSelectFragment baggageSelectFragment = new BaggageSelectFragment(passenger);
            	baggageSelectFragment.setTargetFragment(fragment, -1); //set the target fragment to communicate back up the stack
            	// This goes through pushSubFragment directly rather than
            	// pushSubFragmentInViewPager, so it bypasses the view-pager hook; the receiver
            	// pops the back stack when the baggage result arrives.
            	hostActivity.pushSubFragment(baggageSelectFragment);
            }												
		});
		
		ImageButton text_booking_active_passenger_delete = (ImageButton)layout_elem_booking_active_passenger.findViewById(R.id.text_booking_active_passenger_delete);
		text_booking_active_passenger_delete.setTag(passenger);
		text_booking_active_passenger_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Itinerary.Passenger passenger = (Itinerary.Passenger) view.getTag();
				// Same flow as flight deletion: the dialog is shown here, and the receiver
				// dismisses it and redraws on PASSENGER_DELETED.
				ProgressDialog progressDialog = ((BookingActivity)getActivity()).sharedProgressDialog;
            	progressDialog.setMessage("Please wait, deleting passenger...");
            	progressDialog.show();
				Intent bookingPassengerDeleteIntent = new Intent(getActivity(),BookingService.class);
				bookingPassengerDeleteIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_PASSENGER_DELETE);
				bookingPassengerDeleteIntent.putExtra(BookingService.KEY_PASSENGER_TO_DELETE, passenger);
				getActivity().startService(bookingPassengerDeleteIntent);
			}
		});
	}
	
	/**
	 * Only the first fare row gets the "Total Fares" label, so each later currency shows just its
	 * amount below it.
	 */
	private void attachActiveFares(String fare, boolean includeHint) {
		View layout_elem_booking_active_fare = inflater.inflate(R.layout.layout_elem_booking_active_fare, layout_booking_active_fares_hook, false);
		TextView text_booking_fares_total = (TextView)layout_elem_booking_active_fare.findViewById(R.id.text_booking_fare_total);
		text_booking_fares_total.setText(fare);
		if(includeHint) {
			TextView text_booking_fares_hint = (TextView)layout_elem_booking_active_fare.findViewById(R.id.text_booking_fare_hint);
			text_booking_fares_hint.setText("Total Fares: "); //only show/bind hint once!
		}
		layout_booking_active_fares_hook.addView(layout_elem_booking_active_fare);
	}
	
	/**
	 * Does nothing when activeItinerary is null, which leaves the previous rows on screen. Fares
	 * get one row per currency key, so {EUR=240} yields "EUR 240.00"; the row order follows the
	 * map's key iteration.
	 */
	public void populateBookingOverview(BookingService.BookingOverviewResponse response) {
		if(response.activeItinerary != null){
			populateActiveView(response.activeItinerary);
			
			layout_booking_active_fares_hook.removeAllViews();
			// True only on the first pass of the loop.
			boolean includeHint = true;
			for(String key : response.totalFaresByCurrency.keySet()) {
				attachActiveFares(key + " " + response.totalFaresByCurrency.get(key) + ".00",  includeHint);
				includeHint = false;				
			}
		}		
	}
	
	/**
	 * Rebuilds the flight and passenger rows, then re-evaluates whether each add button may be
	 * shown.
	 */
	private void populateActiveView(Itinerary activeItinerary) {
		//bind flights of active itinerary to the flight hook
		layout_booking_active_flights_hook.removeAllViews();
		for(Itinerary.FlightRoute flightRoute: activeItinerary.flightRoutes){
			attachActiveFlightsView(flightRoute);
		}
				
		//bind passengers of active itinerary to the passenger hook
		layout_booking_active_passengers_hook.removeAllViews();
		for(Itinerary.Passenger passenger: activeItinerary.passengers){
			attachActivePassengersView(passenger);
		}
				
		//disable adding of new flights by changing button visibility
		View button_booking_add_flight_container = bookingOverviewFragmentView.findViewById(R.id.button_booking_add_flight_container);
		// Visibility is recomputed on every refill, so deleting the fourth flight brings the add
		// button back.
		if(activeItinerary.flightRoutes.size()<BOOKING_MAX_NO_FLIGHTS){
			button_booking_add_flight_container.setVisibility(View.VISIBLE);
		}else{
			button_booking_add_flight_container.setVisibility(View.GONE);
		}
				
		//disable adding of new passengers by changing button visibility
		View button_booking_add_passenger_container = bookingOverviewFragmentView.findViewById(R.id.button_booking_add_passenger_container);
		if(activeItinerary.passengers.size()<BOOKING_MAX_NO_PASSENGER){
			button_booking_add_passenger_container.setVisibility(View.VISIBLE);
		}else{
			button_booking_add_passenger_container.setVisibility(View.GONE);
		}
	}
}
