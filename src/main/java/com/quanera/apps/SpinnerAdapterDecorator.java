package com.quanera.apps;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;

/**
 * Wraps a spinner adapter and reserves position 0 for a prompt. A wrapped item at index i appears
 * at position i + SHIFT.
 */
public class SpinnerAdapterDecorator<T extends SpinnerAdapter> implements SpinnerAdapter,ListAdapter{

	/**
	 * All the items from the original adapter will be shifted by this amount to make space for the
	 * prompt.
	 */
	public static final int SHIFT = 1;

	protected T adapter;

	/**
	 * This layout will be returned for the selected item.
	 */
	protected int promptLayoutId;
	
	/**
	 * Context used to create the empty prompt view in the drop-down and the LayoutInflater.
	 */
	protected Context context;

	/**
	 * The LayoutInflater to be used for inflating the promptLayoutId.
	 */
	protected LayoutInflater layoutInflater;
	
	/**
	 * If set this layout Id will be used to display the prompt in the drop-down.
	 */
	protected int promptInDropdownLayoutId = -1;
	
	private String promptString = null;

	/**
	 * This is the prompt TextView built by the latest getView call, so validation can set an error
	 * on it. It stays null until getView has run for position 0.
	 */
	private TextView promptTextViewForError;
	
	/**
	 * Decorates the given adapter showing the given prompt. For this prompt there is a layout
	 * needed, as well as a context to create the View.
	 * 
	 * @param adapter The adapter that will be decorated.
	 * @param promptLayoutId Layout used for displaying the prompt. Needs to have a TextView with the
	 * id R.id.text_easy_spinner_prompt.
	 * @param promptString Text shown in the prompt, or null to keep the layout's text.
	 * @param context Context used to create the LayoutInflater.
	 */
	public SpinnerAdapterDecorator(T adapter, int promptLayoutId, String promptString, Context context) {
		this.adapter = adapter;
		this.context = context;
		this.promptLayoutId = promptLayoutId;
		this.promptString = promptString;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public TextView getPromptTextViewForError() {
		return promptTextViewForError;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The prompt is always inflated fresh and convertView is ignored, so a recycled item view
		// is never shown as the prompt.
		if (position == 0) {
			view = layoutInflater.inflate(promptLayoutId, parent, false);
			
			TextView text = (TextView)view.findViewById(R.id.text_easy_spinner_prompt);
			if (promptString != null) {
				text.setText(promptString);
			}
			
			promptTextViewForError = text;
			// Each new prompt view gets its own watcher, which clears its error once its text
			// changes.
			ViewUtil.setClearErrorOnTextChange(promptTextViewForError);
			
		} else {
			view = adapter.getView(position - SHIFT, convertView, parent);
		}
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {
			// A zero-height TextView hides the prompt row in the drop-down unless
			// promptInDropdownLayoutId is set.
			TextView text = new TextView(context);
			view = text;
			text.setHeight(0);
			
			if(promptInDropdownLayoutId != -1){
				view = layoutInflater.inflate(promptInDropdownLayoutId, parent, false);
			}
		} else {
			// A recycled prompt TextView is not handed to the wrapped adapter
			if ((convertView != null) && (convertView instanceof TextView))
			{
				view = adapter.getDropDownView(position-SHIFT, null, parent);
			} else{
				view = adapter.getDropDownView(position-SHIFT, convertView, parent);
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		int count = adapter.getCount();
		// An empty wrapped adapter yields 0 rather than 1, so the prompt never appears alone. For
		// example, 3 items give a count of 4.
		return count == 0 ? 0 : count + SHIFT;
	}

	@Override
	public Object getItem(int position) {
		// The prompt row has no item. Callers searching by item never match position 0.
		return position == 0 ? null : adapter.getItem(position - SHIFT);
	}

	@Override
	public int getItemViewType(int position) {
		throw new UnsupportedOperationException("Spinner does not support multiple view types.");
	}

	@Override
	public int getViewTypeCount() {
		throw new UnsupportedOperationException("Spinner does not support multiple view types.");
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position - SHIFT);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		// This agrees with getCount, which is 0 exactly when the wrapped adapter has no items.
		return adapter.isEmpty();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are attached to the wrapped adapter so that its data changes reach the spinner
		// directly.
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The prompt row cannot be picked from the drop-down.
		return !(position == 0);
	} 
}
