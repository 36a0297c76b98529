package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.FlightSearchResult;

import java.util.Calendar;

public class FlightDetailsFragment extends Fragment {
	
	// shown while a flight is being added, dismissed by FlightAddedToBookingReceiver
	private ProgressDialog progressDialogFlightAdd;
	private LayoutInflater inflater;
	
	// this will be supplied by parent activity
	private FlightSearchResultAdapter flightSearchResultDataAdapter;
	
	// used to specify which flight from the list the user selected
	private int selectedListItemIndex = -1;
	
	// used for displaying the current flight details from flight search results
	private TextView text_flight_details_from_to;
	private TextView text_flight_details_traveldate;
	private ViewGroup layout_elem_flight_segment_hook;
	private ViewGroup layout_elem_flight_tariff_hook;
	private ImageButton button_flight_details_roll_minus;
	private ImageButton button_flight_details_roll_plus;
	private Button button_flight_add;
	
	// used for keeping user selected tariff and its attached radio button
	private FlightSearchResult.Route.Tariff selectedTariff;
	private RadioButton radio_flight_tariff_item_selected;
	
	// public mutator for the list view's selected (checked) flight item
	public void setSelectedListItemIndex(int position) {
		this.selectedListItemIndex = position;
	}

	// public mutator for the parent activity specified data
	public void setListAdapter(FlightSearchResultAdapter adapter) {
		this.flightSearchResultDataAdapter = adapter;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// The dialog was created in onCreate and is dismissed here so it does not outlive the
		// fragment's activity.
		if(progressDialogFlightAdd.isShowing())
			progressDialogFlightAdd.dismiss();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialogFlightAdd = new ProgressDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;
		
		// inflate view hierarchy, set container flags to false
		ViewGroup layout_frg_flight_details = (ViewGroup) inflater.inflate(R.layout.layout_frg_flight_details, container, false);
		
		// query the reference for views that need to be manipulated later
		text_flight_details_from_to = (TextView) layout_frg_flight_details.findViewById(R.id.text_flight_details_from_to);
		text_flight_details_traveldate = (TextView) layout_frg_flight_details.findViewById(R.id.text_flight_details_traveldate);
		layout_elem_flight_segment_hook = (ViewGroup) layout_frg_flight_details.findViewById(R.id.layout_elem_flight_segment_hook);
		layout_elem_flight_tariff_hook = (ViewGroup) layout_frg_flight_details.findViewById(R.id.layout_elem_flight_tariff_hook);
		button_flight_details_roll_minus = (ImageButton) layout_frg_flight_details.findViewById(R.id.button_flight_details_roll_minus);
		button_flight_details_roll_plus = (ImageButton) layout_frg_flight_details.findViewById(R.id.button_flight_details_roll_plus);
		
		// defines the action for moving up the flight details by one item
		button_flight_details_roll_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the index at 0 or above. The minus button is also hidden at index 0
				// further down.
				if(selectedListItemIndex > 0) {
					selectedListItemIndex--;
					// update flight details views manually, do not reattach listener
					updateFlightDetailsView();
				}
			}
		});
		
		// defines the action for moving down the flight details by one item
		button_flight_details_roll_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the index at most getCount() - 1. With an empty adapter the condition is
				// never true.
				if(selectedListItemIndex < flightSearchResultDataAdapter.getCount() - 1) {
					selectedListItemIndex++;
					// update flight details views manually, do not reattach listener
					updateFlightDetailsView();
				}
			}
		});
		
		// defines the action for button flight add
		button_flight_add = (Button) layout_frg_flight_details.findViewById(R.id.button_flight_add);
		button_flight_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent without a selected tariff that has a price. Note that a tariff
				// shown without a radio button can never become selectedTariff.
				if(selectedTariff == null || selectedTariff.priceInt == null) {
					;
				} else {
					// A tariff still waiting for a tax update is blocked unless its price is
					// marked final. This is the same rule that decides whether a radio button is
					// attached below.
					if(selectedTariff.needsUpdateForTaxes() && !selectedTariff.skySalesPriceFinal) {
						;
					} else {
						
						// prepare SelectedFlight
						SelectedFlight flightToAdd = new SelectedFlight();
						flightToAdd.route = (FlightSearchResult.Route) flightSearchResultDataAdapter.getItemAsObject(selectedListItemIndex);
						// The travel date comes from the one-way or return request date.
						// getTravelDateFromListAdapter returns null when neither adapter flag is
						// set.
						flightToAdd.travelDate = getTravelDateFromListAdapter().getTime();
						flightToAdd.tariff = selectedTariff;
						progressDialogFlightAdd.setMessage("Please wait, adding selected flight to your travel...");
						// Stays up until FlightAddedToBookingReceiver or onDetach dismisses it.
						progressDialogFlightAdd.show();
						
						Intent bookingFlightAddIntent = new Intent(getActivity(), BookingService.class);
						bookingFlightAddIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_FLIGHT_ADD);
						bookingFlightAddIntent.putExtra(BookingService.KEY_FLIGHT_TO_ADD, flightToAdd);
						
						getActivity().startService(bookingFlightAddIntent);
					}
				}
			}
		});
		
		return layout_frg_flight_details;
	}
	
	
	
	/**
	 * Redraws everything for selectedListItemIndex. The adapter and a valid index must be set
	 * first, because the default index -1 is not a list position.
	 */
	private void updateFlightDetailsView() {
		
		// cache the flight details data object, lookup data from data adapter
		FlightSearchResult.Route flightDetails = (FlightSearchResult.Route) flightSearchResultDataAdapter.getItemAsObject(selectedListItemIndex);
		
		// reset button add state (invisible)
		selectedTariff = null;
		// Clears the previous route's selection before rebuilding. The add button reappears only
		// when tariffs exist or a button gets preselected.
		button_flight_add.setVisibility(View.GONE);
		
		// inject view data
		text_flight_details_from_to.setText(ViewFormatter.formatFromToRoute(flightDetails));
		text_flight_details_traveldate.setText(ViewFormatter.formatTravelDate(getTravelDateFromListAdapter()));
		
		// segments
		layout_elem_flight_segment_hook.removeAllViews();
		for(FlightSearchResult.Route.Segment segment : flightDetails.getSegmentCollection()) {
			
			// inflate layout
			ViewGroup flightSegmentLayout = (ViewGroup) inflater.inflate(R.layout.layout_elem_flight_segment, layout_elem_flight_segment_hook, false);
			// The view added is the one found by id. It must have no parent yet, because addView
			// rejects a child that already has one.
			View flightSegmentContainer = flightSegmentLayout.findViewById(R.id.layout_elem_flight_segment);
			
			// Segment rows are rebuilt from scratch on every roll. The hook was emptied above, so
			// old segments do not pile up.
			layout_elem_flight_segment_hook.addView(flightSegmentContainer);
			
			TextView text_segment_flightno =  (TextView) flightSegmentContainer.findViewById(R.id.text_segment_flightno);
			TextView text_segment_airport_takeoff = (TextView) flightSegmentContainer.findViewById(R.id.text_segment_airport_takeoff);
			TextView text_segment_airport_landing = (TextView) flightSegmentContainer.findViewById(R.id.text_segment_airport_landing);
			TextView text_segment_time_takeoff = (TextView) flightSegmentContainer.findViewById(R.id.text_segment_time_takeoff);
			TextView text_segment_time_landing = (TextView) flightSegmentContainer.findViewById(R.id.text_segment_time_landing);
			TextView text_segment_airline = (TextView) flightSegmentContainer.findViewById(R.id.text_segment_airline);
			
			text_segment_flightno.setText(segment.flightNo);
			text_segment_airport_takeoff.setText(ViewFormatter.formatFromToFlightDetails(segment.takeOff.airport));
			text_segment_airport_landing.setText(ViewFormatter.formatFromToFlightDetails(segment.landing.airport));
			text_segment_time_takeoff.setText(segment.takeOff.localTimeString);
			text_segment_time_landing.setText(segment.landing.localTimeString);
			text_segment_airline.setText(AirlineResolver.resolveAirlineForSegment(segment));
		}
		
		FlightSearchResult.Route.Tariff lowestTariff = flightDetails.getLowestTariff();		
		
		// tariffs (needs a bit of code for radio button selection)
		layout_elem_flight_tariff_hook.removeAllViews();
		
		// check for no available tariffs
		if(flightDetails.getTariffCollection().size() == 0) {
			
			ViewGroup errorLayout = (ViewGroup) inflater.inflate(R.layout.layout_elem_generic_error, 
					layout_elem_flight_tariff_hook, false);
			
			TextView errorText = (TextView) errorLayout.findViewById(R.id.text_easy_generic_error);
			errorText.setText("Price not available.");
			
			layout_elem_flight_tariff_hook.addView(errorLayout);
			
		} else {
			button_flight_add.setVisibility(View.VISIBLE);
		}
		
		for(FlightSearchResult.Route.Tariff tariff : flightDetails.getTariffCollection()) {

			// inflate layout
			ViewGroup tariffLayout = (ViewGroup) inflater.inflate(R.layout.layout_elem_flight_tariff, layout_elem_flight_tariff_hook, false);
			View tariffContainer = tariffLayout.findViewById(R.id.layout_elem_flight_tariff);
			
			// add layout
			layout_elem_flight_tariff_hook.addView(tariffContainer);
			
			// -----------
			// adapt radio button (needs logic)
			// only attach radio buttons to non-0 price tariffs
			
			if(tariff.priceInt != null && tariff.priceInt > 0) {
				// only tariffs whose price needs no further tax update get a radio button
				if(!tariff.needsUpdateForTaxes() || tariff.skySalesPriceFinal) {
					
					// to this point priceInt is present and is > 0
					// and prices are final no further update needed
					
					// create radio button
					ViewGroup radio_flight_tariff_item_hook = (ViewGroup) tariffContainer.findViewById(R.id.radio_flight_tariff_item_hook);
					RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
					RadioButton radio_flight_tariff_item = new RadioButton(getActivity());
					// The price doubles as the view id.
					radio_flight_tariff_item.setId(tariff.priceInt);
					radio_flight_tariff_item_hook.addView(radio_flight_tariff_item, layoutParams);
					
					// attach tariff to tag
					radio_flight_tariff_item.setTag(tariff);
					
					// Preselects the button whose price matches the lowest tariff, so the add
					// button starts with a valid selection.
					if(lowestTariff != null && tariff.priceInt == lowestTariff.priceInt) {
						radio_flight_tariff_item.setChecked(true);
						
						selectedTariff = tariff;
						radio_flight_tariff_item_selected = radio_flight_tariff_item;
						button_flight_add.setVisibility(View.VISIBLE);
					}
					
					// checking a radio button selects its tariff and unchecks the previous one
					radio_flight_tariff_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Buttons are told apart by identity, as two tariffs may have the same
							// price. Re-checking the selected button does nothing.
							if(isChecked && 
									buttonView != radio_flight_tariff_item_selected) {
								
								// if this is not a selected radio button, it is checked,
								// deselect previous, select this.
								
								FlightSearchResult.Route.Tariff attachedTariff = (FlightSearchResult.Route.Tariff) buttonView.getTag();
								selectedTariff = attachedTariff;
								
								// Each radio button sits in its own hook rather than a shared
								// RadioGroup, so only one can be checked only if the previous one
								// is unchecked here by hand.
								if(radio_flight_tariff_item_selected != null) {
									radio_flight_tariff_item_selected.setChecked(false);
								}
								radio_flight_tariff_item_selected = (RadioButton)buttonView;
								
								// show button flight add if hidden
								button_flight_add.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
			
			// -------------
			// inject tariff name, price (raw)
			TextView text_tariff_price = (TextView) tariffContainer.findViewById(R.id.text_tariff_price);
			TextView text_tariff_name = (TextView) tariffContainer.findViewById(R.id.text_tariff_name);
			ViewFormatter.formatFlightDetailsPrice(text_tariff_price, tariff);
			ViewFormatter.formatFlightDetailsTariffName(text_tariff_name, tariff);

		}

		// enable or disable roll buttons based on index
		if(selectedListItemIndex == 0)
			button_flight_details_roll_minus.setVisibility(View.INVISIBLE);
		else
			button_flight_details_roll_minus.setVisibility(View.VISIBLE);

		// With a single item, index 0 hides both roll buttons.
		if(selectedListItemIndex == flightSearchResultDataAdapter.getCount() - 1)
			button_flight_details_roll_plus.setVisibility(View.INVISIBLE);
		else
			button_flight_details_roll_plus.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Returns null when the adapter is neither one-way nor return. The one-way flag wins if both
	 * are set.
	 */
	private Calendar getTravelDateFromListAdapter() {
		
		// determine how to compute travel date based on listAdapter fields
		
		Calendar returnValue = null;
		
		if(flightSearchResultDataAdapter.getIsListViewOneWay() == true) {
			// retrieve order travel date
			returnValue = flightSearchResultDataAdapter.getFlightSearchRequest().travelDate;
		} else if(flightSearchResultDataAdapter.getIsListViewReturn() == true) {
			// retrieve return travel date
			returnValue = flightSearchResultDataAdapter.getFlightSearchRequest().travelDateReturn;
		}
		
		return returnValue;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// set title for fragment
		getActivity().setTitle("Flight Details");
		
		// Runs on every start, so the view is rebuilt from the adapter after returning to this
		// screen.
		updateFlightDetailsView();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// register local broadcast listener
		EasyLipadApplication.flightAddedToBookingReceiver = new FlightAddedToBookingReceiver();
		IntentFilter filter_broadcast_svc_flightadded = new IntentFilter();
		filter_broadcast_svc_flightadded.addAction(BookingService.BROADCAST_SVC_RESULT_FLIGHT_ADDED);
		
		// register the above receiver
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				EasyLipadApplication.flightAddedToBookingReceiver, 
				filter_broadcast_svc_flightadded);
	}


	@Override
	public void onPause() {
		super.onPause();
		// Balances the registration in onResume. Broadcasts that arrive while paused are not
		// delivered to this fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				EasyLipadApplication.flightAddedToBookingReceiver);
	}

	/**
	 * This local broadcast receiver listens for a flight added to the booking.
	 */
	public class FlightAddedToBookingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action; the check repeats it.
			if(intent.getAction().equals(BookingService.BROADCAST_SVC_RESULT_FLIGHT_ADDED) == true) {
				// switch to view booking screen
				
				if(progressDialogFlightAdd.isShowing())
					progressDialogFlightAdd.dismiss();
				
				// Runs only between onResume and onPause, while the fragment is attached, so
				// getActivity() is available.
				Intent bookingIntent = new Intent(getActivity(), BookingActivity.class);
		    	startActivity(bookingIntent);
			}
		}
	}

}
