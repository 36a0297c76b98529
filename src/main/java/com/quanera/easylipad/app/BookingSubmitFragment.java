/*
 * Builds the last page of a booking flow, where the user names the client, gives an email and
 * phone number, picks a payment option and sends the booking request. The client is either one of
 * the active itinerary's passengers or a new person typed into a form; the two click handlers
 * switch between these, and clientIsPassenger records which is in use. Payment options are fetched
 * in the background on every onStart, and choosing an enabled one builds one price row and one
 * PaymentOption.PaymentCalculation per currency in lastResponse. On submit, fields are checked in
 * a fixed order, each accepted value is written to the activity's preferences, the calculations
 * are saved in the background and BookingService is started with the client and the payment
 * option. onCreateView must run before onStart, because onStart fills views that onCreateView
 * looks up.
 */
package com.quanera.easylipad.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanera.apps.ArrayAdapterCompat;
import com.quanera.apps.SpinnerAdapterDecorator;
import com.quanera.apps.ViewPagerFragment;
import com.quanera.apps.ViewUtil;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.BookingFacade;
import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BookingSubmitFragment extends ViewPagerFragment {

	/**
	 * Overview response for this page; resetSelectPassengerAdapter and the price rows read its
	 * activeItinerary and totalFaresByCurrency, so it must be set before onCreateView builds the
	 * views.
	 */
	private BookingService.BookingOverviewResponse lastResponse = null;

	private static final String KEY_LAST_RESPONSE = "KEY_LAST_RESPONSE";
	
	/**
	 * For the framework, which re-creates the page after a restart; lastResponse then comes from
	 * the arguments.
	 */
	public BookingSubmitFragment () {
	}

	/**
	 * Keeps the response both in the field and in the arguments Bundle, so a copy made later
	 * through the empty constructor can recover it in onCreateView; putSerializable needs the
	 * response to be Serializable.
	 */
	public BookingSubmitFragment (BookingService.BookingOverviewResponse lastResponse) {
		this.lastResponse = lastResponse;
		Bundle arguments = new Bundle();
		arguments.putSerializable(KEY_LAST_RESPONSE, lastResponse);
		setArguments(arguments);
	}
		
	public String getWindowTitle() {
		return "Send Booking Request";
	}

	public String getTabTitle() {
		return null;
	}
	
	// Payment options.
	
	private BookingPaymentMethods bookingPaymentMethods = null;
	/**
	 * Backed by the array from the last successful fetch, because Arrays.asList returns a
	 * fixed-size view of that array.
	 */
	private List<PaymentOption> paymentOptions = null;

	// Bookings Views
	
	private Spinner spinner_booking_request_choose_passenger;
	private Spinner spinner_booking_request_client_new_salutation;
	private EditText text_booking_request_client_new_firstname;
	private EditText text_booking_request_client_new_lastname;
	private Spinner spinner_booking_request_payment_options;
	private TextView text_booking_request_payment_details_info;
	private ViewGroup layout_booking_request_price_hook;
	private TextView textview_booking_request_disclaimer;
	private EditText text_booking_client_email;
	private EditText text_booking_client_phone;
	private Button button_booking_request_submit;
	
	 // true if client info is to be got from existing passenger list; false if it is a new client
	private Itinerary.Passenger clientFromPassenger = null;
	/**
	 * Read only by the submit handler to decide which client source to validate; the two client
	 * buttons are what change it.
	 */
	private boolean clientIsPassenger = true;
	
	/**
	 * Preference keys under which accepted form values are stored by updateClientInfo and read
	 * back in onStart.
	 */
	public static final String CLIENT_INFO_SALUTATION_KEY = "CLIENT_INFO_SALUTATION";
	public static final String CLIENT_INFO_NAME_FIRST_KEY = "CLIENT_INFO_NAME_FIRST";
	public static final String CLIENT_INFO_NAME_LAST_KEY = "CLIENT_INFO_NAME_LAST";
	public static final String CLIENT_INFO_PHONE_KEY = "CLIENT_INFO_PHONE";
	public static final String CLIENT_INFO_EMAIL_KEY = "CLIENT_INFO_EMAIL";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(lastResponse == null) {
			// Taken when the framework re-created the fragment through the empty constructor, so
			// the field is still null and the value must come from the arguments.
			lastResponse = (BookingService.BookingOverviewResponse) getArguments().getSerializable(KEY_LAST_RESPONSE);
		}
		
		// Copied into a final local so the anonymous payment listener below can inflate price rows
		// with it.
		final LayoutInflater myinflater = inflater;
		
		// Connect to view using R.layout resources
		
		View bookingRequestFragmentView = inflater.inflate(R.layout.layout_frg_booking_submit, container, false);
		
		// Gather the forms for later processing.


		text_booking_request_payment_details_info = (TextView) bookingRequestFragmentView.findViewById(R.id.text_booking_request_payment_details_info);
		layout_booking_request_price_hook = (ViewGroup) bookingRequestFragmentView.findViewById(R.id.layout_booking_request_price_hook);
		text_booking_client_email = (EditText) bookingRequestFragmentView.findViewById(R.id.text_booking_client_email);
		text_booking_client_phone = (EditText) bookingRequestFragmentView.findViewById(R.id.text_booking_client_phone);
		textview_booking_request_disclaimer = (TextView) bookingRequestFragmentView.findViewById(R.id.textview_booking_request_disclaimer);
		button_booking_request_submit = (Button) bookingRequestFragmentView.findViewById(R.id.button_booking_request_submit);

		// Filter input for text views; and clear error messages as they change.
		
		ViewUtil.installUserInputFilter(text_booking_client_email, ViewUtil.INPUT_EMAIL);
		ViewUtil.setClearErrorOnTextChange(text_booking_client_email);
		
		ViewUtil.installUserInputFilter(text_booking_client_phone, ViewUtil.INPUT_PHONE);
		ViewUtil.setClearErrorOnTextChange(text_booking_client_phone);

		// Set the spinner to choose a specific passenger from the external passenger list (whoever it is)
		
		spinner_booking_request_choose_passenger = (Spinner) bookingRequestFragmentView.findViewById(R.id.spinner_booking_request_chose_passenger);
		// Needs lastResponse, which is why the fallback to the arguments comes before this call.
		resetSelectPassengerAdapter();
		ViewUtil.decorateStandardAdapter(spinner_booking_request_choose_passenger, getActivity());
		
		spinner_booking_request_choose_passenger.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			private boolean spinnerHistoryInitialized = false;

			public void onItemSelected(AdapterView<?> parent,
					View selectedItemView, int pos, long id) {

				// A Spinner reports a selection on its first layout without any user action, so
				// the first callback is ignored; after that the flag stays true. Positions whose
				// adapter item is null are skipped as well, leaving the last chosen passenger in
				// place.
				if (!spinnerHistoryInitialized ||
					spinner_booking_request_choose_passenger.getAdapter().getItem(pos) == null) {
					spinnerHistoryInitialized = true;
					return;
				}

				// Retrieve an entry from the spinner adapter.

				clientFromPassenger = (Itinerary.Passenger) spinner_booking_request_choose_passenger.
						getAdapter().getItem(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});		
		
		// Set the buttons to decided whether the client is a passenger, or a new client.
		
		final View layout_booking_request_client_new_container =
				bookingRequestFragmentView.findViewById(R.id.layout_booking_request_client_new_container);
		final View layout_booking_request_client_chose_passenger =
				bookingRequestFragmentView.findViewById(R.id.layout_booking_request_client_chose_passenger);
		
		Button button_booking_request_client_new = (Button) bookingRequestFragmentView.findViewById(R.id.button_booking_request_client_new);
		
		button_booking_request_client_new.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Only the flag and the visible panel change; clientFromPassenger is kept, so
				// switching back can restore the earlier choice.
				clientIsPassenger = false;
				layout_booking_request_client_chose_passenger.setVisibility(ViewGroup.GONE);
				layout_booking_request_client_new_container.setVisibility(ViewGroup.VISIBLE);
			
			}
		});
	
		Button button_booking_request_client_from_passenger = (Button) bookingRequestFragmentView.findViewById(R.id.button_booking_request_client_from_passenger);
		
		button_booking_request_client_from_passenger.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				clientIsPassenger = true;
				layout_booking_request_client_new_container.setVisibility(ViewGroup.GONE);
				layout_booking_request_client_chose_passenger.setVisibility(ViewGroup.VISIBLE);
				// Reselects the passenger chosen before, so the spinner matches what the submit
				// handler will send.
				if (clientFromPassenger != null)
					ViewUtil.setSpinnerDefault(spinner_booking_request_choose_passenger, clientFromPassenger);
				
			}
		});
	
		// Set up the form for entering a new client.
		
		spinner_booking_request_client_new_salutation = (Spinner) bookingRequestFragmentView.findViewById(R.id.spinner_booking_request_client_new_salutation);
		ViewUtil.decorateStandardAdapter(spinner_booking_request_client_new_salutation, getActivity());
		
		text_booking_request_client_new_firstname = (EditText) bookingRequestFragmentView.findViewById(R.id.text_booking_request_client_new_firstname);
		text_booking_request_client_new_lastname = (EditText) bookingRequestFragmentView.findViewById(R.id.text_booking_request_client_new_lastname);

		ViewUtil.installUserInputFilter(text_booking_request_client_new_firstname, ViewUtil.INPUT_NAME);
		ViewUtil.setClearErrorOnTextChange(text_booking_request_client_new_firstname);

		ViewUtil.installUserInputFilter(text_booking_request_client_new_lastname, ViewUtil.INPUT_NAME);
		ViewUtil.setClearErrorOnTextChange(text_booking_request_client_new_lastname);
		
		// Create payment option spinner.

		spinner_booking_request_payment_options = (Spinner) bookingRequestFragmentView.findViewById(R.id.spinner_booking_request_payment_options);
		
		spinner_booking_request_payment_options.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			private boolean spinnerHistoryInitialized = false;

			public void onItemSelected(AdapterView<?> parent,
					View selectedItemView, int pos, long id) {

				// Same first-callback guard as the passenger spinner. The flag is set once per
				// listener, not per adapter, so later adapters from populatePaymentOptions are
				// handled on their first report.
				if (!spinnerHistoryInitialized ||
					spinner_booking_request_payment_options.getAdapter().getItem(pos) == null) {
					spinnerHistoryInitialized = true;
					return;
				}

				// Retrieve an entry from the spinner adapter.

				Object paymentOptionObject = spinner_booking_request_payment_options.
						getAdapter().getItem(pos);

				// The adapter may hold the loading or error message strings instead of options,
				// and those selections do nothing here.
				if (paymentOptionObject instanceof PaymentOption) {
					
					final PaymentOption paymentOption = (PaymentOption) paymentOptionObject;
					
					text_booking_request_payment_details_info.setText(paymentOption.payment_option_hint);
					text_booking_request_payment_details_info.setVisibility(View.VISIBLE);
					
					// Only show the prices when the payment option is enabled.
					
					if (paymentOption.payment_option_enabled) {
					
						// Clears the rows from a previous selection first; without it, rows for
						// every selected option would pile up in the hook.
						layout_booking_request_price_hook.removeAllViews();
						
						// The list lives on the PaymentOption itself, so picking the same option
						// twice would otherwise double its calculations; the submit handler later
						// sends exactly what is left in this list.
						paymentOption.paymentCalculations.clear();
						
						Set<String> currencyList = lastResponse.totalFaresByCurrency.keySet();

						// One row and one calculation per currency key. With fares in two
						// currencies, two rows are added and the list ends with two entries.
						for (String currency : currencyList) {

							View layout_elem_booking_price = 
									myinflater.inflate(R.layout.layout_elem_booking_submit_price, 
	        						layout_booking_request_price_hook, false);
	        
							TextView text_booking_request_payment_total_currency =
									(TextView) layout_elem_booking_price.findViewById(R.id.text_booking_request_payment_total_currency);
							text_booking_request_payment_total_currency.setText(currency);

							TextView text_booking_request_payment_total_fares =
									(TextView) layout_elem_booking_price.findViewById(R.id.text_booking_request_payment_total_fares);
							TextView text_booking_request_payment_total_fees =
									(TextView) layout_elem_booking_price.findViewById(R.id.text_booking_request_payment_total_fees);
							TextView text_booking_request_payment_total =
									(TextView) layout_elem_booking_price.findViewById(R.id.text_booking_request_payment_total);

							PaymentOption.PaymentCalculation calculation = new PaymentOption.PaymentCalculation();
							paymentOption.paymentCalculations.add(calculation);
						
							calculation.calculation_currency = currency;
							calculation.calculation_itinerary_fares_total = lastResponse.totalFaresByCurrency.get(currency);
							// The passenger count comes from the active itinerary, so fees are
							// worked out for every passenger on it.
							calculation.calculation_passenger_count = lastResponse.activeItinerary.passengers.size();

							// The fee and price totals shown next are read only after this call.
							BookingFacade.calculatePaymentOptionFees(paymentOption, calculation);
							
							// The number is followed by a fixed ".00", so a fares total of 120 in
							// EUR shows as "EUR 120.00".
							text_booking_request_payment_total_fares.setText("" + currency + " " + calculation.calculation_itinerary_fares_total + ".00");
							text_booking_request_payment_total_fees.setText("" + currency + " " + calculation.calculation_itinerary_fees_total + ".00");
							text_booking_request_payment_total.setText("" + currency + " " + calculation.calculation_itinerary_price_total + ".00");
							
							layout_booking_request_price_hook.addView(layout_elem_booking_price);
							
						}

					} else {
						
						// A disabled option shows only its hint, with no price rows.
						layout_booking_request_price_hook.removeAllViews();
						
					}
					
				}
				
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
	
		});	
		
		button_booking_request_submit.setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View view) {

				// Check the user has filled in all the missing bits before submitting.
				
				BookingFacade.ClientDetails clientToSend = new BookingFacade.ClientDetails();
				
				PaymentOption selectedPaymentOption;
				int selectedPaymentIndex = spinner_booking_request_payment_options.getSelectedItemPosition();
				// INVALID_POSITION means nothing is selected; the instanceof check turns a
				// selected loading or error string into null, which the payment check further down
				// rejects.
				if (selectedPaymentIndex == Spinner.INVALID_POSITION)
					selectedPaymentOption = null;
				else if (spinner_booking_request_payment_options.getSelectedItem() instanceof PaymentOption)
					selectedPaymentOption = (PaymentOption) spinner_booking_request_payment_options.getSelectedItem();
				else
					selectedPaymentOption = null;

				clientToSend.contactEmail = text_booking_client_email.getText().toString();
				clientToSend.contactPhoneNumber = text_booking_client_phone.getText().toString();
				
				// Assemble a client details object from the form.

				if (clientIsPassenger) {

					// With no passenger chosen the names stay null; the check below then stops the
					// submit before they are used.
					if (clientFromPassenger == null) {
						clientToSend.salutation = null;
						clientToSend.firstName = null;
						clientToSend.lastName = null;
					} else {
						clientToSend.salutation = clientFromPassenger.salutation;
						clientToSend.firstName = clientFromPassenger.name_first;
						clientToSend.lastName = clientFromPassenger.name_last;
					}
					
				} else {
				
					int selectedSalutationIndex = spinner_booking_request_client_new_salutation.getSelectedItemPosition();
					if (selectedSalutationIndex == Spinner.INVALID_POSITION)
						clientToSend.salutation = null;
					else
						clientToSend.salutation = (String) spinner_booking_request_client_new_salutation.getSelectedItem();
					
					clientToSend.firstName = text_booking_request_client_new_firstname.getText().toString();
					clientToSend.lastName = text_booking_request_client_new_lastname.getText().toString();
					
				}
				
				// Set any error messages, and return immediately.
				
				boolean bookingCanBeProcessed = true;
				
				// Checks run in a fixed order and the first failure returns, so only one error is
				// shown at a time. An email under five characters, such as "a@b." with four, is
				// rejected.
				if (clientToSend.contactEmail == null || clientToSend.contactEmail.length() < 5) {
					
					text_booking_client_email.setError("Please enter your email address.");
					text_booking_client_email.requestFocus();
					
					return;
					
				} else {
					
					String[] update = new String[] { BookingSubmitFragment.CLIENT_INFO_EMAIL_KEY, clientToSend.contactEmail };
					// Each value is stored as soon as it passes, before later checks run. If the
					// phone then fails, the email is still saved and onStart restores it next
					// time.
					updateClientInfo (update);
					
				}

				// A phone number under eight characters is rejected; for example "1234567" fails.
				if (clientToSend.contactPhoneNumber == null || clientToSend.contactPhoneNumber.length() < 8) {
					
					text_booking_client_phone.setError("Please enter your phone number.");
					text_booking_client_phone.requestFocus();
					
					return;
					
				} else {
					
					String[] update = new String[] { BookingSubmitFragment.CLIENT_INFO_PHONE_KEY, clientToSend.contactPhoneNumber };
					updateClientInfo (update);

				}

				if (clientIsPassenger) {

					// A passenger must be picked. The prompt view of the spinner's adapter gets an
					// error mark and performClick opens the dropdown so the user can choose. The
					// cast expects that adapter to be a SpinnerAdapterDecorator.
					if (clientFromPassenger == null) {
						
						TextView promptTextView = ((SpinnerAdapterDecorator)
								spinner_booking_request_choose_passenger.getAdapter()).getPromptTextViewForError();
						promptTextView.setError("");
						spinner_booking_request_choose_passenger.performClick();
						
						return;
					}
					
				} else {
					
					// Null here comes only from INVALID_POSITION above, meaning no salutation is
					// selected; the same prompt-and-open handling as the passenger spinner
					// applies.
					if (clientToSend.salutation == null) {
						
						TextView promptTextView = ((SpinnerAdapterDecorator)
								spinner_booking_request_client_new_salutation.getAdapter()).getPromptTextViewForError();
						promptTextView.setError("");
						spinner_booking_request_client_new_salutation.performClick();
						
						return;
						
					} else {
					
						String[] update = new String[] { BookingSubmitFragment.CLIENT_INFO_SALUTATION_KEY, clientToSend.salutation };
						updateClientInfo (update);
			
					}
			
					// Names need at least two characters, so "Al" passes and "A" is rejected; the
					// last name uses the same rule.
					if (clientToSend.firstName == null || clientToSend.firstName.length() < 2) {
						
						text_booking_request_client_new_firstname.setError("Please enter your first name.");
						text_booking_request_client_new_firstname.requestFocus();
						
						return;
						
					} else {
						
						String[] update = new String[] { BookingSubmitFragment.CLIENT_INFO_NAME_FIRST_KEY, clientToSend.firstName };
						updateClientInfo(update);
			
					}
					
					if (clientToSend.lastName == null || clientToSend.lastName.length() < 2) {
						
						text_booking_request_client_new_lastname.setError("Please enter your last name.");
						text_booking_request_client_new_lastname.requestFocus();
						
						return;
						
					} else {
						
						String[] update = new String[] { BookingSubmitFragment.CLIENT_INFO_NAME_LAST_KEY, clientToSend.lastName };
						updateClientInfo(update);
			
					}
					
				}
				
				// A disabled option is refused here too, even when it is selected, since no prices
				// were built for it.
				if (selectedPaymentOption == null || !selectedPaymentOption.payment_option_enabled) {

					TextView promptTextView = ((SpinnerAdapterDecorator)
							spinner_booking_request_payment_options.getAdapter()).getPromptTextViewForError();
					promptTextView.setError("");
					spinner_booking_request_payment_options.performClick();
					
					return;
					
				} 

				if (bookingCanBeProcessed) {

					// Process the booking
					
					Intent intent;
					// The cast needs the hosting activity to be a BookingActivity; its shared
					// dialog is shown before the background work starts.
					ProgressDialog progressDialog = ((BookingActivity)getActivity()).sharedProgressDialog;
					progressDialog.setMessage("Please wait, sending booking request...");
					progressDialog.show();
					
					// Copies the selected option's calculations into an array for the AsyncTask
					// varargs, and on the way stamps each one with the active itinerary's id. The
					// objects are the same ones still held by the option, so the option sent to
					// the service carries the ids too.
					int length = selectedPaymentOption.paymentCalculations.size();
					
					PaymentOption.PaymentCalculation [] paymentCalculations =
							new PaymentOption.PaymentCalculation[length];
					
					for (int i = 0; i < length; i++) {
						
					    paymentCalculations[i] = selectedPaymentOption.paymentCalculations.get(i);
					    paymentCalculations[i].FK_itineraryId = lastResponse.activeItinerary._id;
					    
					}

			        // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single
			        // thread, so the thread pool is named to let the save run beside other tasks;
			        // older versions lack executeOnExecutor and already run execute on a pool.
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						new SelectedPaymentOptionSave().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paymentCalculations);	   
			        	
			        } else {
					
			        	new SelectedPaymentOptionSave().execute(paymentCalculations);
					
			        }
					
					// Start the booking service to send the request
					
					intent = new Intent(getActivity(), BookingService.class);
					// Client and payment option travel as Intent extras, so both types must be
					// Serializable or Parcelable for putExtra to accept them.
					intent.putExtra(BookingService.KEY_BOOKING_SERVICE_INTENT, BookingService.BOOKING_INTENT_SEND_REQUEST);
					intent.putExtra(BookingService.KEY_CLIENT_TO_SEND, clientToSend);
					intent.putExtra(BookingService.KEY_PAYMENT_METHOD_TO_SEND, selectedPaymentOption);
					getActivity().startService(intent);

				}
					
			}
	
		});
	
		return bookingRequestFragmentView;
		
	}

	/**
	 * Takes a two-element array, {key, value}, which ClientInfoPreferencesSave writes as one
	 * preference entry; each call starts its own background task.
	 */
	private void updateClientInfo(String [] update) {
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			new ClientInfoPreferencesSave().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, update);	   
        	
        } else {
		
        	new ClientInfoPreferencesSave().execute(update);
		
        }

	}

	/**
	 * Runs on every start, so the options are fetched again after each return to the page. The
	 * placeholder adapter is set first, so the spinner shows a loading message until onPostExecute
	 * replaces it.
	 */
	@Override
	public void onStart() {
		
		super.onStart();

		// Lets links in the disclaimer text respond to taps; without the movement method they
		// would show but not open.
		textview_booking_request_disclaimer.setClickable(true);
		textview_booking_request_disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

		// Request the payment options again, whenever the fragment restarts
		
		populatePaymentOptionsWaiting();
		
		// Kept in a field so onDestroyView can cancel the fetch it starts.
		bookingPaymentMethods = new BookingPaymentMethods();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

        	bookingPaymentMethods.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   	
        } else {
		
        	bookingPaymentMethods.execute();
		
        }

        // Populate the text views from preference settings
        
        SharedPreferences appSettings = getActivity().getPreferences(BookingActivity.MODE_PRIVATE);
        
        // Fills the form from values saved by earlier submits, with an empty string when a key was
        // never stored.
        this.text_booking_client_email.setText(appSettings.getString(CLIENT_INFO_EMAIL_KEY, ""));
        this.text_booking_client_phone.setText(appSettings.getString(CLIENT_INFO_PHONE_KEY, ""));
        this.text_booking_request_client_new_firstname.setText(appSettings.getString(CLIENT_INFO_NAME_FIRST_KEY, ""));
        this.text_booking_request_client_new_lastname.setText(appSettings.getString(CLIENT_INFO_NAME_LAST_KEY, ""));
        ViewUtil.setSpinnerDefault(spinner_booking_request_client_new_salutation, 
        		appSettings.getString(CLIENT_INFO_SALUTATION_KEY, ""));
        
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();

		// Stop querying the server for payment options.
		
		this.bookingPaymentMethods.cancel(false);
		this.bookingPaymentMethods = null;

	}
	
	/**
	 * Adapter items are the Passenger objects themselves, which the passenger listener casts back
	 * when one is selected.
	 */
	private void resetSelectPassengerAdapter() {
		
		// Set the adapter with the passengers of the active itinerary

		spinner_booking_request_choose_passenger.setAdapter(new ArrayAdapterCompat
				<Itinerary.Passenger>(getActivity(), 
						R.layout.layout_elem_spinner_generic_text, 
						R.id.text_easy_spinner_generic, lastResponse.activeItinerary.passengers));
	}

	/**
	 * Called from onPostExecute with a non-empty array only; a new adapter replaces the
	 * placeholder and gets the same decoration as the other spinners.
	 */
	public void populatePaymentOptions(PaymentOption paymentOptionsArray[]) {

		this.paymentOptions = Arrays.asList(paymentOptionsArray);

		// Set the payments again here.
		
		ArrayAdapterCompat<PaymentOption> spinnerAdapter = 
				new ArrayAdapterCompat<PaymentOption>(getActivity(), 
						R.layout.layout_elem_spinner_generic_text, R.id.text_easy_spinner_generic, 
						paymentOptions);

		spinner_booking_request_payment_options.setAdapter(spinnerAdapter);
		ViewUtil.decorateStandardAdapter(spinner_booking_request_payment_options, getActivity());
		
	}
	
	/**
	 * Shows a single message row while the fetch runs; its string item is ignored by the payment
	 * listener and turned into null by the submit handler.
	 */
	public void populatePaymentOptionsWaiting() {
		
		List <String> messages = new ArrayList<String>();
		messages.add("Loading payment options...");
		spinner_booking_request_payment_options.setAdapter(new ArrayAdapterCompat<String>(getActivity(),
						R.layout.layout_elem_spinner_generic_text, 
						R.id.text_easy_spinner_generic, messages));
		ViewUtil.decorateStandardAdapter(spinner_booking_request_payment_options, getActivity());
		
	}

	/**
	 * Used when the fetch returns null or an empty array; like the loading row, this string cannot
	 * pass the submit check.
	 */
	public void populatePaymentOptionsError() {
		
		List <String> messages = new ArrayList<String>();
		messages.add("No connection to server.");
		spinner_booking_request_payment_options.setAdapter(new ArrayAdapterCompat<String>(getActivity(), 
						R.layout.layout_elem_spinner_generic_text, 
						R.id.text_easy_spinner_generic, messages));
		ViewUtil.decorateStandardAdapter(spinner_booking_request_payment_options, getActivity());
		
	}
	
	/**
	 * Stores the stamped calculations off the main thread; nothing is done once the save ends.
	 */
	private class SelectedPaymentOptionSave extends AsyncTask<PaymentOption.PaymentCalculation, Void, Void> {

		@Override
		protected Void doInBackground(PaymentOption.PaymentCalculation... calculations) {
			
			DataAccess.savePaymentCalculations(calculations);
			
			return null;	
			
		}
		
		@Override
		protected void onPostExecute(Void result) {
 		}

	}
	
	/**
	 * Fetches the payment options off the main thread and hands them to the spinner on the main
	 * thread.
	 */
	private class BookingPaymentMethods extends AsyncTask<Void, Void, PaymentOption[]> {

		@Override
		protected PaymentOption[] doInBackground(Void... notused) {
			
			return BookingFacade.getPaymentOptions();
			
		}
		
		@Override
		protected void onPostExecute(PaymentOption[] result) {

			// The activity check skips the update when the fragment is no longer attached, because
			// the populate methods need getActivity() to build adapters.
			if (!isCancelled() && BookingSubmitFragment.this.getActivity() != null) {
				
				if (result == null || result.length==0) {
					
					populatePaymentOptionsError();
				
				} else {
					
					populatePaymentOptions(result);
					
				}
			
			}
			
		}
	
	}
	
	private class ClientInfoPreferencesSave extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... update) {
			
			// Writes nothing if the task was cancelled or the fragment has lost its activity,
			// since the preferences are obtained through getActivity().
			if (!isCancelled() && BookingSubmitFragment.this.getActivity() != null) {
	
				// Save the form contents to preferences.

		        SharedPreferences appSettings = getActivity().getPreferences(BookingActivity.MODE_PRIVATE);
				SharedPreferences.Editor editor = appSettings.edit();
				editor.putString(update[0], update[1]);
				// commit() writes to storage before returning, which is fine here because this
				// runs on a background thread.
				editor.commit();
				
			}
			
			return null;
	
		}
			
		@Override
		protected void onPostExecute(Void notused) {
		}
	
	}

}
