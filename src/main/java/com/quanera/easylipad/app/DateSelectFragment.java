/*
 * Full-screen calendar for choosing one travel date between a caller-given start date and one year
 * from today. Callers set the start date, preselected date and direction through the setters
 * before the view is created, since onCreateView reads them once. A tap sends the date and
 * direction as a local broadcast for FlightSearchActivity's action and pops this fragment off the
 * back stack.
 */
package com.quanera.easylipad.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.timessquare.CalendarPickerView;
import com.quanera.easylipad.flightsearch.R;

import java.util.Calendar;
import java.util.Date;

public class DateSelectFragment extends Fragment {
	
	private CalendarPickerView calendar;
	private Date preSelectedDate;
	private Date rangeFromDate;
	//Which airport direction the selected date is for.
	private String whichAirportDirection;
	
	public void setWhichAirportDirection(String whichAirportDirection) {
		this.whichAirportDirection = whichAirportDirection;
	}

	public void setRangeFromDate(Date rangeFromDate) {
		this.rangeFromDate = rangeFromDate;
	}

	public void setPreSelectedDate(Date date) {
		this.preSelectedDate = date;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.layout_act_select_date, container, false);

	    // The upper end of the range is the same moment one year ahead.
	    Calendar nextYear = Calendar.getInstance();
	    nextYear.add(Calendar.YEAR, 1);
	    Date rangeToDate = nextYear.getTime();
	    
	    calendar = (CalendarPickerView)view.findViewById(R.id.calendar_view);
	    calendar.init(rangeFromDate, rangeToDate)
	        .inMode(CalendarPickerView.SelectionMode.SINGLE)
	        .withSelectedDate(preSelectedDate);

	    calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener(){

			@Override
			public void onDateSelected(Date selectedTravelDate) {
				// Receivers read the date under "_user_traveldate" and the direction under
				// "_user_airport_dir"; the direction is whatever setWhichAirportDirection stored,
				// or null if it was never called.
				Intent intent = new Intent(FlightSearchActivity.BROADCAST_USER_SELECT_TRAVELDATE);
				intent.putExtra("_user_traveldate", selectedTravelDate);
				intent.putExtra("_user_airport_dir", whichAirportDirection);					
				
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				
				// Popping returns to the screen that pushed this fragment, so one selection closes
				// the calendar.
				DateSelectFragment.this.getActivity().getSupportFragmentManager().popBackStack();
			}

			@Override
			public void onDateUnselected(Date date) {
				//Don't care
			}
	    });

	    // Every date inside the init range is selectable; this filter adds no further limit.
	    calendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter(){

			@Override
			public boolean isDateSelectable(Date date) {
				return true;
			}
	    });
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle("Select Travel Date");
	}

}
