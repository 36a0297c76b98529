/*
 * Picks a single-pane or dual-pane layout in onCreate and fills it through pushMainFragment or
 * pushSubFragment. While resumed, it listens for local broadcasts carrying airport and travel-date
 * choices and forwards them to the FlightSearchFragment it captured in onAttachFragment. A search
 * request, whether a real job id from the fragment or a fake one built here, becomes a
 * FlightSearchResultFragment that is set to auto-start and pushed as a sub fragment. The Up button
 * opens BookingActivity.
 */
package com.quanera.easylipad.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightSearchRequest;

import java.util.Date;
import java.util.GregorianCalendar;

public class FlightSearchActivity extends EasyLipadBaseActivity
								implements FlightSearchFragment.FlightSearchRequestDispatcher {
	
	/**
	 * These action strings serve both as the IntentFilter actions and as the values onReceive
	 * compares against, so a sender must broadcast exactly these strings.
	 */
	public static final String BROADCAST_USER_SELECT_AIRPORT = "USER_SELECT_AIRPORT";
	public static final String BROADCAST_USER_SELECT_AIRPORTS = "USER_SELECT_BOTH_AIRPORTS";
	public static final String BROADCAST_USER_SELECT_TRAVELDATE = "USER_SELECT_TRAVELDATE";
	
	@Override
	public int getContentViewSinglePane() {
    	return R.layout.layout_act_flightsearch_port1pane;
    }
     
	@Override
	public int getContentViewDualPane() {
    	return R.layout.layout_act_flightsearch_land2pane;
    }
	
	/**
	 * Set only in onAttachFragment, not in onCreate; the receiver calls into it without a null
	 * check.
	 */
	private FlightSearchFragment flightSearchFragment;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// register local broadcast listener
		EasyLipadApplication.userInputBroadcastReceiver = new UserInputBroadcastReceiver();
		
		IntentFilter userInputFilter = new IntentFilter();
		userInputFilter.addAction(FlightSearchActivity.BROADCAST_USER_SELECT_AIRPORT);
		userInputFilter.addAction(FlightSearchActivity.BROADCAST_USER_SELECT_AIRPORTS);
		userInputFilter.addAction(FlightSearchActivity.BROADCAST_USER_SELECT_TRAVELDATE);

		// Registered in onResume and unregistered in onPause, so selections arrive only while the
		// activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				EasyLipadApplication.userInputBroadcastReceiver, userInputFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				EasyLipadApplication.userInputBroadcastReceiver);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// when flight search fragment is attached, store reference
		if(fragment instanceof FlightSearchFragment)
			this.flightSearchFragment = (FlightSearchFragment) fragment;
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// call scheme: super first, then do stuff!
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // check which layout to use
        if(dualPane) {
        	// In dual pane, the sub pane opens on airport selection for the departure direction,
        	// and onCreate creates no FlightSearchFragment.
        	setContentView(getContentViewDualPane());
            // pane 1: airport select fragment
            AirportSelectFragment airportSelectFragment = new AirportSelectFragment();
            airportSelectFragment.setWhichAirportDirection(FlightSearchFragment.PARAM_VALUE_AIRPORT_DEPART);
            
            pushSubFragment(airportSelectFragment);
        } else {
        	setContentView(getContentViewSinglePane());
        	// This local shadows the field; the field is filled when the fragment attaches,
        	// through onAttachFragment.
        	FlightSearchFragment flightSearchFragment = new FlightSearchFragment();
        	pushMainFragment(flightSearchFragment);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
    	
    	boolean returnValue;
    	
    	switch(item.getItemId()) {
    	// Up starts BookingActivity instead of finishing this activity, and returns true to mark
    	// the item as handled.
    	case android.R.id.home:
    		// return to booking screen
            Intent bookingIntent = new Intent(this.getBaseContext(), BookingActivity.class);
            startActivity(bookingIntent);

            returnValue = true;
            break;
    	default:
    		// let the super class resolve this
            returnValue = super.onOptionsItemSelected(item);
            break;
    		
    	}
    	
    	return returnValue;
    }
    
	
    /**
    * This local broadcast receiver listens for the user's airport and travel date selections.
    */
   public class UserInputBroadcastReceiver extends BroadcastReceiver {
       @Override
       public void onReceive(Context context, Intent intent) {
       	
       	// delegate the selection to flightSearchFragment, without checking the sender
       	
       	if(intent.getAction().equals(BROADCAST_USER_SELECT_AIRPORT) == true) {
       		
       		// The extra keys here must match the keys the sender used; a missing extra gives null,
       		// which is passed through unchanged.
       		Airport userSelectedAirport = (Airport) 
       				intent.getSerializableExtra("_user_airport");
       		String whichAirportDirection = intent.getStringExtra("_user_airport_dir");
       		
       		// delegate method to flightSearchFragment
       		flightSearchFragment.setSelectedAirport(userSelectedAirport, whichAirportDirection);
       		
       	}
       	
       	// Each action is tested separately. Because the action is a single string, at most one
       	// branch runs per broadcast.
       	if(intent.getAction().equals(BROADCAST_USER_SELECT_AIRPORTS) == true) {
       		
       		Airport userSelectedAirportOrigin = (Airport)
       				intent.getSerializableExtra("_user_airport_origin");
       		
       		Airport userSelectedAirportDestination = (Airport) 
       				intent.getSerializableExtra("_user_airport_destination");
       				
       		// delegate method to flightSearchFragment
       		flightSearchFragment.setSelectedAirport(userSelectedAirportOrigin,
       				FlightSearchFragment.PARAM_VALUE_AIRPORT_DEPART);
       		// The origin is applied as the departure and the destination as the destination, in
       		// that order, through two calls on the same fragment.
       		flightSearchFragment.setSelectedAirport(userSelectedAirportDestination,
       				FlightSearchFragment.PARAM_VALUE_AIRPORT_DEST);
       		
       	}

       	if(intent.getAction().equals(BROADCAST_USER_SELECT_TRAVELDATE) == true) {   		

       		Date userSelectedTravelDate = (Date) intent.getSerializableExtra("_user_traveldate");
       		String whichAirportDirection = intent.getStringExtra("_user_airport_dir");
       		
       		// delegate method to flightSearchFragment
       		flightSearchFragment.setSelectedTravelDate(userSelectedTravelDate, whichAirportDirection);
       		
       	}
       	
       }
   }
	
	@Override
	public void dispatchFlightSearchRequest(int jobId) {
		// dispatch fragment to create the service job
		// intended to be called by the fragment at its main view
		dispatchFlightSearchRequestTestAware(jobId, false);
	}
	
	/**
	 * The isTest flag only reaches the result fragment through setTestMode. Auto-start makes it
	 * search at once for the job stored under jobId.
	 */
	private void dispatchFlightSearchRequestTestAware(int jobId, boolean isTest) {
		// also called by the fake search button
		
		FlightSearchResultFragment resultFragment = new FlightSearchResultFragment();
		resultFragment.setTestMode(isTest);
		resultFragment.setAutoStartSearch(true);
		resultFragment.setNextJobId(jobId);
		
		pushSubFragment(resultFragment);
		
	}
	
	/**
	 * Builds a fixed request from DVO to MNL with the current time as both travel dates. It stores
	 * the request as a job under a newly pulled id before dispatching, so the id handed to the
	 * result fragment already has a job behind it.
	 */
	public void startFlightSearchFake(View v) {

		// assemble the flight search fake request
		FlightSearchRequest flightSearchTestRequest = new FlightSearchRequest(
			null, null, "DVO", "MNL", new GregorianCalendar(), new GregorianCalendar(), 1, 0);

		// create new search job and add to container
		EasyLipadApplication.ServiceJob serviceTestJob = new EasyLipadApplication.ServiceJob();
		serviceTestJob.jobRequest = flightSearchTestRequest;
		
		// pull a new id, and add service job to job container
		int jobIdTest = EasyLipadApplication.pullServiceJobId();
		EasyLipadApplication.putServiceJob(jobIdTest, serviceTestJob);

		// dispatch to flight search
		dispatchFlightSearchRequestTestAware(jobIdTest, true);
		
	}
    
}
