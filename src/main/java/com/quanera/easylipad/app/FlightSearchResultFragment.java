/*
 * Runs a flight search and shows its results as they arrive. On the first onStart it pulls a
 * FlightSearchRequest job from EasyLipadApplication by jobId and installs a new adapter tagged
 * with a random UUID. It then starts FlightSearchService once for each airline that serves the
 * route, each with its own per-airline job. Every airline gets a status bar that moves from
 * loading to done, timeout or error. A broadcast receiver, held in an application field, merges
 * each result whose UUID matches the current adapter and redraws the one-way list sorted by time.
 * Status bars are cached by airline code and rebuilt on each later onStart, and the minus and plus
 * buttons switch between the outbound and return lists.
 */
package com.quanera.easylipad.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airline;
import com.quanera.easylipad.service.FlightRoutingFacade;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FlightSearchResultFragment extends ListFragment {

	/**
	 * Broadcast action and extra key that FlightSearchBroadcastReceiver listens for. The extra
	 * holds a serialized FlightSearchResult.
	 */
	public static final String BROADCAST_SVC_RESULT_FLIGHTS = "BROADCAST_SVC_RESULT_FLIGHTS";
	public static final String SVC_RESULT_KEY_FLIGHTS = "SVC_RESULT_KEY_FLIGHTS";
	
	/**
	 * Extra sent to the service only in test mode. Its value is the string form of true, not a
	 * boolean extra.
	 */
	public static final String PARAM_KEY_TEST_MODE = "TEST_MODE";

	/**
	 * Codes understood only by updateAirlineStatusBar, each paired with the text it shows.
	 */
	private static final int AIRLINE_STATUS_LOADING = 0;
	private static final int AIRLINE_STATUS_DONE = 1;
	private static final int AIRLINE_STATUS_TIMEOUT = 2;
	private static final int AIRLINE_STATUS_ERROR = 3;
	private static final String AIRLINE_STATUS_DISP_LOADING = "Loading...";
	private static final String AIRLINE_STATUS_DISP_DONE = "Flights: ";
	private static final String AIRLINE_STATUS_DISP_TIMEOUT = "Timeout!";
	private static final String AIRLINE_STATUS_DISP_ERROR = "Error!";
	
	private View containerHeaderDirectionView;
	private ViewGroup containerAirlinestatusHookView;

	private TextView fromToText;
	private TextView dateText;

	/**
	 * Maps an airline code to its status bar frame. The frame's tag holds the last
	 * FlightSearchResult for that airline, and finishAirlineStatusBar ignores any airline missing
	 * from this map.
	 */
	private Map<String, View> airlineStatusbarCache = new HashMap<String, View>();

	/**
	 * True by default so the first onStart runs the search. It is cleared afterwards, so returning
	 * from the details screen only rebuilds the view.
	 */
	private boolean autoStartSearch = true;
	private ImageButton button_searchresult_direction_minus;
	private ImageButton button_searchresult_direction_plus;
	
	private boolean testMode;
	/**
	 * Id of the job that holds the whole request. It must be set with setNextJobId before the
	 * first onStart.
	 */
	private int jobId = 0;

	public FlightSearchResultFragment() {
		super();
	}

	public void setTestMode(boolean testMode){
		this.testMode = testMode;
	}
	
	public void setNextJobId(int jobId){
		this.jobId = jobId;
	}

	public void setAutoStartSearch(boolean autoStartSearch) {
		this.autoStartSearch = autoStartSearch;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View searchResultFragmentView = inflater.inflate(
				R.layout.layout_frg_flightsearch_result, container, false);
		containerHeaderDirectionView = searchResultFragmentView
				.findViewById(R.id.layout_searchresult_header_direction);
		containerAirlinestatusHookView = (ViewGroup) searchResultFragmentView
				.findViewById(R.id.layout_airlinestatus_hook);

		fromToText = (TextView) containerHeaderDirectionView
				.findViewById(R.id.layout_searchresult_header_direction_fromto);
		dateText = (TextView) containerHeaderDirectionView
				.findViewById(R.id.layout_searchresult_header_direction_date);

		button_searchresult_direction_minus = (ImageButton) containerHeaderDirectionView
				.findViewById(R.id.button_searchresult_direction_minus);
		button_searchresult_direction_plus = (ImageButton) containerHeaderDirectionView
				.findViewById(R.id.button_searchresult_direction_plus);

		// Shows the outbound list sorted by time. The header then gets the outbound date because
		// getIsListViewReturn is now false. INVISIBLE keeps the button's space, so the header does
		// not shift.
		button_searchresult_direction_minus
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FlightSearchResultAdapter listAdapter = (FlightSearchResultAdapter) getListAdapter();
						listAdapter
								.setFlightData(FlightSearchResultAdapter.LIST_MODE_ONEWAY_BY_TIME);
						updateHeader(listAdapter.getFlightSearchRequest(),
								listAdapter.getIsListViewReturn());

						button_searchresult_direction_minus
								.setVisibility(View.INVISIBLE);
						button_searchresult_direction_plus
								.setVisibility(View.VISIBLE);
					}

				});

		// Mirror of the minus button: shows the return list sorted by time, and the header gets
		// the return date.
		button_searchresult_direction_plus
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FlightSearchResultAdapter listAdapter = (FlightSearchResultAdapter) getListAdapter();
						listAdapter
								.setFlightData(FlightSearchResultAdapter.LIST_MODE_RETURN_BY_TIME);
						updateHeader(listAdapter.getFlightSearchRequest(),
								listAdapter.getIsListViewReturn());

						button_searchresult_direction_minus
								.setVisibility(View.VISIBLE);
						button_searchresult_direction_plus
								.setVisibility(View.INVISIBLE);
					}

				});

		return searchResultFragmentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new receiver is stored in the application field, in place of the one registered before,
		// so only one listens. It stays registered until onDestroy, so results broadcast while the
		// fragment is paused, e.g. under the flight details, still reach it.
		LocalBroadcastManager.getInstance(this.getActivity())
				.unregisterReceiver(
						EasyLipadApplication.flightSearchBroadcastReceiver);
		EasyLipadApplication.flightSearchBroadcastReceiver = new FlightSearchBroadcastReceiver();
		IntentFilter searchIntent = new IntentFilter();
		searchIntent.addAction(BROADCAST_SVC_RESULT_FLIGHTS);
		LocalBroadcastManager.getInstance(this.getActivity())
				.registerReceiver(
						EasyLipadApplication.flightSearchBroadcastReceiver,
						searchIntent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onResume stored in the application field. The field still
		// refers to it afterwards.
		LocalBroadcastManager.getInstance(this.getActivity())
				.unregisterReceiver(
						EasyLipadApplication.flightSearchBroadcastReceiver);
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle("Available Flights");

		// The listener opens the details of the clicked row. Rows are read from the adapter that
		// the ListView holds.
		getListView().setOnItemClickListener(new FlightListItemSelectListener());

		// if listAdapter available
		if (getListAdapter() != null
				&& getListAdapter() instanceof FlightSearchResultAdapter) {
			updateHeaderFromAdapter((FlightSearchResultAdapter) getListAdapter());
		}

		// rebuild the status bars from the cached ones
		if (airlineStatusbarCache.size() > 0) {
			Map<String, View> cachedStatusBars = new HashMap<String, View>();
			cachedStatusBars.putAll(airlineStatusbarCache);
			airlineStatusbarCache.clear();
			containerAirlinestatusHookView.removeAllViews();
			for (String airlineCode : cachedStatusBars.keySet()) {
				View oldStatusBarView = cachedStatusBars.get(airlineCode);
				addAirlineStatusBar(airlineCode);
				if (oldStatusBarView.getTag() != null) {
					FlightSearchResult flightSearchResult = (FlightSearchResult) oldStatusBarView
							.getTag();
					finishAirlineStatusBar(flightSearchResult);
				}
			}
		}

		// Runs only once per fragment instance unless setAutoStartSearch enables it again.
		if (autoStartSearch) {
			executeFlightSearch(jobId);
			autoStartSearch = false;
		}
	}

	/**
	 * Splits one stored request into one service job per airline, all sharing a new request UUID.
	 * It throws IllegalArgumentException if the pulled job does not hold a FlightSearchRequest.
	 */
	private void executeFlightSearch(int jobId) {

		EasyLipadApplication.ServiceJob serviceJobNoAirline = EasyLipadApplication
				.pullServiceJob(jobId);
		if (!(serviceJobNoAirline.jobRequest instanceof FlightSearchRequest)) {
			throw new IllegalArgumentException("Unknown job type found.");
		}
		FlightSearchRequest flightSearchRequest = (FlightSearchRequest) serviceJobNoAirline.jobRequest;

		// Every per-airline request carries this UUID, and the receiver drops results whose UUID
		// differs from the adapter's. Results still arriving from a previous search are therefore
		// ignored.
		UUID uuid = UUID.randomUUID();
		String request_uuid = uuid.toString();

		// new detached instance
		setListAdapter(new FlightSearchResultAdapter(this.getActivity(),
				request_uuid));
		// Stored in the application so that the receiver, which is also held there, merges into
		// the adapter of the latest search.
		EasyLipadApplication.flightSearchResultDataAdapter = (FlightSearchResultAdapter) getListAdapter();
		EasyLipadApplication.flightSearchResultDataAdapter
				.setFlightSearchRequest(flightSearchRequest);

		Airline[] airlines = FlightRoutingFacade.getAirlinesForTravelRequest(
				flightSearchRequest.origin, flightSearchRequest.destination,
				flightSearchRequest.travelDate,
				flightSearchRequest.travelDateReturn);
		// One status bar, one registered job and one service start for each airline. If no airline
		// serves the route, nothing is started and no bar is added.
		for (Airline airline : airlines) {
			addAirlineStatusBar(airline.code);
			// split request per airline
			FlightSearchRequest flightSearchRequestAirline = new FlightSearchRequest(
					request_uuid, airline.code,
					flightSearchRequest.origin, 
					flightSearchRequest.destination,
					flightSearchRequest.travelDate,
					flightSearchRequest.travelDateReturn,
					flightSearchRequest.noOfPassengersAdult,
					flightSearchRequest.noOfPassengersChild
					);

			// create serviceJob
			EasyLipadApplication.ServiceJob serviceJobAirline = new EasyLipadApplication.ServiceJob();
			serviceJobAirline.jobRequest = flightSearchRequestAirline;

			// register the job
			int jobIdAirline = EasyLipadApplication.pullServiceJobId();
			EasyLipadApplication.putServiceJob(jobIdAirline, serviceJobAirline);

			Intent flightSearchAirlineIntent = new Intent(this.getActivity(),
					FlightSearchService.class);
			// no actual payload here, the job id lets the service pull the request
			flightSearchAirlineIntent.putExtra("jobid_to_flightsearchrequestobject",
					jobIdAirline);
			// The service reads the request from the registered job through the job id extra, and
			// this optional flag marks the run as a test.
			if(testMode){
				flightSearchAirlineIntent.putExtra(PARAM_KEY_TEST_MODE, Boolean.toString(true));
			}

			this.getActivity().startService(flightSearchAirlineIntent);

			updateHeader(flightSearchRequest, false);
		}
	}

	/**
	 * Updates the button visibility only for trips with a return date. It shows whichever button
	 * leads to the direction not currently listed, then sets the header text for the listed
	 * direction.
	 */
	private void updateHeaderFromAdapter(FlightSearchResultAdapter listAdapter) {
		if (listAdapter.getFlightSearchRequest().travelDateReturn != null) {
			if (listAdapter.getIsListViewOneWay()) {
				button_searchresult_direction_minus
						.setVisibility(View.INVISIBLE);
				button_searchresult_direction_plus.setVisibility(View.VISIBLE);
			}
			if (listAdapter.getIsListViewReturn()) {
				button_searchresult_direction_minus.setVisibility(View.VISIBLE);
				button_searchresult_direction_plus
						.setVisibility(View.INVISIBLE);
			}
		}

		updateHeader(listAdapter.getFlightSearchRequest(),
				listAdapter.getIsListViewReturn());
	}

	/**
	 * isReturn selects both the direction of the from/to text and which travel date is shown.
	 */
	private void updateHeader(FlightSearchRequest flightSearchRequest,
			boolean isReturn) {
		if (isReturn) {
			String fromToTextStr = ViewFormatter.formatFromToSearchHeader(
					flightSearchRequest, true);
			fromToText.setText(fromToTextStr);
			dateText.setText(ViewFormatter
					.formatTravelDate(flightSearchRequest.travelDateReturn));
		} else {
			String fromToTextStr = ViewFormatter.formatFromToSearchHeader(
					flightSearchRequest, false);
			fromToText.setText(fromToTextStr);
			dateText.setText(ViewFormatter
					.formatTravelDate(flightSearchRequest.travelDate));

		}

	}

	/**
	 * Inflates a bar against the container so its layout parameters apply, names it after the
	 * airline and shows it as loading. A second bar for the same code replaces the first one in
	 * the cache, but both stay in the container.
	 */
	private void addAirlineStatusBar(String airlineCode) {
		ViewGroup airline_statusbar = (ViewGroup) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_elem_airline_statusbar,
				containerAirlinestatusHookView, false);

		View airline_statusbar_frame = airline_statusbar
				.findViewById(R.id.layout_searchresult_airlinestatus_frame);

		TextView airline_statusbar_name = (TextView) airline_statusbar_frame
				.findViewById(R.id.layout_searchresult_airlinestatus_name);
		airline_statusbar_name.setText(AirlineResolver
				.resolveAirlineCode(airlineCode));

		airlineStatusbarCache.put(airlineCode, airline_statusbar_frame);
		containerAirlinestatusHookView.addView(airline_statusbar_frame);
		updateAirlineStatusBar(airline_statusbar_frame, AIRLINE_STATUS_LOADING);
	}

	/**
	 * Results for an airline without a bar are ignored. The result is kept as the bar's tag, so
	 * both the DONE text and the onStart rebuild can read it. A requestStatus that is none of OK,
	 * TIMEOUT and ERROR leaves the bar loading.
	 */
	private void finishAirlineStatusBar(FlightSearchResult flightSearchResult) {
		String airlineCode = flightSearchResult.flightSearchRequest.airline;
		if (airlineStatusbarCache.containsKey(airlineCode)) {
			View airline_statusbar_frame = airlineStatusbarCache
					.get(airlineCode);

			if (flightSearchResult != null) {
				airline_statusbar_frame.setTag(flightSearchResult);
			}
			switch (flightSearchResult.requestStatus) {
			case FlightSearchResult.REQUEST_STATUS_OK:
				updateAirlineStatusBar(airline_statusbar_frame,
						AIRLINE_STATUS_DONE);
				break;
			case FlightSearchResult.REQUEST_STATUS_TIMEOUT:
				updateAirlineStatusBar(airline_statusbar_frame,
						AIRLINE_STATUS_TIMEOUT);
				break;
			case FlightSearchResult.REQUEST_STATUS_ERROR:
				updateAirlineStatusBar(airline_statusbar_frame,
						AIRLINE_STATUS_ERROR);
			}
		}
	}

	/**
	 * DONE builds its text from the result in the frame's tag. For example, 12 one-way and 7
	 * return routes with a return date give "Flights: 12 / 7", and without a return date give
	 * "Flights: 12". If the tag is null, the previous text stays. The icon is selected only for
	 * DONE, which sets it apart from TIMEOUT and ERROR.
	 */
	private void updateAirlineStatusBar(View airline_statusbar_frame, int status) {
		TextView airline_statusbar_status = (TextView) airline_statusbar_frame
				.findViewById(R.id.layout_searchresult_airlinestatus_status);
		ProgressBar progressIcon = (ProgressBar) airline_statusbar_frame
				.findViewById(R.id.layout_searchresult_airlinestatus_progressbar);
		ImageButton statusIcon = (ImageButton) airline_statusbar_frame
				.findViewById(R.id.layout_searchresult_airlinestatus_icon);

		switch (status) {
		case AIRLINE_STATUS_LOADING:
			airline_statusbar_status.setText(AIRLINE_STATUS_DISP_LOADING);
			progressIcon.setVisibility(View.VISIBLE);
			statusIcon.setVisibility(View.GONE);

			break;
		case AIRLINE_STATUS_DONE:
			if (airline_statusbar_frame.getTag() != null) {
				FlightSearchResult flightSearchResult = (FlightSearchResult) airline_statusbar_frame
						.getTag();

				int noOneWayFlights = flightSearchResult.getOneWayCollection()
						.size();
				int noReturnFlights = flightSearchResult.getReturnCollection()
						.size();
				boolean hasReturnTrip = flightSearchResult.flightSearchRequest.travelDateReturn != null;

				StringBuilder statusText = new StringBuilder();
				statusText.append(AIRLINE_STATUS_DISP_DONE);
				statusText.append(noOneWayFlights);
				if (hasReturnTrip) {
					statusText.append(" / ");
					statusText.append(noReturnFlights);
				}
				airline_statusbar_status.setText(statusText.toString());
			}

			progressIcon.setVisibility(View.GONE);
			statusIcon.setEnabled(true);
			statusIcon.setSelected(true);
			statusIcon.setVisibility(View.VISIBLE);
			break;
		case AIRLINE_STATUS_TIMEOUT:
			airline_statusbar_status.setText(AIRLINE_STATUS_DISP_TIMEOUT);
			progressIcon.setVisibility(View.GONE);
			statusIcon.setEnabled(true);
			statusIcon.setSelected(false);
			statusIcon.setVisibility(View.VISIBLE);
			break;
		case AIRLINE_STATUS_ERROR:
			airline_statusbar_status.setText(AIRLINE_STATUS_DISP_ERROR);
			progressIcon.setVisibility(View.GONE);
			statusIcon.setEnabled(true);
			statusIcon.setSelected(false);
			statusIcon.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Hands the details fragment the same adapter and the clicked position, so it reads the row in
	 * the list's current mode and order. The host activity must be an EasyLipadBaseActivity.
	 */
	public class FlightListItemSelectListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// fetch details
			FlightSearchResultAdapter flightSearchResultDataAdapter = (FlightSearchResultAdapter) parent
					.getAdapter();
			EasyLipadBaseActivity hostActivity = (EasyLipadBaseActivity) FlightSearchResultFragment.this
					.getActivity();

			FlightDetailsFragment flightDetailsFragment = new FlightDetailsFragment();
			flightDetailsFragment.setListAdapter(flightSearchResultDataAdapter);
			flightDetailsFragment.setSelectedListItemIndex(position);
			hostActivity.pushSubFragment(flightDetailsFragment);

		}

	}

	/**
	 * Handles one airline's result at a time. A matching result is merged, its bar is finished and
	 * the list is reset to one-way by time, even if the return list was showing.
	 * updateHeaderFromAdapter then realigns the buttons and the header with that mode.
	 */
	public class FlightSearchBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					FlightSearchResultFragment.BROADCAST_SVC_RESULT_FLIGHTS)) {
				FlightSearchResult flightSearchResult = (FlightSearchResult) intent
						.getSerializableExtra(SVC_RESULT_KEY_FLIGHTS);
				FlightSearchResultAdapter flightSearchResultDataAdapter = EasyLipadApplication.flightSearchResultDataAdapter;
				// ignore results of earlier searches
				if (flightSearchResultDataAdapter.last_request_uuid
						.equals(flightSearchResult.flightSearchRequest.request_uuid)) {

					flightSearchResultDataAdapter
							.addFlightSearchResult(flightSearchResult);
					finishAirlineStatusBar(flightSearchResult);

					flightSearchResultDataAdapter
							.setFlightData(FlightSearchResultAdapter.LIST_MODE_ONEWAY_BY_TIME);
					updateHeaderFromAdapter(flightSearchResultDataAdapter);
				}
			}
		}

	}

}
