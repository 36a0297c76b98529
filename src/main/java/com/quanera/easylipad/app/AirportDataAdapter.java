/*
 * List adapter that mixes two row kinds in one list: Airport items and String country headers,
 * appended in order by the caller. Header positions are recorded in separatorsSet, so
 * getItemViewType can tell the framework which layout to recycle. getView then fills a cached
 * ViewHolder from the object at that position.
 */
package com.quanera.easylipad.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.Airport;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class AirportDataAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView textViewLine1;
		public TextView textViewLine2;
	}
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	/**
	 * Must be one more than the highest type id, because the framework expects getItemViewType
	 * values from 0 up to getViewTypeCount minus one.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	private static final String BLANK_STRING = "";
	
	private LayoutInflater layoutInflater;
	/**
	 * Holds Airport and String objects side by side, which is why it uses a raw type.
	 */
	private List dataList = new ArrayList();
	/**
	 * Positions in dataList that hold headers; it must stay in step with dataList, which is why
	 * reset clears both.
	 */
	private TreeSet<Integer> separatorsSet = new TreeSet<Integer>();

	public AirportDataAdapter(Activity activity) {
		layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	public void reset() {
		dataList.clear();
		separatorsSet.clear();
		notifyDataSetChanged();
	}
	
	public void addItem(final Airport item) {
		dataList.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final String separatorItem) {
		dataList.add(separatorItem);
		// The new header sits at the last index; after the third element is added, position 2 is
		// recorded.
		separatorsSet.add(new Integer(dataList.size() - 1));
		notifyDataSetChanged();
	}

	/**
	 * Returns the raw object so callers can tell an Airport from a header, whereas getItem returns
	 * toString.
	 */
	public Object getItemAsObject (int position) {
		return dataList.get(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		return separatorsSet.contains(new Integer(position)) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public String getItem(int position) {
		return dataList.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parentView) {
		ViewHolder holder;
		int type = getItemViewType(position);

		View viewToBeReturned = convertView;
		
		// The framework only passes back a recycled view of the same view type, so the holder in
		// its tag matches that layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				viewToBeReturned = layoutInflater.inflate(R.layout.layout_elem_listitem_airport, parentView, false);
				holder.textViewLine1 = (TextView) viewToBeReturned.findViewById(R.id.text_elem_listitem_airport_line1);
				holder.textViewLine2 = (TextView) viewToBeReturned.findViewById(R.id.text_elem_listitem_airport_line2);
				break;
			case TYPE_SEPARATOR:
				viewToBeReturned = layoutInflater.inflate(R.layout.layout_elem_listitem_separator, parentView, false);
				holder.textViewLine1 = (TextView) viewToBeReturned.findViewById(R.id.text_elem_listitem_separator);
				break;
			}
			viewToBeReturned.setTag(holder);
		} else {
			holder = (ViewHolder) viewToBeReturned.getTag();
		}

		if (dataList.get(position) instanceof Airport) {
			holder.textViewLine1.setText(ViewFormatter.formatAirportLine1((Airport) dataList.get(position)));
			holder.textViewLine2.setText(ViewFormatter.formatAirportLine2((Airport) dataList.get(position)));
		} else if (dataList.get(position) instanceof String) {
			holder.textViewLine1.setText((String) dataList.get(position));
		} else {
			holder.textViewLine1.setText(BLANK_STRING);
		}
		
		return viewToBeReturned;
	}
}
