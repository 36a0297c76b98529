/*
 * Helpers that adjust Android text fields and spinners. UserInputFilter drops each character that
 * a CharFilter rejects. There are CharFilter kinds for email, name and phone input, and
 * installUserInputFilter picks one by an int code. Other helpers keep the soft keyboard from
 * opening on touch, wrap a spinner's adapter in a prompt-showing SpinnerAdapterDecorator,
 * preselect a spinner item by equality, and clear a field's error once its text changes.
 */
package com.quanera.apps;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;

public class ViewUtil {

	public static interface CharFilter
	{
		/**
		 * Whether the given char is accepted.
		 * @param toTest
		 */
		boolean isCharAllowed(char toTest);
	}
	
	/**
	 * Filters unwanted characters from being input in a given edit text.
	 * Accept or reject tests are done by the given CharFilter.
	 */
	public static class UserInputFilter<T extends CharFilter> implements InputFilter {

		public UserInputFilter(T charFilter) {
			this.charFilter = charFilter;
		}
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
				int dend) {
			
			boolean isAllCharacterValid = true;
			
			// Collects the accepted chars in order. For example, source "ab1c" under NameChars
			// yields "abc", which replaces the typed text.
			StringBuilder filterStringBuffer = new StringBuilder(end-start);
			
			for (int i = start; i < end; i++) {
				char currentChar = source.charAt(i);

				if(charFilter.isCharAllowed(currentChar)){
					filterStringBuffer.append(currentChar);
				}else{
					isAllCharacterValid = false;
				}
	        }
			
			// Returning null tells Android to keep the source unchanged, so a replacement is built
			// only when at least one char was dropped.
			if(isAllCharacterValid){
				return null;
			}
			
			CharSequence out = null;
			if (source instanceof Spanned) {
	            SpannableString sp = new SpannableString(filterStringBuffer);
	            // Copies the source's spans of every type onto the filtered text, so styling and
	            // composing marks carry over.
	            TextUtils.copySpansFrom((Spanned) source, start, start + filterStringBuffer.length(), null, sp, 0);
	            out = sp;
	        } else {
	            out = filterStringBuffer;
	        }
			return out;
		}

		private T charFilter;
	}
	
	public static class EmailChars implements CharFilter{

		@Override
		public boolean isCharAllowed(char c) {
			// Letters and digits are judged by Unicode categories, so non-ASCII letters and digits
			// also pass.
			return Character.isLetterOrDigit(c)||
					c == '@' ||
					c == '.' ||
					c == '_' ||
					c == '+' ||
					c == '-';
		}
	}
	
	public static class NameChars implements CharFilter{
		
		@Override
		public boolean isCharAllowed(char c) {
			// isSpaceChar accepts Unicode space separators but not tabs or newlines.
			return Character.isLetter(c) ||
					Character.isSpaceChar(c) ||
					c == '-' ||
					c == ',';
		}
	}

	public static class PhoneNumberChars implements CharFilter{

		@Override
		public boolean isCharAllowed(char c) {
			return Character.isDigit((c)) ||
					Character.isSpaceChar(c) ||
					c == '(' ||
					c == ')' ||
					c == '+' ||
					c == '-';
		}
	}
	
	public static final int INPUT_EMAIL = 0;
	public static final int INPUT_NAME = 1;
	public static final int INPUT_PHONE = 2;
	
	/**
	 * @param typeToFilter one of {INPUT_EMAIL|INPUT_NAME|INPUT_PHONE}
	 */
	public static void installUserInputFilter(EditText editText,
			int typeToFilter)
	{
		InputFilter[] filters = null;
		switch (typeToFilter) {
			case INPUT_EMAIL:
				filters = new InputFilter[]{new UserInputFilter<EmailChars>(new EmailChars())};
				break;
			case INPUT_NAME:
				filters = new InputFilter[]{new UserInputFilter<NameChars>(new NameChars())};
				break;
			case INPUT_PHONE:
				filters = new InputFilter[]{new UserInputFilter<PhoneNumberChars>(new PhoneNumberChars())};				
				break;
			default:
				break;
		}
		
		editText.setFilters(filters);
	}

	public static void installTouchIgnore(TextView text)
	{
		text.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView editText = (TextView) v;
				// The input type is cleared while the view handles the touch. The cursor still
				// moves, but no soft keyboard opens, and the old type is restored right after.
				int inType = editText.getInputType(); // Backup the input type
				editText.setInputType(InputType.TYPE_NULL); // Disable standard keyboard
				editText.onTouchEvent(event); // Call native handler
				editText.setInputType(inType); // Restore input type
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				return true; // Consume touch event
			}
		});
	}
	
	/**
	 * Sets the appropriate defaults on the prompt.
	 */
	public static void decorateStandardAdapter(Spinner spinner, Context context) 
	{
		SpinnerAdapter standardAdapter = spinner.getAdapter();

		// Moves every original item down one position behind a "Select..." prompt, so this
		// spinner's positions are one higher than those of the wrapped adapter.
		SpinnerAdapterDecorator<SpinnerAdapter> decoratingAdapter
		= new SpinnerAdapterDecorator<SpinnerAdapter>(standardAdapter, R.layout.layout_elem_spinner_prompt_embed, "Select...", context);
				
		spinner.setAdapter(decoratingAdapter);
	}

	/**
	 * Sets the given object as default selection in the given spinner. Sets the first item matching 
	 * the given object so it suggests that duplicated objects are not allowed.
	 * @param objectToSelect
	 */
	public static void setSpinnerDefault(Spinner spinner, Object objectToSelect)
	{
		SpinnerAdapter adapter = spinner.getAdapter();

		// Goes through the positions of the spinner's current adapter. If it is decorated,
		// position 0 is the prompt, whose item is null and so never equals a non-null object.
		for (int i = 0 ; i < adapter.getCount() ; i++) {
			if (objectToSelect.equals(adapter.getItem(i))) {
				spinner.setSelection(i);
				break;
			}
		}
	}
	
	public static void setClearErrorOnTextChange(final TextView textView) 
	{
		textView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The check means setError is called only when an error is actually shown, not on
				// every keystroke.
				if (textView.getError() != null) {
					textView.setError(null);
				}
			}
		});
	}
}
