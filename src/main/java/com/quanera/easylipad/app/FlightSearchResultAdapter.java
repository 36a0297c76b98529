/*
 * Keeps the routes of one flight search in four lists: one-way by time, one-way by price, return
 * by time and return by price. It feeds one of these lists to an Android list view. Each airline's
 * result is merged into all four lists as it arrives through addFlightSearchResult, and every list
 * is sorted again after each merge. setFlightData then copies the chosen list into dataList, and
 * getCount and getView read from dataList. listViewMode records which list is shown, so callers
 * can ask whether the outbound or the return direction is on screen.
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
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

class FlightSearchResultAdapter extends BaseAdapter {

	/**
	 * Display modes passed to setFlightData. Each one selects one of the four sorted route lists
	 * below.
	 */
	public static final int LIST_MODE_ONEWAY_BY_TIME = 1;
	public static final int LIST_MODE_ONEWAY_BY_PRICE = 2;
	public static final int LIST_MODE_RETURN_BY_TIME = 3;
	public static final int LIST_MODE_RETURN_BY_PRICE = 4;

	/**
	 * View type codes returned by getItemViewType. ListView requires them to lie from 0 to
	 * getViewTypeCount() - 1, so TYPE_MAX_COUNT must stay one above the largest code.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	private FlightSearchRequest flightSearchRequest;
	private int listViewMode;
	/**
	 * Rows currently shown, rebuilt by setFlightData from one sorted list. getView casts a row to
	 * Route unless its position is in separatorsSet.
	 */
	private List<Object> dataList;
	private TreeSet<Integer> separatorsSet;

	/**
	 * Every route received is stored in both lists of its direction, and each list is kept sorted
	 * by its own comparator, so switching the mode needs no sort.
	 */
	private List<FlightSearchResult.Route> dataListShadow_OneWay_ByTime;
	private List<FlightSearchResult.Route> dataListShadow_OneWay_ByPrice;
	private List<FlightSearchResult.Route> dataListShadow_Return_ByTime;
	private List<FlightSearchResult.Route> dataListShadow_Return_ByPrice;

	private LayoutInflater layoutInflater;
	/**
	 * Set as soon as any list has been displayed. From then on isEmpty reports false even when
	 * there are zero rows.
	 */
	private boolean resultLoaded;

	/**
	 * UUID of the search this adapter belongs to. The fragment's broadcast receiver compares it
	 * with the request UUID of each incoming result.
	 */
	public String last_request_uuid = null;

	public FlightSearchResultAdapter(Activity activity, String uuid) {
		super();
		this.last_request_uuid = uuid;
		dataList = new ArrayList<Object>();
		separatorsSet = new TreeSet<Integer>();

		dataListShadow_OneWay_ByTime = new ArrayList<FlightSearchResult.Route>();
		dataListShadow_OneWay_ByPrice = new ArrayList<FlightSearchResult.Route>();
		dataListShadow_Return_ByTime = new ArrayList<FlightSearchResult.Route>();
		dataListShadow_Return_ByPrice = new ArrayList<FlightSearchResult.Route>();

		resultLoaded = false;
		layoutInflater =
				(LayoutInflater)activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//setting constant values here
		ViewFormatter.colorCodeHighlightNonStop = 
				activity.getResources().getColor(R.color.android_ics_9);
		// Both colours go into static ViewFormatter fields that every adapter shares, so each new
		// adapter writes the same resource values into them again.
		ViewFormatter.colorCodeFadeAirline = 
				activity.getResources().getColor(R.color.lipad_Dim_Gray);

	}

	public FlightSearchRequest getFlightSearchRequest() {
		return flightSearchRequest;
	}

	public void setFlightSearchRequest(
			FlightSearchRequest flightSearchRequest) {
		this.flightSearchRequest = flightSearchRequest;
	}

	/**
	 * Merges one airline's result into the one-way and return lists. The visible rows change only
	 * at the next setFlightData call.
	 */
	public void addFlightSearchResult(FlightSearchResult flightSearchResult) {
		addDataOneWay(flightSearchResult.getOneWayCollection());
		addDataReturn(flightSearchResult.getReturnCollection());
	}

	private int getListViewMode() {
		return listViewMode;
	}

	public boolean getIsListViewOneWay() {
		return ((getListViewMode() == LIST_MODE_ONEWAY_BY_TIME) || (getListViewMode() == LIST_MODE_ONEWAY_BY_PRICE));
	}

	public boolean getIsListViewReturn() {
		return ((getListViewMode() == LIST_MODE_RETURN_BY_TIME) || (getListViewMode() == LIST_MODE_RETURN_BY_PRICE));
	}

	/**
	 * Appends the routes, then sorts the whole list again. For example, if two airlines reply with
	 * 3 and then 2 one-way routes, both one-way lists hold the same 5 routes after the second
	 * call, one ordered by TIME and one by PRICE. A route delivered twice is kept twice.
	 */
	public void addDataOneWay(List<FlightSearchResult.Route> oneWayFlights) {
		dataListShadow_OneWay_ByTime.addAll(oneWayFlights);
		dataListShadow_OneWay_ByPrice.addAll(oneWayFlights);
		Collections.sort(dataListShadow_OneWay_ByTime,
				FlightSearchResult.Route.Comparators.TIME);
		Collections.sort(dataListShadow_OneWay_ByPrice,
				FlightSearchResult.Route.Comparators.PRICE);
	}

	public void addDataReturn(List<FlightSearchResult.Route> returnFlights) {
		dataListShadow_Return_ByTime.addAll(returnFlights);
		dataListShadow_Return_ByPrice.addAll(returnFlights);
		Collections.sort(dataListShadow_Return_ByTime,
				FlightSearchResult.Route.Comparators.TIME);
		Collections.sort(dataListShadow_Return_ByPrice,
				FlightSearchResult.Route.Comparators.PRICE);
	}

	/**
	 * Clears the rows and rebuilds them from the list that listDisplayMode selects, then records
	 * the mode that getIsListViewOneWay and getIsListViewReturn read. An unknown mode leaves the
	 * rows empty, keeps the old mode and sends no change notification.
	 */
	public void setFlightData(int listDisplayMode) {
		dataList.clear();
		separatorsSet.clear();

		switch (listDisplayMode) {
		case LIST_MODE_ONEWAY_BY_TIME:
			displayFlightData(dataListShadow_OneWay_ByTime);
			listViewMode = LIST_MODE_ONEWAY_BY_TIME;
			break;
		case LIST_MODE_ONEWAY_BY_PRICE:
			displayFlightData(dataListShadow_OneWay_ByPrice);
			listViewMode = LIST_MODE_ONEWAY_BY_PRICE;
			break;
		case LIST_MODE_RETURN_BY_TIME:
			displayFlightData(dataListShadow_Return_ByTime);
			listViewMode = LIST_MODE_RETURN_BY_TIME;
			break;
		case LIST_MODE_RETURN_BY_PRICE:
			displayFlightData(dataListShadow_Return_ByPrice);
			listViewMode = LIST_MODE_RETURN_BY_PRICE;
			break;
		}
	}

	/**
	 * Copies the routes into dataList in their sorted order, then notifies the list view so that
	 * it calls getCount and getView again.
	 */
	private void displayFlightData(
			List<FlightSearchResult.Route> flightDataList) {
		for (FlightSearchResult.Route route : flightDataList) {
			addItem(route);
		}
		resultLoaded = true;
		this.notifyDataSetChanged();
	}

	public void addItem(final FlightSearchResult.Route route) {
		dataList.add(route);
	}

	public void addSeparatorItem(final String item) {
	}

	public Object getItemAsObject(final int position) {
		return dataList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Only positions in separatorsSet are separators. setFlightData clears the set, so the
		// rows it adds are all items.
		return separatorsSet.contains(new Integer(position)) ? TYPE_SEPARATOR
				: TYPE_ITEM;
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
	public String getItem(final int position) {

		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isEmpty() {
		// True only before the first display. Once a result has been shown, an empty list is not
		// reported as empty.
		return (getCount() == 0 && !resultLoaded);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the row position, so it changes whenever the mode or the sort order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		FlightItemViewData flightItemViewData = null;
		SeparatorViewData separatorViewData = null;
		final int type = getItemViewType(position);
		// ListView hands back only a recycled view of the same type, so the tag of a recycled view
		// holds the matching holder. A new view is inflated once and its TextViews are looked up
		// once.
		if (convertView == null) {
			switch (type) {
			case TYPE_ITEM:
				flightItemViewData = new FlightItemViewData();
				convertView = layoutInflater.inflate(
						R.layout.layout_elem_listitem_flight, parent, false);
				flightItemViewData.textRouteScheduledTime = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_flight_cell1);
				flightItemViewData.textRouteTariffPrice = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_flight_cell2);
				flightItemViewData.textRouteStopover = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_flight_cell3);
				flightItemViewData.textRouteTariffName = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_flight_cell4);
				flightItemViewData.textRouteAirlines = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_flight_cell5);
				convertView.setTag(flightItemViewData);
				break;
			case TYPE_SEPARATOR:
				separatorViewData = new SeparatorViewData();
				convertView = layoutInflater.inflate(
						R.layout.layout_elem_listitem_separator, parent, false);
				separatorViewData.textSeparator = (TextView) convertView
						.findViewById(R.id.text_elem_listitem_separator);
				convertView.setTag(separatorViewData);
				break;
			}
		} else {
			switch (type) {
			case TYPE_ITEM:
				flightItemViewData = (FlightItemViewData) convertView.getTag();
				break;
			case TYPE_SEPARATOR:
				separatorViewData = (SeparatorViewData) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_ITEM:
			ViewFormatter.formatFlightRoute(
					(FlightSearchResult.Route) dataList.get(position),
					flightItemViewData);
			break;
		case TYPE_SEPARATOR:
			ViewFormatter.formatFlightRouteSeparator(
					String.valueOf(dataList.get(position)), separatorViewData);
			break;
		}
		return convertView;
	}

	/**
	 * Holder for the five TextViews of a flight row, stored as the row view's tag.
	 */
	public static class FlightItemViewData {
		public TextView textRouteScheduledTime;
		public TextView textRouteTariffPrice;
		public TextView textRouteStopover;
		public TextView textRouteTariffName;
		public TextView textRouteAirlines;
		
		/**
		 * Blanks all five texts. Every field must already be set, as getView does, or this throws
		 * a NullPointerException.
		 */
		public void clear(){
			textRouteScheduledTime.setText("");
			textRouteTariffPrice.setText("");
			textRouteTariffName.setText("");
			textRouteStopover.setText("");
			textRouteAirlines.setText("");
		}
		
	}

	public static class SeparatorViewData {
		public TextView textSeparator;
	}

}
