package com.quanera.easylipad.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.FlightRouting;

public class RoutingTableFragment extends ListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View routingTableFragmentView = inflater.inflate(R.layout.layout_frg_routingtable, container, false);
        return routingTableFragmentView;
    }
    
    @Override
    public void onStart() {

        super.onStart();

        getActivity().setTitle("Airline Routing Table");
 
        // A new adapter is built on every start, so the list shows the routing data of that moment
        // and philippinesPosition is computed again.
        RoutingTableAdapter routingTableAdapter = new RoutingTableAdapter(getActivity());
        setListAdapter(routingTableAdapter);
        
        // set the listener 
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // adapter is already set by the framework
                    RoutingTableAdapter routingTableAdapter = (RoutingTableAdapter)parent.getAdapter();
                    
                    Object listItem = routingTableAdapter.getItemAsObject(position);
                    // Header rows hold Strings and are ignored here, so tapping a country does
                    // nothing.
                    if (listItem instanceof FlightRouting) {
                        // process the item selection only when the user selects an airport!
                        FlightRouting flightRouting = (FlightRouting)listItem;
                        // Sends both airports of the routing to local receivers of this action,
                        // then leaves this screen through the back stack.
                        Intent broadcastIntent = new Intent(FlightSearchActivity.BROADCAST_USER_SELECT_AIRPORTS);
                        broadcastIntent.putExtra("_user_airport_origin", flightRouting.airport1);
                        broadcastIntent.putExtra("_user_airport_destination", flightRouting.airport2);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
                        
                        getActivity().getSupportFragmentManager().popBackStack();                    	
                    }
                }
            });
        
        // force start the listview at the Philippines
        if (routingTableAdapter.philippinesPosition > -1) {
            // Scrolls so that the Philippines header is the first visible row.
            getListView().setSelection(routingTableAdapter.philippinesPosition);
        }
    }     
	
}
