/*
 * Turns carrier codes from the two route models into display names. The single-segment and
 * whole-route methods both pick the alternate carrier when it is set and the carrier otherwise.
 * Each chosen code then goes through resolveAirlineCode, which looks it up in the shared airline
 * config map from FlightRoutingConfigurationProvider.
 */
package com.quanera.easylipad.app;

import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.Itinerary;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AirlineResolver {
	public static String resolveAirlineCode(String airlineCode) {
		
		if (airlineCode == null)
			return "";

		String airlineName = airlineCode;

		// A code longer than three characters is taken to be a name already and returned without a
		// lookup. For example, "XY" is looked up, while "Airline XY" comes back unchanged.
		if (airlineName.length() > 3)
			return airlineName;

		Map<String, FlightRoutingConfigurationProvider.AirlineConfig> airlineCache = FlightRoutingConfigurationProvider.getAirlineConfigs();
		// A code that is not in the map is returned as given.
		if (airlineCache.containsKey(airlineName))
			airlineName = airlineCache.get(airlineName).name;
		
		return airlineName;
	}

	public static <T> String resolveAirlineForSegment(T segmentParam) {
		String finalCode = null;
		
		// Any other type leaves finalCode null, which resolveAirlineCode turns into an empty
		// string.
		if (segmentParam instanceof FlightSearchResult.Route.Segment) {
			FlightSearchResult.Route.Segment segment = (FlightSearchResult.Route.Segment) segmentParam;
			finalCode = segment.altCarrier == null ? segment.carrier : segment.altCarrier;
		}
		if (segmentParam instanceof Itinerary.FlightRoute.FlightSegment) {
			Itinerary.FlightRoute.FlightSegment segment = (Itinerary.FlightRoute.FlightSegment) segmentParam;
			finalCode = segment.altCarrier == null ? segment.carrier : segment.altCarrier;
		}		
		
		return resolveAirlineCode(finalCode);
	}

	public static <T> String formatAirlineForFlightRoute(T routeParam) {
        // A set, so a carrier flying several segments is listed once; HashSet keeps no fixed
        // order, so the names may come out in any order.
        Set<String> uniqueAirlines = new HashSet<String> ();

        if (routeParam instanceof FlightSearchResult.Route) {
        	FlightSearchResult.Route route = (FlightSearchResult.Route) routeParam;
            for (FlightSearchResult.Route.Segment segment : route.getSegmentCollection()) {
            	String finalCode = segment.altCarrier == null ? segment.carrier : segment.altCarrier;
            	uniqueAirlines.add(finalCode);
            }        	
        }
        
        if (routeParam instanceof Itinerary.FlightRoute) {
        	Itinerary.FlightRoute route = (Itinerary.FlightRoute) routeParam;
            for (Itinerary.FlightRoute.FlightSegment segment : route.segments) {
                // A segment with both carriers null adds null, which later resolves to an empty
                // name but still counts as one entry.
                uniqueAirlines.add(segment.altCarrier == null ? segment.carrier : segment.altCarrier);
            }        	
        }

        int index = 1;
        StringBuilder airlinesForView = new StringBuilder();
        for (String airlineCode : uniqueAirlines) {
        	String airlineName = resolveAirlineCode(airlineCode);
        	airlinesForView.append(airlineName);
        	// index starts at 1, so the separator follows every name except the last; with three
        	// codes, ", " comes after the first and second only.
        	if (index < uniqueAirlines.size())
        		airlinesForView.append(", ");
        	index++;
        }
        
        return airlinesForView.toString();
	}
	
}
