/*
 * Airport picker screen. onStart asks AirlineRoutingService for departure airports or, for the
 * destination direction, for airports reachable from the departure airport held by the target
 * fragment. The result arrives as a local broadcast, and AirportDataBroadcastReceiver fills a
 * fresh adapter grouped by country. The receiver is registered in onResume and unregistered in
 * onPause through a static field on EasyLipadApplication. Tapping an airport row broadcasts the
 * choice with its direction and pops this fragment off the back stack.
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

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airport;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class AirportSelectFragment extends ListFragment {
	public static final String BROADCAST_SVC_RESULT_AIRPORTS = "BROADCAST_SVC_RESULT_AIRPORTS";
	public static final String SVC_RESULT_KEY_AIRPORTS = "SVC_RESULT_KEY_AIRPORTS";
	public static final String SVC_RESULT_KEY_AIRLINES = "SVC_RESULT_KEY_AIRLINES";

	private String whichAirportDirection;
	
	public interface AirportSelectListener {
		Airport getDepartureAirport();
	}
	
	/**
	 * Must be called before the fragment starts, because onStart sends this value and compares it.
	 */
	public void setWhichAirportDirection(String whichAirportDirection) {
		this.whichAirportDirection = whichAirportDirection;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View airportSelectFragmentView = inflater.inflate(
				R.layout.layout_frg_flightsearch_airport, container, false);

		return airportSelectFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	// Inner class receiving the airport list broadcast for this fragment.
	public class AirportDataBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BROADCAST_SVC_RESULT_AIRPORTS)) {

				Airport airports[] = (Airport[]) intent.getSerializableExtra(SVC_RESULT_KEY_AIRPORTS);

				// A new adapter is built for each broadcast, so a repeated result replaces the
				// list instead of appending to it.
				AirportDataAdapter airportDataAdapter = new AirportDataAdapter(getActivity());
				setListAdapter(airportDataAdapter);

				int index = 0;
				// index counts every row added so it tracks adapter positions. philippinesPosition
				// stays -1 when there is no Philippines group.
				int philippinesPosition = -1;

				Map<String, Set<Airport>> airportsByCountry = groupAirportsByCountry(airports);
				
				// Country separator items added to the list.
				Airport airport;
				// Example: with Japan (two airports) ahead of the Philippines, Japan's header is
				// at 0, its airports at 1 and 2, and the Philippines header at 3.
				for (String country : airportsByCountry.keySet()) {
					// Read before incrementing, so philippinesPosition is the separator's own
					// position.
					if (country.equals("Philippines"))
						philippinesPosition = index;

					index++;
					airportDataAdapter.addSeparatorItem(country);
					Set<Airport> airportsOfThisCountry = airportsByCountry.get(country);
					
					// Add this country's airports
					for (Iterator<Airport> ap = airportsOfThisCountry.iterator(); ap.hasNext();) {
						airport = ap.next();
						index++;
						airportDataAdapter.addItem(airport);
					}
				}
				
				// Scroll to the Philippines separator if present
				if (philippinesPosition > -1)
					getListView().setSelection(philippinesPosition);
			}
		}
	}

	/**
	 * Builds one sorted set per country; TreeSet needs Airport to be Comparable, and two airports
	 * that compare equal keep only one entry.
	 */
	private static Map<String, Set<Airport>> groupAirportsByCountry(Airport[] airports) {
		Map<String, Set<Airport>> airportsByCountry = new TreeMap<String, Set<Airport>>();
		Airport airport;

		// Group airports by country; TreeMap sorts the countries, TreeSet sorts the airports
		for (int i = 0; i < airports.length; i++) {
			airport = airports[i];

			// The first airport of a country creates that country's set.
			if (airportsByCountry.get(airport.country) == null)
				airportsByCountry.put(airport.country, new TreeSet<Airport>());

			airportsByCountry.get(airport.country).add(airport);			
		}
		
		return airportsByCountry;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		getActivity().setTitle("Select Airport");

		Intent flightRoutingIntent = 
			new Intent(getActivity(), AirlineRoutingService.class);
		flightRoutingIntent.putExtra(FlightSearchFragment.PARAM_KEY_AIRPORT_TYPE, whichAirportDirection);

		// Destination lookups need the departure code, read from the target fragment, which must
		// implement AirportSelectListener.
		if (whichAirportDirection.equals(FlightSearchFragment.PARAM_VALUE_AIRPORT_DEST)) {
			AirportSelectListener airportSelectListener = (AirportSelectListener) getTargetFragment();
			if (airportSelectListener.getDepartureAirport() == null)
				throw new IllegalStateException(
						"Destination airport requested, but departure airport not set.");

			String airportDeparture = airportSelectListener.getDepartureAirport().code;
			flightRoutingIntent.putExtra(FlightSearchFragment.PARAM_KEY_AIRPORT_DEPART, airportDeparture);
		}

		// The reply comes back as a broadcast, and LocalBroadcastManager delivers it only while
		// the receiver registered in onResume is still registered.
		getActivity().startService(flightRoutingIntent);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long itemId) {

				AirportDataAdapter airportDataAdapter = (AirportDataAdapter) listView
						.getAdapter();
				// Header rows hold Strings, so the instanceof check below ignores taps on them.
				Object listItem = airportDataAdapter.getItemAsObject(position);

				if (listItem instanceof Airport) {
					Airport airport = (Airport) listItem;

					Intent broadcastIntent = new Intent(FlightSearchActivity.BROADCAST_USER_SELECT_AIRPORT);
					broadcastIntent.putExtra("_user_airport", airport);
					broadcastIntent.putExtra("_user_airport_dir",
							whichAirportDirection);
					LocalBroadcastManager.getInstance(getActivity())
							.sendBroadcast(broadcastIntent);

					// Returns to the previous screen once the selection has been sent.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();

		// Kept in a static field so onPause can unregister the same instance it registered here.
		EasyLipadApplication.airportDataBroadcastReceiver = new AirportDataBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SVC_RESULT_AIRPORTS);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				EasyLipadApplication.airportDataBroadcastReceiver,
				intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				EasyLipadApplication.airportDataBroadcastReceiver);
	}
}
