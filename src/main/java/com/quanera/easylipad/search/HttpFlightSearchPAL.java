/*
 * Builds the POST form for a flight search on a site that uses dotted field names, trip type codes
 * "OW" or "RT", and MM/dd/yyyy dates. Like the other search classes, each instance owns its own
 * cookie store and keeps a configuration set through the base-class hooks. Only the SEARCH_REQUEST
 * step fills the map. On a round trip, the inbound leg is the outbound route reversed and takes
 * the return date.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;

import java.util.Map;

public class HttpFlightSearchPAL extends HttpFlightSearch<HttpSearchParameters>{
	private HttpCookieStore cookieStore = new HttpCookieStore();
	private FlightSearchConfiguration flightSearchConfig = null;	
	
	@Override
	protected FlightSearchConfiguration getFlightSearchConfiguration() {
		return flightSearchConfig;
	}
	
	@Override
	protected void setFlightSearchConfiguration( FlightSearchConfiguration flightSearchConfiguration ) {
		flightSearchConfig = flightSearchConfiguration;
	}

	@Override
	protected HttpCookieStore getHttpCookieStore() {
		return cookieStore;
	}
	
	@Override
	public void mapSearchToPostParameters(HttpSearchParameters searchParams, Map<String, String> postParams, String stepId) {
		if( stepId.equals( "SEARCH_REQUEST" ) ) {
			// Post parameters of the search request form
			if( searchParams.isRoundtrip ) {
				// These codes come from the TRAVEL_TYPE_PAL constants, not the OneWay/RoundTrip
				// values used by the other two form builders.
				postParams.put( 	"tripType", HttpSearchParameters.TRAVEL_TYPE_PAL_ROUNDTRIP );
			}
			else {
				postParams.put( 	"tripType", HttpSearchParameters.TRAVEL_TYPE_PAL_ONEWAY );
			}
			postParams.put( 	"outboundOption.originLocationCode", searchParams.origin );
			postParams.put( 	"outboundOption.originLocationName", "" );
			postParams.put( 	"outboundOption.destinationLocationCode", searchParams.destination );
			postParams.put( 	"outboundOption.destinationLocationName", "" );
			// Inbound origin is the outbound destination and the other way round. One-way searches
			// still send all four inbound route keys, empty.
			if( searchParams.isRoundtrip ) {
				postParams.put( "inboundOption.originLocationCode", searchParams.destination );
				postParams.put( "inboundOption.originLocationName", "" );
				postParams.put( "inboundOption.destinationLocationCode", searchParams.origin );
				postParams.put( "inboundOption.destinationLocationName", "" );
			}
			else {
				postParams.put( "inboundOption.originLocationCode", "" );
				postParams.put( "inboundOption.originLocationName", "" );
				postParams.put( "inboundOption.destinationLocationCode", "" );
				postParams.put( "inboundOption.destinationLocationName", "" );
			}
			// The departure date goes under two keys as MM/dd/yyyy and also as separate two-digit
			// month, two-digit day and year; for example, month index 0 and day 9 give
			// "01/09/yyyy", "01" and "09".
			postParams.put( 	"outboundOption1", searchParams.getDepartureDate_AsString2() );
			postParams.put( 	"outboundOption.departureDate", searchParams.getDepartureDate_AsString2() );
			postParams.put( 	"outboundOption.departureMonth", searchParams.getDepartureDate_MonthAsString() );
			postParams.put( 	"outboundOption.departureDay", searchParams.getDepartureDate_DayAsString() );
			postParams.put( 	"outboundOption.departureYear", searchParams.getDepartureDate_YearAsString() );
			// Unlike the route keys, the inbound date keys are omitted entirely on one-way
			// searches. This also keeps the null returnDate from being formatted.
			if( searchParams.isRoundtrip ) {
				postParams.put( "inboundOption1", searchParams.getReturnDate_AsString2() );
				postParams.put( "inboundOption.departureDate", searchParams.getReturnDate_AsString2() );
				postParams.put( "inboundOption.departureMonth", searchParams.getReturnDate_MonthAsString() );
				postParams.put( "inboundOption.departureDay", searchParams.getReturnDate_DayAsString() );
				postParams.put( "inboundOption.departureYear", searchParams.getReturnDate_YearAsString() );
			}
			// The four guest slots are sent in a fixed order. Only the adult and child amounts
			// come from the request, and the other two types are always "0". The child type code
			// here is "CNN".
			postParams.put( 	"guestTypes[0].amount", Integer.toString( searchParams.noOfPassengers_ADULT ) );
			postParams.put( 	"guestTypes[0].type", "ADT" );
			postParams.put( 	"guestTypes[1].amount", Integer.toString( searchParams.noOfPassengers_CHILD ) );
			postParams.put( 	"guestTypes[1].type", "CNN" );
			postParams.put( 	"guestTypes[2].amount", "0" );
			postParams.put( 	"guestTypes[2].type", "INS" );
			postParams.put( 	"guestTypes[3].amount", "0" );
			postParams.put( 	"guestTypes[3].type", "INF" );
			// Cabin, flexibility and coupon are fixed for every search.
			postParams.put( 	"cabinClass", "Economy" );
			postParams.put( 	"flexibleSearch", "false" );
			postParams.put( 	"coupon", "" );
		}
	}
}
