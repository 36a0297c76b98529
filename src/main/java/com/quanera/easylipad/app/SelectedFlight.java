/*
 * Bundles a search route, one of its tariffs and the travel date into a single Serializable value.
 */
package com.quanera.easylipad.app;

import com.quanera.easylipad.service.FlightSearchResult;

import java.io.Serializable;
import java.util.Date;

public class SelectedFlight implements Serializable {
    
	private static final long serialVersionUID = 2L;
	
    public FlightSearchResult.Route route;
    public FlightSearchResult.Route.Tariff tariff;
    public Date travelDate;
}
