/*
 * Flattens the routing data into one list for a ListView. Each country, in alphabetical order,
 * becomes a header String followed by that country's FlightRouting entries in their natural order.
 * The constructor builds dataList and records the header positions in separatorsSet.
 * getItemViewType reads that set so getView can inflate either the header layout or the two-line
 * routing layout, binding it through a ViewHolder kept in the view's tag. philippinesPosition
 * gives the list position of the Philippines header so the list can start there.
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
import com.quanera.easylipad.service.FlightRouting;
import com.quanera.easylipad.service.FlightRoutingFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class RoutingTableAdapter extends BaseAdapter {
   
    /**
     * Type values must stay within 0 to TYPE_MAX_COUNT - 1, because ListView uses them as indexes
     * when it keeps recycled views apart by type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;
    
    /**
     * Holds country name Strings and FlightRouting objects side by side; the two kinds are told
     * apart only through separatorsSet.
     */
    private List<Object> dataList = new ArrayList<>();
    private TreeSet<Integer> separatorsSet = new TreeSet<>();
    private LayoutInflater layoutInflater;
    /**
     * Stays -1 when no country key equals "Philippines" exactly.
     */
    public int philippinesPosition = -1;    
    
    public RoutingTableAdapter(Activity activity) {
        layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Map<String, List<FlightRouting>> routingsByCountry = FlightRoutingFacade.getRoutingsByCountry();
        List<String> orderedCountries = new ArrayList<String>(routingsByCountry.keySet());
        // Sorting a copy of the keys fixes the header order whatever order the map iterates in.
        Collections.sort(orderedCountries);
        
        // index counts headers and routings alike, so it always equals the next dataList position.
        // It is read before the increment, so philippinesPosition gets the header's own
        // position.
        int index = 0;
        for (String country: orderedCountries){
        	if (country.equals("Philippines")) {
        		philippinesPosition = index;
        	}
        	index++;
            dataList.add(country);
            // Right after the add, size() - 1 is the index of the header just appended.
            separatorsSet.add(new Integer(dataList.size() - 1));
            List<FlightRouting> flightRoutings = routingsByCountry.get(country);
            // Sorts the list taken from the map in place, using FlightRouting's natural ordering.
            Collections.sort(flightRoutings);
            for (FlightRouting flightRouting: flightRoutings){
               dataList.add(flightRouting);
               index++;
            }
        }
        
    }

    /**
     * Returns the raw element instead of a String, so callers can check for FlightRouting and
     * ignore header rows.
     */
    public Object getItemAsObject(int position) {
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
        // A header yields its country name; a routing yields FlightRouting.toString().
        return dataList.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        int type = getItemViewType(position);
        ViewHolder holder;
        
        // A null convertView means there is nothing to recycle. Because ListView hands back only
        // views made for the same type, a cached holder always matches the inflated layout.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_ITEM:
                    convertView = layoutInflater.inflate(R.layout.layout_elem_listitem_airport, parentView, false);
                    holder.textViewLine1 = (TextView)convertView.findViewById(R.id.text_elem_listitem_airport_line1);
                    holder.textViewLine2 = (TextView)convertView.findViewById(R.id.text_elem_listitem_airport_line2);                   
                    break;
                case TYPE_SEPARATOR:
                    convertView = layoutInflater.inflate(R.layout.layout_elem_listitem_separator, parentView, false);
                    // Separator holders fill only textViewLine1 and leave textViewLine2 null.
                    holder.textViewLine1 = (TextView)convertView.findViewById(R.id.text_elem_listitem_separator);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        switch (type) {
        	case TYPE_ITEM:
        		FlightRouting flightRouting = (FlightRouting)dataList.get(position); 
        		holder.textViewLine1.setText(ViewFormatter.formatFromToRoutingTable(flightRouting));
        		holder.textViewLine2.setText(ViewFormatter.formatAirlinesRoutingTable(flightRouting));
        		break;
                case TYPE_SEPARATOR:
                    holder.textViewLine1.setText((String)dataList.get(position)); // Ok, cast is hacky but under full control
                    break;
                 default:
                     break;
        }
        
        return convertView;
    }
    
    public static class ViewHolder {
        public TextView textViewLine1;
        public TextView textViewLine2;
    }    
}
