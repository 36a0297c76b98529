package com.quanera.easylipad.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanera.apps.ViewUtil;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightSearchRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This Fragment receives from user's input the parameterized data for flight search service.
 * What is submitted are the following: (a) departure airport (b) destination airport (c) date of travel 
 * 
 * Use Notes: 
 *    This Fragment must be instantiated by adding a Fragment instance 
 *    to a FragmentTransaction.
 * Requirements:
 *    (1) The host activity must implement FlightSearchRequestDispatcher to 
 *           dispatch a search request to the service provider's server.  
 */

public class FlightSearchFragment extends Fragment implements AirportSelectFragment.AirportSelectListener {

	//// Begin Class Definition
	
	/* identifies a param key for search job id */
	public static final String PARAM_KEY_FLIGHTSEARCH_REQUEST_JOBID = "jobid_to_flightsearchrequestobject";
	
	/* class implements this interface that enables search request dispatch */
	public static interface FlightSearchRequestDispatcher {
	
		/* called by this class to dispatch a flight search request to a remote destination */
		public void dispatchFlightSearchRequest(int jobId);
		
	}
	
	//// End Class Definition
	
	//// Begin Class Definition
	public class SubmitOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The checks run in field order, so only the first missing value gets the error and
			// the focus. Later fields are not flagged until it is filled.
			if (airportDeparture == null) {
				airportDepartureView.setError("Please select the airport of departure.");
				airportDepartureView.requestFocus();
			} else if (airportDestination == null) {
				airportDestinationView.setError("Please select the airport of destination.");
				airportDestinationView.requestFocus();
			} else if (travelDate == null) {
				travelDateView.setError("Please select the date of travel.");
				travelDateView.requestFocus();
			} else if (isRoundTrip && travelDateReturn == null) {
				travelDateReturnView.setError("Please select the date of return.");
				travelDateReturnView.requestFocus();
			} else {
				// One adult and no children are always sent; the screen offers no passenger input.
				int noOfPassengers_ADULT = 1;
				int noOfPassengers_CHILD = 0;
			    FlightSearchRequest flightSearchRequest = new FlightSearchRequest(
							null,
							null,
							airportDeparture.code,
							airportDestination.code,
							travelDate,
							isRoundTrip ? travelDateReturn : null,
							noOfPassengers_ADULT,
							noOfPassengers_CHILD);
				
				// create a service job so that the app will know what pull if 
				// the service returns some results
				EasyLipadApplication.ServiceJob serviceJob = new EasyLipadApplication.ServiceJob();
				// The job is stored under its id before the host is called. This lets the host,
				// given only the id, find the request through EasyLipadApplication.
				serviceJob.jobRequest = flightSearchRequest;
				
				// get a token to identify search job
				int jobId = EasyLipadApplication.pullServiceJobId();
				
				// submit your job for running 
				EasyLipadApplication.putServiceJob(jobId, serviceJob);
				
				// Then send to the host a search request with the jobid.
				requestDispatcher.dispatchFlightSearchRequest(jobId);
				
			 }
			}
	}
	//// End Class Definition
	
	
	//// THE FOLLOWINGS ARE ARGUMENT KEY-VALUE PAIRS to be passed in via a Fragment setArguments(Bundle) 
	
	/* parameter specifies the direction of the trip: (a) departure (b) return (c) unused */
	public static final String PARAM_KEY_AIRPORT_TYPE = "WHICH_AIRPORT_TYPE"; 
	/**
	 * These values name the direction for both airports and dates. DEPART selects the departure
	 * date, and DEST selects the return date.
	 */
	public static final String PARAM_VALUE_AIRPORT_DEPART = "AIRPORT_TYPE_DEPARTURE";
	public static final String PARAM_VALUE_AIRPORT_DEST = "AIRPORT_TYPE_DESTINATION";
	
	/* parameter specifies a TravelDate as the pre-selection to the date selector */
	public static final String PARAM_KEY_DATE_PRESELECTED = "DATE_PRESELECT";
	
	/* parameter specifies a TravelDate as the selection start of the date selector */
	public static final String PARAM_KEY_DATE_RANGE_FROM = "DATE_RANGE_FROM";
	
	
	/* use this recipe to obtain a user selection of airport */
	public static final String USER_SELECT_AIRPORT = "USER_SELECTED_AIRPORT";
	
	/* use this recipe to obtain a user selection of date  */
	public static final String USER_SELECT_DATE = "USER_SELECTED_DATE";
	
	 
	//// THE FOLLOWINGS ARE ARGUMENT KEY-VALUE PAIRS to be passed in via a Fragment setArguments(Bundle) 

	/* parameter specifies the identification of organization that owns licensed airline companies */
	public static final String PARAM_VALUE_AIRLINES = "AIRLINES_FOR_TRAVEL";
	
	/* parameter specifies the code of the departure airport */
	public static final String PARAM_KEY_AIRPORT_DEPART = "WHICH_AIRPORT_DEPARTURE";
	
	/* parameter specifies the code of the destination airport */
	public static final String PARAM_KEY_AIRPORT_DEST = "WHICH_AIRPORT_DESTINATION";
	
	/* parameter specifies the departure TravelDate of usual Airline.TravelDate Object */
	public static final String PARAM_KEY_TRAVELDATE_DEPART = "WHICH__TRAVELDATE_DEPART";
	
	/* parameter specifies the return TravelDate of usual Airline.TravelDate Object */
	public static final String PARAM_KEY_TRAVELDATE_RETURN = "WHICH_TRAVELDATE_RETURN";
	
	////

	/* used to roll one day a given Calendar to the previous day */
	public static final int ROLL_DIRECTION_DECR = -1;
	
	/* used to roll one day a given Calendar to the next day */	
	public static final int ROLL_DIRECTION_INCR = 1;
	
	/* send search request through this dispatcher */
	private FlightSearchRequestDispatcher requestDispatcher;
	
	//// Backing fields for UI widgets in the View of this fragment
	private EditText airportDepartureView;
	private EditText airportDestinationView;
	private TextView travelDateView;
	private TextView travelDateReturnView;
	private Button buttonOneWayView;
	private Button buttonRoundTripView;
	private LinearLayout travelDateReturnLayout;
	
	/* whether the search is oneway or roundtrip */
	private static final boolean ROUND_TRIP_DEFAULT = true;
	/**
	 * Round trip is the starting mode, so onStart shows the return section and creates a default
	 * return date.
	 */
	private Boolean isRoundTrip = ROUND_TRIP_DEFAULT;
	
	//// Backing fields for receiving user-selection 
	private Airport airportDeparture;
	private Airport airportDestination;
	private Calendar travelDate;
	private Calendar travelDateReturn;
	
	/* return the departure airport */
	@Override
	public Airport getDepartureAirport() {
		return airportDeparture;
	}
	
	
	@Override
	public void onDetach() {
		// The dispatcher belongs to the host activity, so the reference is dropped when detached.
		super.onDetach();
		// release the dispatcher
		requestDispatcher = null;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement FlightSearchRequestDispatcher, or attaching fails at once. The
		// selector and menu code also cast the host to EasyLipadBaseActivity.
		if (!(activity instanceof FlightSearchRequestDispatcher)) {
			throw new IllegalArgumentException("Fragment cannot run without FlightSearchRequestDispatcher");
		}
		// attach the request dispatcher
		requestDispatcher = (FlightSearchRequestDispatcher)activity;
	}

	/* when user selects to specify an airport, use this selector fragment */
	private void openAirportSelectFragment(String whichAirportDirection) {
		EasyLipadBaseActivity hostActivity = (EasyLipadBaseActivity)getActivity();
		AirportSelectFragment airportSelectFragment = new AirportSelectFragment();
		airportSelectFragment.setWhichAirportDirection(whichAirportDirection);
		// The target lets the selector reach this fragment through getTargetFragment(). The
		// request code is the value of Activity.RESULT_OK.
		airportSelectFragment.setTargetFragment(this, Activity.RESULT_OK);
		hostActivity.pushSubFragment(airportSelectFragment);
	}
	
	/*
	 * when user selects to specify a date of travel, use this selector fragment
	 * @param preSelectedDate is the cursor date position whenever the 
	 * selector fragment is first displayed
	 * @param rangeFromDate is the 'date earliest possible' a user can start to 
	 * navigate for date selection 
	 * @param whichAirportDirection determines what date this method sets back 
	 * when the selector fragment finishes 
	 */
	private void openTravelDateSelectFragment(
			String whichAirportDirection,
			Date rangeFromDate,
			Date preSelectedDate) {
		EasyLipadBaseActivity hostActivity = (EasyLipadBaseActivity)getActivity();
		DateSelectFragment dateSelectFragment = new DateSelectFragment();
		dateSelectFragment.setWhichAirportDirection(whichAirportDirection);
		dateSelectFragment.setRangeFromDate(rangeFromDate);
		dateSelectFragment.setPreSelectedDate(preSelectedDate);
		dateSelectFragment.setTargetFragment(this, Activity.RESULT_OK);
		hostActivity.pushSubFragment(dateSelectFragment);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_flight_search, menu);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean eventHandled = false;
		switch (item.getItemId()) {
		// This item opens a RoutingTableFragment on top of this fragment and consumes the event.
		case R.id.menu_item_context_menu :
			// instantiate a RoutingTableFragment instance
			EasyLipadBaseActivity hostActivity = (EasyLipadBaseActivity)getActivity();
			RoutingTableFragment routingTableFragment  = new RoutingTableFragment(); 
			routingTableFragment.setTargetFragment(this, Activity.RESULT_OK);
			hostActivity.pushSubFragment(routingTableFragment);
			
			eventHandled = true;
			break;
		default :
			eventHandled = super.onOptionsItemSelected(item); 
		}
		return eventHandled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
		// fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(
			LayoutInflater inflater, 
			ViewGroup container, 
			Bundle savedInstanceState) {
		View searchFragmentView = inflater.inflate(R.layout.layout_frg_flightsearch, container, false);
		
		/* use the retrieve the reference of the text fields */
		airportDepartureView = (EditText)searchFragmentView.findViewById(R.id.layout_textview_airport_departure);
		airportDestinationView = (EditText)searchFragmentView.findViewById(R.id.layout_textview_airport_destination);
		airportDepartureView.setCursorVisible(false);
		airportDestinationView.setCursorVisible(false);
		airportDepartureView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		/* retrieve the click intents of the image buttons */
		ImageButton buttonAirportDepartureView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_airport_departure);
		ImageButton buttonAirportDestinationView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_airport_destination);
		
		/* retrieve the reference to the traveldate text view */
		travelDateView = (TextView)searchFragmentView.findViewById(R.id.layout_textview_traveldate);
		travelDateView.setCursorVisible(false);
		
		/* retrieve the click intents of the traveldate buttons */
		ImageButton buttonTravelDateMinusView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_traveldate_minus);
		ImageButton buttonTravelDatePlusView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_traveldate_plus);
		
		/* retrieve the reference to the traveldatereturn text view */
		travelDateReturnView = (TextView)searchFragmentView.findViewById(R.id.layout_textview_traveldatereturn);
		travelDateReturnView.setCursorVisible(false);
		
		/* retrieve the click intents of the traveldatereturn buttons */
		ImageButton buttonTravelDateReturnMinusView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_traveldatereturn_minus);
		ImageButton buttonTravelDateReturnPlusView = (ImageButton)searchFragmentView.findViewById(R.id.layout_imagebutton_traveldatereturn_plus);
		
		/* retrieve the reference to the wrapper of the traveldate return selector */
		travelDateReturnLayout = (LinearLayout)searchFragmentView.findViewById(R.id.layout_wraps_travelreturndate);
		
		/* retrieve the references to the togglebuttons */
		buttonOneWayView = (Button)searchFragmentView.findViewById(R.id.layout_button_oneway);
		buttonRoundTripView = (Button)searchFragmentView.findViewById(R.id.layout_button_roundtrip);
		
		////
		//' click listeners for the text fields and selector buttons 
		
		airportDepartureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// push onto backstack the selectAirportFragment
				openAirportSelectFragment(PARAM_VALUE_AIRPORT_DEPART);
			}
		});
		//' make the airport field virtually read-only thru pure software
		ViewUtil.installTouchIgnore(airportDepartureView);
		
		buttonAirportDepartureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// push onto backstack the selectAirportFragment
				openAirportSelectFragment(PARAM_VALUE_AIRPORT_DEPART);
			}
		});
		
		//' make the airport field virtually read-only thru pure software
		ViewUtil.installTouchIgnore(airportDestinationView);
		
		airportDestinationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// basic rule is the departure airport must have been selected 
				if (airportDeparture == null) {
					airportDepartureView.setError("Please select the departure airport first.");
					airportDepartureView.requestFocus();
				} else { 
				// push onto backstack the selectAirportFragment
				openAirportSelectFragment(PARAM_VALUE_AIRPORT_DEST);
				}
			}
		});
		
		buttonAirportDestinationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// basic rule is the departure airport must have been selected 
				if (airportDeparture == null) {
					airportDepartureView.setError("Please select the departure airport first.");
					airportDepartureView.requestFocus();
				} else { 
				// push onto backstack the selectAirportFragment
				openAirportSelectFragment(PARAM_VALUE_AIRPORT_DEST);
				}
			}
		});
		
		
		//' listener for the TravelReturnDate selectors
		
		buttonOneWayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideReturnDateView();
			}
		});
		
		buttonRoundTripView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReturnDateView();
			}
		});
		
		//' listeners for the TravelDate selectors
		
		travelDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Date selection can't start before the current moment. The cursor starts on the
				// chosen departure when there is one, otherwise on now.
				Date rangeFromDate = new Date();
				Date preSelectedDate = travelDate == null ? rangeFromDate : travelDate.getTime();
				openTravelDateSelectFragment(PARAM_VALUE_AIRPORT_DEPART, rangeFromDate, preSelectedDate);
			}
		});
		//' make the date field virtually read-only thru pure software
		ViewUtil.installTouchIgnore(travelDateView);
		
		buttonTravelDatePlusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rollCalendarByDay(travelDate, ROLL_DIRECTION_INCR);
				// if the departure becomes later than the return date
				if (syncTravelDates(
						/* do not override the departure date*/false)) {
					updateTravelDateReturnView();
				}
				updateTravelDateView();
			}
		});

		buttonTravelDateMinusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// compare the date of travel 
				if (travelDate.getTime().compareTo(new Date()) >= 0) {
					rollCalendarByDay(travelDate, ROLL_DIRECTION_DECR);
					updateTravelDateView();
				} else {
					travelDateView.setError("Please select a travel date from today.");
					travelDateView.requestFocus();
				}
			}
		});
		
		//' listeners for the TravelReturnDate selectors
		
		//' make the date field virtually read-only thru pure software
		ViewUtil.installTouchIgnore(travelDateReturnView);
		
		travelDateReturnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (travelDate != null) {
					// allow the selection to start from the departure date
					Date rangeFromDate = travelDate.getTime();
					Date preSelectedDate = travelDateReturn == null ? rangeFromDate : travelDateReturn.getTime();
					openTravelDateSelectFragment(PARAM_VALUE_AIRPORT_DEST, rangeFromDate, preSelectedDate);
				} else {
					// travel date must first be entered
					travelDateView.setError("Please select the date of departure first.");
					travelDateView.requestFocus();
				}
			}
		});
		
		buttonTravelDateReturnPlusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rollCalendarByDay(travelDateReturn, ROLL_DIRECTION_INCR);
				updateTravelDateReturnView();
			}
		});

		buttonTravelDateReturnMinusView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// compare the return date from today
				if (travelDateReturn.getTime().compareTo(new Date()) >= 0) {
					rollCalendarByDay(travelDateReturn, ROLL_DIRECTION_DECR);
					// if the return date becomes earlier than the departure date
					if (syncTravelDates(
							/* do override the departure date*/ true)) {
						updateTravelDateView();
					}
					updateTravelDateReturnView();
				} else {
					travelDateReturnView.setError("Please select a travel date from today.");
					travelDateReturnView.requestFocus();
				}
			}
		});
		
		////
		// find reference to the submit button
		Button buttonSearchSubmitView = (Button)searchFragmentView.findViewById(R.id.layout_button_searchsubmit);
		
		buttonSearchSubmitView.setOnClickListener(new SubmitOnClickListener());
		
		////
		return searchFragmentView;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// clear error messages 
		airportDepartureView.setError(null);
		airportDestinationView.setError(null);
		airportDepartureView.setError(null, null);
		airportDestinationView.setError(null, null);
		airportDepartureView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// clean up references from heap
		airportDepartureView = null;
		airportDestinationView = null;
		travelDateView = null;
		travelDateReturnView = null;
		buttonOneWayView = null;
		buttonRoundTripView = null;
		travelDateReturnLayout = null;
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
    }
    
    @Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle("Flight Search");
		/* set back the selected airport since it could have changed from the search fragment */
		if (airportDeparture != null) { 
			airportDepartureView.setText(ViewFormatter.formatAirportLine1(airportDeparture));
		} else {
			airportDepartureView.setText("");
		}
		if (airportDestination != null) {
			airportDestinationView.setText(ViewFormatter.formatAirportLine1(airportDestination));
		} else {
			airportDestinationView.setText("");
		}
		airportDepartureView.setError(null);
		airportDestinationView.setError(null);
		
		////
		
		/* set the travel date only if it has been set before */
		if (travelDate != null) {
			updateTravelDateView();
		} else {
			// This holds the current moment, time of day included. Adding one day makes the
			// default departure tomorrow. Example: opened on the 10th gives the 11th.
			travelDate = new GregorianCalendar();
			//! roll the travel date by one day to advance by one day from today
			rollCalendarByDay(travelDate, ROLL_DIRECTION_INCR);
			updateTravelDateView();
		}
		
		/* set the travel date return only if it has been set and its related widgets */
		if (isRoundTrip) {
			showReturnDateView();
			if (travelDateReturn != null) {
				updateTravelDateReturnView();
			} else {
				// The default return is four days from today, which is three days after the
				// default departure. Example: opened on the 10th, departure is the 11th and return
				// is the 14th.
				travelDateReturn = new GregorianCalendar();
				//! advance the return date by 4 days from today
				incrementCalendarByDays(travelDateReturn, 4);
				updateTravelDateReturnView();
			}
		} else {
			hideReturnDateView();
		}
		
		//// initialize error views
		travelDateView.setError(null);
		travelDateReturnView.setError(null);
	}

	/* called to ensure that the user cannot specify the departure to be later than the return
	 * followed up calls to updateTravelDateView or updateTravelDateReturnView are then needed 
	 * @param takeawayReturnDate if true, the departure date is set to the return date in case 
	 * the departure becomes later, otherwise, the return date is set to the departure date
	 * @return whether one of the dates was changed */
	private boolean syncTravelDates(boolean takeawayReturnDate) {
		boolean datesChanged = false;
		// when user set the departure later than return date
		if (travelDate.compareTo(travelDateReturn) == 1) {
			if (takeawayReturnDate) {
				// the departure date must then be set equal to the return date
				travelDate.setTime(travelDateReturn.getTime());
			} else {
				// the return date must then be set equal to the departure date
				travelDateReturn.setTime(travelDate.getTime());
			}
			datesChanged = true;
		}
		return datesChanged;
	}

	/* called to set user-visible field */ 
	private void updateTravelDateView() {
		// The view reference is null between onDestroyView and the next onCreateView, for example
		// while a selector fragment is on top. The backing field is still up to date, and onStart
		// redraws it.
		if (travelDateView != null) {
			travelDateView.setText(ViewFormatter.formatTravelDate(travelDate));
			travelDateView.setError(null);
		}
	}
	
	private void updateTravelDateReturnView() {
		// Null while the view is destroyed. onStart redraws from travelDateReturn.
		if (travelDateReturnView != null) {
			travelDateReturnView.setText(ViewFormatter.formatTravelDate(travelDateReturn));
			travelDateReturnView.setError(null);
		}
	}
	
	/* set the return date section visible */
	private void showReturnDateView() {
		// This needs the toggle buttons and layout from onCreateView. It is only called from view
		// listeners and onStart.
		isRoundTrip = true;
		buttonOneWayView.setSelected(false);
		buttonRoundTripView.setSelected(true);
		travelDateReturnLayout.setVisibility(View.VISIBLE);
	}
	
	/* set the return date section invisible */
	private void hideReturnDateView() {
		// travelDateReturn is kept when the section is hidden. Submit leaves it out for one-way
		// trips.
		isRoundTrip = false;
		buttonOneWayView.setSelected(true);
		buttonRoundTripView.setSelected(false);
		travelDateReturnLayout.setVisibility(View.GONE);
	}
	
	/* called by the child selector fragment to return a user selection of airport back to this fragment
	 * @param selectedAirport is the user selected airport
	 * @param whichAirportDirection tells whether the departure or destination airport was selected */
	public void setSelectedAirport(Airport selectedAirport, String whichAirportDirection) {
		// if user specifies the departure airport
		if (whichAirportDirection.equals(PARAM_VALUE_AIRPORT_DEPART)) {
			// but prevent double setting to remove anomalies 
			if (airportDeparture != null && airportDeparture.code.equals(selectedAirport.code)) {
				return ; 
			}
			// set the backing field
			airportDeparture = selectedAirport; 
			// a new departure airport invalidates the selected destination airport
			airportDestination = null; 
			// set the user-visible field
			if (airportDepartureView != null) {
				airportDepartureView.setText(ViewFormatter.formatAirportLine1(airportDeparture));
				airportDepartureView.setError(null);
			}
			if (airportDestinationView != null) {
				airportDestinationView.setText("");
				airportDestinationView.setError(null);
			}
		}
		// if user specifies the destination airport
		if (whichAirportDirection.equals(PARAM_VALUE_AIRPORT_DEST)) {
			airportDestination = selectedAirport; 
			if (airportDestinationView != null) {
				airportDestinationView.setText(ViewFormatter.formatAirportLine1(airportDestination));
				airportDestinationView.setError(null);
			}
		}
	}
	
	/* called by the child selector fragment to return a user selection of date back to this fragment
	 * @param selectedDate is the user-selected date
	 * @param whichAirportDirection tells whether the departure or return date was selected */
	public void setSelectedTravelDate(Date selectedDate, String whichAirportDirection) {
		// if user specifies the departure date
		if (whichAirportDirection.equals(PARAM_VALUE_AIRPORT_DEPART)) {
			// This mutates the existing calendar, so travelDate must already be set, which onStart
			// guarantees. The departure wins here: a later departure drags the return date forward
			// to match.
			travelDate.setTime(selectedDate);
			// if the departure becomes later than the return date
			if (syncTravelDates(
					/* do not override the departure date*/false)) {
				updateTravelDateReturnView();
			}
			updateTravelDateView();
		}
		// if user specifies the destination date
		if (whichAirportDirection.equals(PARAM_VALUE_AIRPORT_DEST)) {
			// The return wins here: an earlier return pulls the departure back to match.
			travelDateReturn.setTime(selectedDate);
			// if the return date becomes earlier than the departure date
			if (syncTravelDates(
					/* do override the departure date*/true)) {
				updateTravelDateView();
			}
			updateTravelDateReturnView();
		}
	}
	
	/**
	 * Rolls the given calendar by one day, carrying over to the next or previous year.
	 * @param rollDirection indicates the direction of roll (a) forward (b) backward 
	 */
	private void rollCalendarByDayOfYear(Calendar calendar, int rollDirection) {
		// if forward, check for the last day of the year
		if (rollDirection == ROLL_DIRECTION_INCR) {
			// Calendar.roll changes one field without carrying into larger ones, so the year
			// boundary is handled by hand. Example: in a 365-day year, day 364 rolls to day 365.
			// Day 365 instead moves the year forward and sets day 1.
			if (calendar.get(Calendar.DAY_OF_YEAR) 
					< calendar.getActualMaximum(Calendar.DAY_OF_YEAR)) {
				calendar.roll(Calendar.DAY_OF_YEAR, 1);
			} else if (calendar.get(Calendar.DAY_OF_YEAR) 
					== calendar.getActualMaximum(Calendar.DAY_OF_YEAR)) {
				// roll the day of year to Jan 1 and roll the year by one
				calendar.roll(Calendar.YEAR, 1);
				// The year is moved first, so that the minimum day of year is taken from the new
				// year.
				calendar.set(Calendar.DAY_OF_YEAR, 
						calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
			} else {
				throw new IllegalStateException("Calendar day of year with illegal value.");
			}
		}
		
		// if backward, check for the first day of the year
		if (rollDirection == ROLL_DIRECTION_DECR) {
			// Going back from day 1, the year moves back first. The day is then set to that year's
			// actual maximum, 365 or 366.
			if (calendar.get(Calendar.DAY_OF_YEAR) 
					> calendar.getActualMinimum(Calendar.DAY_OF_YEAR)) {
				calendar.roll(Calendar.DAY_OF_YEAR, -1);
			} else if (calendar.get(Calendar.DAY_OF_YEAR) 
					== calendar.getActualMinimum(Calendar.DAY_OF_YEAR)) {
				// roll the day of year to Dec-31 and roll backward the year by one
				calendar.roll(Calendar.YEAR, -1);
				calendar.set(Calendar.DAY_OF_YEAR, 
						calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
			} else {
				throw new IllegalStateException("Calendar day of year with illegal value.");
			}
		}
	}
	
	/* moves the given calendar one day forward or backward */
	private void rollCalendarByDay(Calendar calendar, int rollDirection) {
		if (rollDirection == ROLL_DIRECTION_INCR) {
			// Unlike roll, add carries into month and year. Example: the last day of a year plus
			// one gives day 1 of the next year. Direction values other than plus or minus one
			// leave the calendar unchanged.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		if (rollDirection == ROLL_DIRECTION_DECR) {
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		}
	}
	
	
	private void incrementCalendarByDays(Calendar calendar, int howManyDays) {
		// Only a forward move of at least one day is accepted. Zero or a negative count throws.
		if (howManyDays < 1) {
			throw new IllegalArgumentException();
		}
		calendar.add(Calendar.DAY_OF_YEAR, howManyDays);
	}
	
}
