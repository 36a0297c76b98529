/*
 * Looks up airports by code or reference through FlightRoutingFacade. It returns either the
 * Airport itself or a display string built from its geographic references and country. Input
 * shorter than three characters skips the lookup.
 */
package com.quanera.easylipad.app;

import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightRoutingFacade;

public class AirportResolver {
	public static Airport resolveAirport(String airportCodeOrRef) {
		if (airportCodeOrRef == null || airportCodeOrRef.length() < 3)
			return null;
		return FlightRoutingFacade.resolveAirport(airportCodeOrRef);
	}

	public static String resolveAirportToString(String airportCodeOrRef) {
		// Null becomes an empty string; a string the facade cannot resolve is returned unchanged.
		String airportRef = airportCodeOrRef == null ? "" : airportCodeOrRef;
		
		if (airportRef.length() >= 3) {
			Airport airport = FlightRoutingFacade.resolveAirport(airportRef);
			if (airport != null) 
				airportRef = formatAirportObject (airport);
		}
		
		return airportRef;
	}

	private static String formatAirportObject(Airport airport) {
		// Format is [ref1], [ref2], [country]
		
		StringBuilder buffer = new StringBuilder ();
		
		// Each reference gets a trailing ", " so the country ends the line; references A and B
		// with country C give "A, B, C".
		for (String geoRef : airport.geoRefs) {
			buffer.append (geoRef);
			buffer.append (", ");
		}

		buffer.append (airport.country);
		
		return buffer.toString ();
	}

}
