/*
 * Supplies the airline-specific pieces that the generic step loop in HttpFlightSearch needs: a
 * lazily loaded step configuration, a cookie store kept across steps, and the POST form fields for
 * the search step. The base search method first asks for the configuration and, if it is null,
 * loads it from FlightSearchConfigurationProvider using the airline in the search parameters. Each
 * configured step then sends its request with this instance's cookies and, for POST steps, with
 * the static parameters overlaid by mapSearchToPostParameters.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;

import java.util.Map;

/** 
 * HttpFlightSearchAAZ - implementation class to perform http, https flight searches for AAZ.<br>
 * 
 */
public class HttpFlightSearchAAZ extends HttpFlightSearch<HttpSearchParameters>  {

	/**
	 * flightSearchConfig - airline specific config.
	 */
	private FlightSearchConfiguration flightSearchConfig = null;

	
	/**
	 * One store per instance: the base class adds its cookies to every request and stores the
	 * cookies from every response, so a cookie set in one step's response is sent with the next
	 * step's request.
	 */
	private HttpCookieStore cookieStore = new HttpCookieStore();

	
	@Override
	protected FlightSearchConfiguration getFlightSearchConfiguration() {
		// Null until the first search, which fills it through setFlightSearchConfiguration; later
		// searches on the same instance reuse it without reloading.
		return this.flightSearchConfig;
	}

	@Override
	protected void setFlightSearchConfiguration(FlightSearchConfiguration flightSearchConfiguration) {
		this.flightSearchConfig = flightSearchConfiguration;
	}
	
	@Override
	protected HttpCookieStore getHttpCookieStore() {
		// Returns the same store on every call, which is what lets cookies carry from step to
		// step.
		return this.cookieStore;
	}

	
	@Override
	public void mapSearchToPostParameters(HttpSearchParameters searchParameters, Map<String, String> params, String stepId) {
		
		// Steps with any other id send only the static postParameters from their step
		// configuration, since this hook adds nothing for them.
		if (stepId.equals("SEARCH_REQUEST")) {

			// Elements
			// FORM1 - General Form Input 
			// __EVENTTARGET
			// __EVENTARGUMENT
			// __VIEWSTATE
			// pageToken
			// MemberLoginSearchView$HFTimeZone
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure (= [ OneWay | RoundTrip ])
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin1  ""
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination1 ""
			// ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation1 ""
			// ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation1 ""
			// ControlGroupSearchView$MultiCurrencyConversionViewSearchView$DropDownListCurrency = "default"
			// Page Footer Home Links
			// FORM1 - Flight Search Form Input
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay1=19 ddmm
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth1=3%2F2014 mmyyyy
			// date_picker=19-03-2014&12-04-2014&1%2C0%2C0  ddmmyyyy+px+0+qtyry+0
			// date_picker=19-03-2014&12-04-2014&1%2C0%2C0  ddmmyyyy+px+0+qtyry+0
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2=12
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2=4%2F2014
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_ADT=2
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_CHD=1
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_INFANT=0
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$CheckBoxUseMyPoints=False
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$CheckBoxUseRTDisruption=True
			// ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListSearchBy=columnView
			// ControlGroupSearchView$ButtonSubmit=Search
			// FORM1 - Page Footer
			// FORM1 - End


			params.put("__EVENTTARGET", "");
			// The base class calls this hook after copying the static step parameters into params,
			// so each put here replaces a configured value with the same name.
			params.put("__EVENTARGUMENT", "");
			params.put("__VIEWSTATE", "/wEPDwUBMGRktapVDbdzjtpmxtfJuRZPDMU9XYk=");
			params.put("pageToken", "");
			params.put("MemberLoginSearchView$HFTimeZone", "480");
			if (searchParameters.isRoundtrip){
				// Round trips and one-way trips differ only in the market-structure value, which
				// comes from the HttpSearchParameters constants.
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ROUNDTRIP); 
			} else {
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$RadioButtonMarketStructure", HttpSearchParameters.TRAVEL_TYPE_SKY_ONEWAY); 
			}
			// The origin goes into both the station field and the text box field; the destination
			// below is sent the same way.
			params.put("ControlGroupSearchView_AvailabilitySearchInputSearchVieworiginStation1", searchParameters.origin); 
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketOrigin1", searchParameters.origin); 
			params.put("ControlGroupSearchView_AvailabilitySearchInputSearchViewdestinationStation1", searchParameters.destination);
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$TextBoxMarketDestination1", searchParameters.destination);
			params.put("ControlGroupSearchView$MultiCurrencyConversionViewSearchView$DropDownListCurrency", "default");
			params.put("date_picker", searchParameters.getDepartureDate_AsString2());
			params.put("date_picker", "");
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay1", searchParameters.getDepartureDate_DayAsString());
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth1", searchParameters.getDepartureDate_MonthYearAsString());
			
			if (searchParameters.isRoundtrip) { 
				
				params.put("date_picker", searchParameters.getReturnDate_AsString2());
				params.put("date_picker", "");
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", searchParameters.getReturnDate_DayAsString());
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", searchParameters.getReturnDate_MonthYearAsString());
				
			} else {

				// For one-way trips the return-date fields are still sent, with empty values.
				params.put("date_picker", "");
				params.put("date_picker", "");
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketDay2", "");
				params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListMarketMonth2", "");
			}
			
			// Child and adult counts are turned into decimal strings, while the infant count is
			// always sent as "0" whatever the search asks for.
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_ADT", Integer.toString(searchParameters.noOfPassengers_ADULT));
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_CHD", Integer.toString(searchParameters.noOfPassengers_CHILD));
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListPassengerType_INFANT", "0");
			params.put("ControlGroupSearchView$AvailabilitySearchInputSearchView$DropDownListSearchBy", "columnView");
			params.put("ControlGroupSearchView$ButtonSubmit", "Search");
		}
	}

	
	
}
