package com.quanera.easylipad.service;

import com.google.inject.Inject;
import com.quanera.easylipad.config.ConfigurationFileProvider;
import com.quanera.easylipad.search.HtmlParser;
import com.quanera.easylipad.search.HttpFlightSearch;
import com.quanera.easylipad.search.HttpFlightSearchAAZ;
import com.quanera.easylipad.search.HttpFlightSearchCEB;
import com.quanera.easylipad.search.HttpFlightSearchPAL;
import com.quanera.easylipad.search.HttpFlightSearchTIG;
import com.quanera.easylipad.search.HttpSearchParameters;

import java.io.CharArrayWriter;

/**
 * Sends a search request to the HTTP searcher for its airline, maps the searcher status to
 * requestStatus and parses the HTML response into the result.
 */
public class FlightSearchFacade {

	/**
	 * Version of this service.
	 */
	public static final int SERVICE_VERSION										= 2;

	/**
	 * Injected configuration provider.
	 */
	@Inject
    public static ConfigurationFileProvider configurationFileProvider;

	/**
	 * Test only: will read flight search response from a fake file instead of performing the search. This should be
	 * set true only running mock test cases.
	 */
	public static boolean												TEST_FAKE_RESPONSE					= false;
	/** Test only: name of file to read from config - configurationFileProvider.getFlightSearchFakeResponseFile() */
	public static String												TEST_FAKE_FILE						= null;

	/** Test only: will write flight search response to a fake file. */
	public static boolean												TEST_WRITE_RESPONSE					= false;

	/**
	 * One searcher instance per airline, shared by every call.
	 */
	private static HttpFlightSearch<HttpSearchParameters>							httpFlightSearchAAZ					= new HttpFlightSearchAAZ();
	protected static HttpFlightSearch<HttpSearchParameters>							httpFlightSearchCEB					= new HttpFlightSearchCEB();
	private static HttpFlightSearch<HttpSearchParameters>							httpFlightSearchPAL					= new HttpFlightSearchPAL();
	private static HttpFlightSearch<HttpSearchParameters>							httpFlightSearchTIG					= new HttpFlightSearchTIG();

	public static FlightSearchResult searchAirline(FlightSearchRequest flightSearchRequest) {
		//
		FlightSearchResult result = new FlightSearchResult(flightSearchRequest);
		//
		String airline = flightSearchRequest.airline;
		CharArrayWriter responseContent;
		// In fake mode the airline code is never checked, so any value reaches the parser.
		if (TEST_FAKE_RESPONSE) {
			responseContent =
			 FlightSearchFacade.configurationFileProvider.getFlightSearchFakeResponseFile(TEST_FAKE_FILE);
		}
		else {
			responseContent = new CharArrayWriter(50000);
			try {
				HttpFlightSearch<HttpSearchParameters> httpFlightSearch;
				if (airline.equals("PAL")) {
					httpFlightSearch = httpFlightSearchPAL;
				}
				else if (airline.equals("AAZ")) {
					httpFlightSearch = httpFlightSearchAAZ;
				}
				else if (airline.equals("CEB")) {
					httpFlightSearch = httpFlightSearchCEB;
				}
				else if (airline.equals("DG")) {
					httpFlightSearch = httpFlightSearchTIG;
				}
				else {
					// Thrown inside the try, so the caller gets REQUEST_STATUS_ERROR rather than
					// the exception.
					throw new IllegalArgumentException("Unknown airline search requested: " + airline);
				}
				HttpSearchParameters parameters = new HttpSearchParameters(flightSearchRequest);
				//
				// Perform remote http request, get html response
				//

				int responseStatus = httpFlightSearch.search(parameters, responseContent);

				// SUCCESS maps to OK, ERROR_TIMEOUT to TIMEOUT, and the other listed errors to
				// ERROR. Any other value leaves requestStatus as it was, and the check after
				// parsing may then set it to OK.
				switch (responseStatus) {
				case HttpFlightSearch.SUCCESS:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_OK;
				break;
				case HttpFlightSearch.ERROR_CODE:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				break;
				case HttpFlightSearch.ERROR_NO_NETWORK:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				break;
				case HttpFlightSearch.ERROR_CONNECTION_RESET:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				break;
				case HttpFlightSearch.ERROR_TIMEOUT:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_TIMEOUT;
				break;
				case HttpFlightSearch.ERROR_UNAVAILABLE:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				break;
				case HttpFlightSearch.ERROR_BUSY:
					result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				break;
				default:
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
				return result;
			}
		}
		//
		// If enabled configuration, write response content to fake file
		//
		if (TEST_WRITE_RESPONSE && !FlightSearchFacade.TEST_FAKE_RESPONSE) {
			boolean roundTrip = flightSearchRequest.travelDateReturn != null;
			String fromTo = flightSearchRequest.origin + "-" + flightSearchRequest.destination;
			String fileNameDistinct = flightSearchRequest.airline + "_" + fromTo + "_" + (roundTrip ? "RETURN" : "ONEWAY");
			FlightSearchFacade.configurationFileProvider.writeFlightSearchFakeResponseFile(fileNameDistinct, responseContent);
		}

		//
		// Parse html response
		//
		try {

			// Parsing runs whatever status the search returned.
			HtmlParser.parse(result, responseContent.toString());

		}
		catch (Exception e) {
			e.printStackTrace();
			result.requestStatus = FlightSearchResult.REQUEST_STATUS_ERROR;
			return result;
		}
		//
		if (result.requestStatus == FlightSearchResult.REQUEST_STATUS_UNKNOWN) {
			result.requestStatus = FlightSearchResult.REQUEST_STATUS_OK;
		}
		//
		return result;
	}
}
