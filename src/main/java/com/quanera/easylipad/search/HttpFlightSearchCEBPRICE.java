/*
 * Builds the GET query for a price lookup from a CebuPacificPriceRequest, filled for the
 * PRICE_REQUEST step only. It creates no cookie store of its own: the constructor takes whatever
 * store the given search object returns, so the price request runs in that search's session. The
 * configuration is only stored and returned through the overridden hooks.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.config.FlightSearchConfiguration;
import com.quanera.easylipad.service.CebuPacificPriceRequest;

import java.util.Map;

public class HttpFlightSearchCEBPRICE extends HttpFlightSearch<CebuPacificPriceRequest>{
	private FlightSearchConfiguration flightSearchConfig = null;
	/**
	 * For the search classes here, this is the search's own field object, so cookies set during
	 * the search are visible to the price request.
	 */
	private HttpCookieStore sharedCookieStore;
	
	public HttpFlightSearchCEBPRICE( HttpFlightSearch<HttpSearchParameters> flightSearchCEB  ) {
		// Reuse the session cookies of the preceding search
		sharedCookieStore = flightSearchCEB.getHttpCookieStore();
	}
	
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
		return sharedCookieStore;
	}

	/**
	 * Leaves the map unchanged for every step id.
	 */
	@Override
	public void mapSearchToPostParameters(CebuPacificPriceRequest searchParameters, Map<String, String> postParameters, String stepId) {
		
	}
	
	@Override
	public void mapSearchToGetParameters(CebuPacificPriceRequest searchParameters, Map<String, String> getParameters, String stepId) {
		if( stepId.equals( "PRICE_REQUEST" ) ) {
			// Get parameters of the price lookup request
			getParameters.put(	"flightKeys", searchParameters.skySalesFlightId );
			// Only the flight keys vary. The market count is always "1" and the key delimiter is
			// always a comma.
			getParameters.put(	"numberOfMarkets", "1" );
			getParameters.put(	"keyDelimeter", "," );
		}
	}
}
