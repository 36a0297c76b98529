/*
 * Dialog fragment that shows a spinner-style picker for a past date and hands the chosen day back
 * to its target fragment through DateRequest. onCreateDialog asks the target for its current
 * selection to choose the starting day, and onDateSet returns the picked day. Both cast
 * getTargetFragment(), so a target implementing DateRequest must be set before the dialog is
 * shown.
 */
package com.quanera.easylipad.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/*
 * Please set a target fragment implementing DateRequest to this dialog fragment.
 */

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
	
	//This interface will be implemented by the Fragment wherein a DateFragmentDialog
	//is to be opened to get a date request.
	public interface DateRequest {
		public abstract void setRequestedDate(Calendar requestedDate);
		/**
		 * May return null, in which case the dialog opens on January 1 twenty years before the
		 * current year.
		 */
		public abstract Calendar getSelectedDate();
	}
	
	@Override
	public void onDestroyView() {
		// A retained instance outlives its view; clearing the dismiss listener first keeps the
		// dialog's teardown from calling back into the retained fragment.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	 }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//Determine current date in the device and set that as the upper limit
		//of selectable dates.
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		
		Calendar minimumDate = Calendar.getInstance();
		// The lower bound is 100 years before now and the upper bound is now, so only past dates
		// up to a century back can be picked.
		minimumDate.set(Calendar.YEAR, nowYear - 100);
		
		Calendar dateToShow = Calendar.getInstance();
		
		int initYear;
		int initMonth;
		int initDay;
		
		Calendar selectedDate = ((DateRequest) getTargetFragment()).getSelectedDate();
		
		// With no prior selection the picker starts on January 1 of the current year minus 20;
		// MONTH 0 is January.
		if(selectedDate==null){
			dateToShow.set(Calendar.YEAR, nowYear-20);
			dateToShow.set(Calendar.MONTH, 0);
			dateToShow.set(Calendar.DATE, 1);
		}else{
			dateToShow.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR));
			dateToShow.set(Calendar.MONTH, selectedDate.get(Calendar.MONTH));
			dateToShow.set(Calendar.DATE, selectedDate.get(Calendar.DATE));
		}
		
		initYear = dateToShow.get(Calendar.YEAR);
		initMonth = dateToShow.get(Calendar.MONTH);
		initDay = dateToShow.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), 
				this, initYear, initMonth, initDay);
		
		// Hiding the calendar view and setting min and max dates need API 11, so older devices get
		// the picker without these limits.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			datePickerDialog.getDatePicker().setCalendarViewShown(false);
			datePickerDialog.getDatePicker().setMinDate(minimumDate.getTimeInMillis());
			datePickerDialog.getDatePicker().setMaxDate(now.getTimeInMillis());	
		}
		
		return datePickerDialog;
	}
	
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Starts from the current instant, so the time of day stays current; only year, zero-based
		// month and day are overwritten.
		Calendar requestedDate = Calendar.getInstance();
		requestedDate.set(Calendar.YEAR, year);
		requestedDate.set(Calendar.MONTH, monthOfYear);
		requestedDate.set(Calendar.DATE, dayOfMonth);	
		((DateRequest)getTargetFragment()).setRequestedDate(requestedDate);
	}
	
}
