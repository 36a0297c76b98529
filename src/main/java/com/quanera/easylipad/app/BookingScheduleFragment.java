/*
 * Builds a chronological list of flight segments across all scheduled itineraries. Every segment
 * of every route is wrapped in a FlightSegmentDecorator with its route's selected travel date. The
 * list is then sorted by date plus take-off offset, and one row is added per segment.
 * populateTravelSchedule relies on the inflater and container that onCreateView stores, so it must
 * run after that callback. The remaining lifecycle overrides only call their super methods.
 */
package com.quanera.easylipad.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanera.apps.ViewPagerFragment;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Itinerary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p />
 */
public class BookingScheduleFragment extends ViewPagerFragment {

	@Override
	public String getWindowTitle()
	{
		return "My Flight Schedule";
	}

	@Override
	public String getTabTitle()
	{
		return "Schedule";
	}

	/**
	 * Kept so rows can be inflated after onCreateView returns.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds one row per flight segment, emptied on every populate call.
	 */
	private ViewGroup layout_booking_scheduled_hook;
	
	// ------- Lifecycle ---------
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;
		
		View bookingScheduleFragmentView = inflater.inflate(R.layout.layout_frg_booking_schedule, container, false);
		this.layout_booking_scheduled_hook = ((ViewGroup)bookingScheduleFragmentView.findViewById(R.id.layout_booking_scheduled_hook));
		
		return bookingScheduleFragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// ------ This is the result done... -----------
	
	public void populateTravelSchedule(BookingService.BookingOverviewResponse response) {

		// wipe the previous travels scheduled items
		this.layout_booking_scheduled_hook.removeAllViews();

		// The container is cleared first, so an empty schedule leaves a blank list rather than
		// stale rows from an earlier response.
		if (response.itinerariesScheduled.size() <= 0)
			return;

		// sort flight segment by departure
		List<FlightSegmentDecorator> segmentList = new ArrayList<FlightSegmentDecorator>();
		
		for (Itinerary itinerary : response.itinerariesScheduled) {
			for (final Itinerary.FlightRoute flightRoute : itinerary.flightRoutes) {
				
				// all flight segments of a route, the travel dates remain identical
				for (final Itinerary.FlightRoute.FlightSegment flightSegment : flightRoute.segments) {
					// Segments carry no date of their own here, so each one is paired with its
					// route's selectedTravelDate.
					segmentList.add(new FlightSegmentDecorator(flightSegment, flightRoute.selectedTravelDate));
				}
			}
		}
		
		// Uses compareTo, which delegates to TAKEOFFTIME, giving earliest departure first.
		Collections.sort(segmentList);
		
		// add all these segments in chronological order to the list
		for (FlightSegmentDecorator segmentDecorator : segmentList) {
			attachScheduledFlightView(segmentDecorator);
		}
	}

	/**
	 * Inflates one row, fills airports, airline and time from the decorated segment, then appends
	 * it, so rows appear in sorted order.
	 */
	private void attachScheduledFlightView(FlightSegmentDecorator decoratedSegment) {

		// Get the group reference for the flight segment container
		View layout_elem_booking_scheduled_flight = inflater.inflate(R.layout.layout_elem_booking_schedule_flight, layout_booking_scheduled_hook, false);

		// Get references to UI controls of the flight segment
		TextView fromTo = (TextView) layout_elem_booking_scheduled_flight.findViewById(R.id.text_booking_scheduled_airports);
		TextView airline = (TextView) layout_elem_booking_scheduled_flight.findViewById(R.id.text_booking_scheduled_airline);
		TextView when = (TextView) layout_elem_booking_scheduled_flight.findViewById(R.id.text_booking_scheduled_datetime);

		// Apply data to the UI
		fromTo.setText(ViewFormatter.formatScheduledSegmentFromTo(decoratedSegment));
		airline.setText(ViewFormatter.formatScheduledSegmentAirline(decoratedSegment));
		when.setText(ViewFormatter.formatScheduledSegmentWhen(decoratedSegment));

		// Add the flight segment to the layout hook
		layout_booking_scheduled_hook.addView(layout_elem_booking_scheduled_flight);
	}

	// ---------------------------------------------
	
	public static class FlightSegmentDecorator implements Comparable<FlightSegmentDecorator> {
		
		public Itinerary.FlightRoute.FlightSegment flightSegment;
		/**
		 * Date of the owning route; must be non-null because the comparator calls getTime() on it.
		 */
		public Date travelDate;
		
		public FlightSegmentDecorator(Itinerary.FlightRoute.FlightSegment flightSegment, Date travelDate) {
			this.flightSegment = flightSegment;
			this.travelDate = travelDate;
		}
		
		// ascending order, earliest departure first
		@Override
		public int compareTo(FlightSegmentDecorator that)
		{
			// Delegating keeps natural ordering and the standalone comparator in agreement.
			return FlightSegmentDecorator.Comparators.TAKEOFFTIME.compare(this, that);
		}

		public static class Comparators {
			
			public static Comparator<FlightSegmentDecorator> TAKEOFFTIME = new Comparator<FlightSegmentDecorator>() {

		        @Override
		        public int compare(FlightSegmentDecorator seg1, FlightSegmentDecorator seg2) {
					
		        	// travel date disregards the time after midnight...
		        	long millisecondsSeg1 = seg1.travelDate.getTime() + (seg1.flightSegment.takeOff_localTime_parsed == null ? 0 : seg1.flightSegment.takeOff_localTime_parsed.intValue());
		        	long millisecondsSeg2 = seg2.travelDate.getTime() + (seg2.flightSegment.takeOff_localTime_parsed == null ? 0 : seg2.flightSegment.takeOff_localTime_parsed.intValue());
		        	
		        	// The long difference can exceed int range. Dates 25 days apart differ by
		        	// 2,160,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647), and a
		        	// plain intValue would wrap to -2,134,967,296 and reverse the order. Clamping
		        	// keeps the sign correct.
		        	Long longDiff = (millisecondsSeg1 - millisecondsSeg2);
		        	return (longDiff > Integer.MAX_VALUE) ? Integer.MAX_VALUE : 
		        		   (longDiff < Integer.MIN_VALUE) ? Integer.MIN_VALUE :
		        			   longDiff.intValue();
		        }
		    };
		}
	}
}
