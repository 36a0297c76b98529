/*
 * Collects one passenger's details for a booking and submits them to BookingService. A history
 * spinner, fed by PassengerHistoryAdapter, fills the form from a saved PersonDetails. The date of
 * birth comes from a DatePickerDialogFragment that has this fragment as its target; this fragment
 * implements the dialog's DateRequest interface. On submit the code builds a PersonDetails and
 * checks the fields in a fixed order, stopping at the first failure. Only when every check passes
 * does it show the shared progress dialog and start the service. The same dialog is passed to the
 * history adapter for deletions and is dismissed when the fragment detaches.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.quanera.apps.SpinnerAdapterDecorator;
import com.quanera.apps.ViewPagerFragment;
import com.quanera.apps.ViewUtil;
import com.quanera.easylipad.flightsearch.R;

import java.util.Calendar;

public class PassengerFragment extends ViewPagerFragment implements DatePickerDialogFragment.DateRequest {

    private Spinner spinner_passenger_history;
    private Spinner spinner_passenger_salutation;
    private EditText edit_passenger_firstname;
    private EditText edit_passenger_lastname;
    private Spinner spinner_passenger_nationality;
    private EditText edit_passenger_dob;
    /**
     * Created in onCreate, before onCreateView passes it to the history adapter. Both the add flow
     * and the history delete flow use it.
     */
    private ProgressDialog progressDialogPassenger;
    /**
     * Null until a date is picked or a history entry is chosen; on submit, null counts as a
     * missing date of birth.
     */
    private Calendar dateOfBirth;

	@Override
	public String getWindowTitle() {
		return "Add Passenger";
	}

	@Override
	public String getTabTitle() {
		return null;
	}

	/**
	 * Updates the stored Calendar and the displayed text together, so the field always shows the
	 * value that will be submitted.
	 */
	@Override
	public void setRequestedDate(Calendar selectedDate) {
		dateOfBirth = selectedDate;
		edit_passenger_dob.setText(ViewFormatter.formatDateOfBirth(dateOfBirth));
	}

	@Override
	public Calendar getSelectedDate() {
		return dateOfBirth;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The dialog is created in onCreate, so it exists here. Dismissing it keeps it from
		// outliving the fragment's attachment to its activity.
		if (progressDialogPassenger.isShowing()){
            progressDialogPassenger.dismiss();
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		progressDialogPassenger = new ProgressDialog(getActivity());
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup layout_frg_passenger = (ViewGroup)inflater.inflate(R.layout.layout_frg_booking_passenger, container, false);
		// Inside the anonymous listeners, this refers to the listener, so the fragment is captured
		// here for setTargetFragment.
		final PassengerFragment passengerFragment = this;

		spinner_passenger_history = (Spinner) layout_frg_passenger.findViewById(R.id.spinner_passenger_history);
		
		spinner_passenger_salutation = (Spinner) layout_frg_passenger.findViewById(R.id.spinner_passenger_salutation);
		
		edit_passenger_firstname = (EditText) layout_frg_passenger.findViewById(R.id.edit_passenger_firstname);
		ViewUtil.installUserInputFilter(edit_passenger_firstname, ViewUtil.INPUT_NAME);
		ViewUtil.setClearErrorOnTextChange(edit_passenger_firstname);

		edit_passenger_lastname = (EditText) layout_frg_passenger.findViewById(R.id.edit_passenger_lastname);
		ViewUtil.installUserInputFilter(edit_passenger_lastname, ViewUtil.INPUT_NAME);
		ViewUtil.setClearErrorOnTextChange(edit_passenger_lastname);

		spinner_passenger_nationality = (Spinner) layout_frg_passenger.findViewById(R.id.edit_passenger_nationality);

		edit_passenger_dob = (EditText) layout_frg_passenger.findViewById(R.id.edit_passenger_dob_month);
		ViewUtil.setClearErrorOnTextChange(edit_passenger_dob);
		// The date of birth is not typed in; a click opens the date picker instead.
		edit_passenger_dob.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				DialogFragment dialogFragment = (DialogFragment) Fragment.instantiate(getActivity(),
		                   DatePickerDialogFragment.class.getCanonicalName());
				// The dialog is given this fragment, which implements DateRequest, as its target.
				dialogFragment.setTargetFragment(passengerFragment, 999);
		        dialogFragment.show(fragmentTransaction, "dob_dialog");
				
			}
		});
		ViewUtil.installTouchIgnore(edit_passenger_dob);
		
		ViewUtil.decorateStandardAdapter(spinner_passenger_salutation, getActivity());
		ViewUtil.decorateStandardAdapter(spinner_passenger_nationality, getActivity());
		ViewUtil.setSpinnerDefault(spinner_passenger_nationality, getString(R.string.easy_array_nationalities_default));
		ArrayAdapter<PersonDetails> passengerListAdapter = new PassengerHistoryAdapter(getActivity(), progressDialogPassenger);
		SpinnerAdapter spinnerAdapterHistory = new SpinnerAdapterDecorator<ArrayAdapter<PersonDetails>>(
				passengerListAdapter, R.layout.layout_elem_spinner_prompt, null, getActivity());
		spinner_passenger_history.setAdapter(spinnerAdapterHistory);
		spinner_passenger_history.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// The spinner fires onItemSelected once during the first layout, and this flag makes
			// that first call only arm the listener. Any call whose item is null also only sets
			// the flag.
			private boolean spinnerHistoryInitialized = false;

			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
				// method also calls and updates on initial layout setting,
				// ignore the first call
				if (spinnerHistoryInitialized && spinner_passenger_history.getAdapter().getItem(position) != null) {
					PersonDetails selectedPersonDetails = (PersonDetails) spinner_passenger_history.getAdapter().getItem(position);

					edit_passenger_firstname.setText(selectedPersonDetails.name_first);
					edit_passenger_lastname.setText(selectedPersonDetails.name_last);
					// A new Calendar is created for each selection, so a date picked earlier is
					// never changed in place.
					dateOfBirth = Calendar.getInstance();
					dateOfBirth.setTime(selectedPersonDetails.date_of_birth);
					edit_passenger_dob.setText(ViewFormatter.formatDateOfBirth(dateOfBirth));
					// The salutation and nationality spinners are matched by the saved strings.
					ViewUtil.setSpinnerDefault(spinner_passenger_salutation, selectedPersonDetails.salutation);
					ViewUtil.setSpinnerDefault(spinner_passenger_nationality, selectedPersonDetails.nationality);
				} else {
					spinnerHistoryInitialized = true;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				;// currently does nothing
			}
			
		});
		
		Button passengerSubmitButton = (Button)layout_frg_passenger.findViewById(R.id.button_passenger_add_submit);
		passengerSubmitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				PersonDetails personDetails = new PersonDetails();
				
				int selectedSalutationIndex = spinner_passenger_salutation.getSelectedItemPosition();
				// INVALID_POSITION means nothing is selected. It is stored as null so the
				// validation below flags it.
				if (selectedSalutationIndex == Spinner.INVALID_POSITION) {
					personDetails.salutation = null;
				} else {
					personDetails.salutation = (String)spinner_passenger_salutation.getSelectedItem();
				}
				
				personDetails.name_first = edit_passenger_firstname.getText().toString();
				personDetails.name_last = edit_passenger_lastname.getText().toString();
				int selectedNationalityIndex = spinner_passenger_nationality.getSelectedItemPosition();
				if (selectedNationalityIndex == Spinner.INVALID_POSITION) {
					personDetails.nationality = null;
				} else {
					personDetails.nationality = (String)spinner_passenger_nationality.getSelectedItem();
				}
				
				if (dateOfBirth == null) {
					personDetails.date_of_birth = null;
				} else {
					personDetails.date_of_birth = dateOfBirth.getTime();
				}
				
				boolean validated = true;
				
				// The checks stop at the first failing field, so only one error shows at a time.
				// The order is salutation, first name, last name, nationality, date of birth.
				// Example: a first name of "A" (length 1) fails here even when later fields are
				// empty too.
				if (personDetails.salutation == null) {
					validated = false;
					((SpinnerAdapterDecorator<SpinnerAdapter>)spinner_passenger_salutation.getAdapter()).getPromptTextViewForError().setError("");
					spinner_passenger_salutation.performClick();
				} else if (personDetails.name_first == null || personDetails.name_first.length() < 2) {
					validated = false;
					edit_passenger_firstname.setError("Please enter the first name.");
					edit_passenger_firstname.requestFocus();
				} else if (personDetails.name_last == null || personDetails.name_last.length() < 2) {
					validated = false;
					edit_passenger_lastname.setError("Please enter the last name.");
					edit_passenger_lastname.requestFocus();
				} else if (personDetails.nationality == null) {
					validated = false;
					((SpinnerAdapterDecorator<SpinnerAdapter>)spinner_passenger_nationality.getAdapter()).getPromptTextViewForError().setError("");
					spinner_passenger_nationality.performClick();
				} else if (personDetails.date_of_birth == null) {
					validated = false;
					edit_passenger_dob.setError("Please enter the date of birth.");
					edit_passenger_dob.requestFocus();
				}
				
				if (validated){
					progressDialogPassenger.setMessage("Please wait, adding passenger...");
					progressDialogPassenger.show();
				
					Intent bookingPassengerAddIntent = new Intent(getActivity(), BookingService.class);
					// The intent carries the booking action key, plus the PersonDetails as a
					// Serializable extra.
					bookingPassengerAddIntent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_PASSENGER_ADD);
					bookingPassengerAddIntent.putExtra(BookingService.KEY_PASSENGER_TO_ADD, personDetails);
					getActivity().startService(bookingPassengerAddIntent);
				}
			}
		});
		
		return layout_frg_passenger;
    }
}
