/*
 * Builds the POST form for a flight search on a site whose form uses the same
 * ControlGroupSearchView field names and OneWay/RoundTrip values as HttpFlightSearchCEB, plus
 * short keys such as selOrigin, selDest and MarketStructure. Each instance owns its own cookie
 * store and keeps a configuration set through the base-class hooks. Only the SEARCH_REQUEST step
 * fills the map. Each second-leg date field takes the return date on a round trip and is sent
 * empty otherwise.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;

import java.util.Map;

public class HttpFlightSearchTIG extends HttpFlightSearch<HttpSearchParameters>{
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
				postParams.put( 	"MarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ROUNDTRIP );
			}
			else {
				postParams.put( 	"MarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ONEWAY );
			}
			postParams.put( "selOrigin", searchParams.origin );
			postParams.put( "selDest", searchParams.destination );
			// Both legs' date range lists get the same fixed value, whatever the trip type.
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDateRange1", "1|1" );
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDateRange2", "1|1" );
			// The day lists take a two-digit day, and the month lists below take yyyy-MM; for
			// example, day 3 of month index 10 gives "03" and "yyyy-11".
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay1", searchParams.getDepartureDate_DayAsString() );
			// The return getters are reached only when isRoundtrip is true, since returnDate is
			// null otherwise.
			if( searchParams.isRoundtrip ) {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", searchParams.getReturnDate_DayAsString() );
			}
			else {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", "" );
			}
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth1", searchParams.getDepartureDate_MonthYearAsString() );
			if( searchParams.isRoundtrip ) {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", searchParams.getReturnDate_MonthYearAsString() );
			}
			else {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", "" );
			}
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_ADT", Integer.toString( searchParams.noOfPassengers_ADULT ) );
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_CHD", Integer.toString( searchParams.noOfPassengers_CHILD ) );
			// The infant count is always "0"; only adult and child counts come from the request.
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_INFANT", "0" );
			if( searchParams.isRoundtrip ) {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ROUNDTRIP );
			}
			else {
				postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ONEWAY );
			}
			// Each airport code is repeated in the text box and station fields of leg one, while
			// both leg-two fields stay empty.
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination1", searchParams.destination  );
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination2", "" );
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin1", searchParams.origin );
			postParams.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin2", "" );
			postParams.put( "ControlGroupSearchView$ButtonSubmit", "Get Flights" );
			postParams.put( "ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation1", searchParams.destination );
			postParams.put( "ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation2", "" );
			postParams.put( "ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation1", searchParams.origin );
			postParams.put( "ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation2", "" );
			postParams.put( "__EVENTARGUMENT", "" );
			postParams.put( "__EVENTTARGET", "" );
			postParams.put( "__VIEWSTATE", "/wEPDwUBMGRk7p3dDtvn3PMYYJ9u4RznKUiVx98=" ); /** TODO: Dynamic Generation ? __VIEWSTATE */
			postParams.put( "date_picker", searchParams.getDepartureDate_AsString() );
			if( searchParams.isRoundtrip ) {
				postParams.put( "date_picker", searchParams.getReturnDate_AsString() );
			}
			else {
				postParams.put( "date_picker", "" );
			}
			// The hidden selection fields repeat the same adult and child counts as the passenger
			// drop-down lists above.
			postParams.put( "hiddendAdultSelection", Integer.toString( searchParams.noOfPassengers_ADULT ) );
			postParams.put( "hiddendChildSelection", Integer.toString( searchParams.noOfPassengers_CHILD ) );
			postParams.put( "pageToken", "" );
		}
	}
}
