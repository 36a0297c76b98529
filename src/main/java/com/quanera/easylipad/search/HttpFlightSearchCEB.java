/*
 * Builds the POST form fields for one airline's flight search from an HttpSearchParameters, as a
 * subclass of the generic HttpFlightSearch. Each instance owns its own HttpCookieStore and hands
 * it out through getHttpCookieStore, and HttpFlightSearchCEBPRICE takes that store to continue the
 * same session. The configuration is only stored and returned through the overridden hooks.
 * mapSearchToPostParameters fills the map for the SEARCH_REQUEST step and leaves it unchanged for
 * any other step id.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;

import java.util.Map;

public class HttpFlightSearchCEB extends HttpFlightSearch<HttpSearchParameters>{
	/**
	 * A new store is created with each instance, so separate search objects never share cookies
	 * unless one is handed to HttpFlightSearchCEBPRICE.
	 */
	private HttpCookieStore cookieStore = new HttpCookieStore();
	/**
	 * Stays null until setFlightSearchConfiguration is called, so getFlightSearchConfiguration
	 * returns null before that.
	 */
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
	public void mapSearchToPostParameters( HttpSearchParameters searchParameters, Map<String, String> postParameters, String stepId ) {
		// The literal is compared against stepId, so a null stepId throws NullPointerException
		// rather than being skipped.
		if( stepId.equals( "SEARCH_REQUEST" ) ) {
			// Post parameters of the search request form
			postParameters.put( 	"__EVENTTARGET", "" );
			postParameters.put( 	"__EVENTARGUMENT", "" );
			postParameters.put( 	"__VIEWSTATE", "/wEPDwUBMGRkZ0I3jKvfnhKfx57f3Wjr7p2WhvU=" );	/** TODO: Dynamic Generation ? __VIEWSTATE */
			postParameters.put( 	"pageToken", "" );
			// Round trip follows isRoundtrip, which HttpSearchParameters sets only when a return
			// date was given.
			if( searchParameters.isRoundtrip ) {
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ROUNDTRIP );
			}
			else {
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ONEWAY );
			}
			// The origin code is written under three keys and the destination under three below,
			// so the station, text box and container fields of the first leg all carry the same
			// airport code.
			postParameters.put( 	"ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation1", searchParameters.origin );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin1", searchParameters.origin );
			postParameters.put( 	"originStationContainercategory", searchParameters.origin  );
			postParameters.put( 	"ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation1", searchParameters.destination );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination1", searchParameters.destination );
			postParameters.put( 	"destinationStationContainercategory", searchParameters.destination  );
			// The departure date is sent in three shapes: yyyy-MM-dd for the picker, a two-digit
			// day for the day list and yyyy-MM for the month list; for example, month index 2 and
			// day 5 give "yyyy-03-05", "05" and "yyyy-03".
			postParameters.put( 	"date_picker_1", searchParameters.getDepartureDate_AsString() );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay1", searchParameters.getDepartureDate_DayAsString() );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth1", searchParameters.getDepartureDate_MonthYearAsString() );
			// The second leg's station and text box fields are always sent empty, with fixed
			// "From" and "To" labels.
			postParameters.put( 	"ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation2", "" );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin2", "" );
			postParameters.put( 	"name_originStationContainercategory", "From" );
			postParameters.put( 	"originStationContainercategory", "" );
			postParameters.put( 	"ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation2", "" );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination2", "" );
			postParameters.put( 	"name_destinationStationContainercategory", "To" );
			postParameters.put( 	"destinationStationContainercategory", "" );
			// The return-date getters are reached only on a round trip, because returnDate is null
			// for one-way searches and formatting it would throw NullPointerException. One-way
			// searches still send the three keys, empty.
			if( searchParameters.isRoundtrip ) {
				postParameters.put( "date_picker_2", searchParameters.getReturnDate_AsString() );
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", searchParameters.getReturnDate_DayAsString() );
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", searchParameters.getReturnDate_MonthYearAsString() );
			}
			else {
				postParameters.put( "date_picker_2", "" );
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", "" );
				postParameters.put( "ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", "" );
			}
			// Adult and child counts are sent as decimal strings; no infant count is sent.
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_ADT", Integer.toString( searchParameters.noOfPassengers_ADULT ) );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_CHD", Integer.toString( searchParameters.noOfPassengers_CHILD ) );
			postParameters.put( 	"ControlGroupSearchView$AvailabilitySearchInputSearchView$promoCodeID", "" );
			// The submit button's value is posted as if it had been pressed.
			postParameters.put( 	"ControlGroupSearchView$ButtonSubmit", "Find It!" );
			// The member login fields are posted with fixed values: the user id is the literal
			// EMAIL and the others are empty.
			postParameters.put( 	"MemberLoginView2LoginView$TextBoxUserID", "EMAIL" );
			postParameters.put( 	"MemberLoginView2LoginView$PasswordFieldPassword", "" );
			postParameters.put( 	"MemberLoginView2LoginView$tboxConfirmation", "" );
			postParameters.put( 	"MemberLoginView2LoginView$tboxHiddenUsername", "" );
		}
	}
}
