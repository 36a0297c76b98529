/*
 * Background worker that loads airport lists for the picker. It reads the requested direction from
 * the intent and asks FlightRoutingFacade for departure airports, or for destinations from a given
 * departure code. It then sends the array back as a local broadcast, which AirportSelectFragment's
 * receiver handles.
 */
package com.quanera.easylipad.app;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightRoutingFacade;

public class AirlineRoutingService extends IntentService {
	public AirlineRoutingService() {
		// Names the worker thread on which IntentService runs onHandleIntent, one queued intent at
		// a time.
		super("FLIGHT_ROUTING_THREAD");		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {		
		String whichAirportDirection = intent.getStringExtra(FlightSearchFragment.PARAM_KEY_AIRPORT_TYPE);
		String airportDeparture = null;
				
		Airport [] airports = null;
		Intent broadcastIntent = new Intent(AirportSelectFragment.BROADCAST_SVC_RESULT_AIRPORTS);
		
		// The direction extra is required, and only the two values checked here are accepted;
		// anything else throws.
		if (whichAirportDirection.equals(FlightSearchFragment.PARAM_VALUE_AIRPORT_DEPART)) {
			airports = FlightRoutingFacade.getAirportsDeparture();
			broadcastIntent.putExtra(AirportSelectFragment.SVC_RESULT_KEY_AIRPORTS, airports);
		} else if (whichAirportDirection.equals(FlightSearchFragment.PARAM_VALUE_AIRPORT_DEST)) {
			airportDeparture = intent.getStringExtra(FlightSearchFragment.PARAM_KEY_AIRPORT_DEPART);				
			airports = FlightRoutingFacade.getAirportsDestination(airportDeparture);				
			broadcastIntent.putExtra(AirportSelectFragment.SVC_RESULT_KEY_AIRPORTS, airports);
		} else {
			throw new IllegalArgumentException("Unsupported request.");
		}
		
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
	}
}
