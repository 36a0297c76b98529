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
		long time_1;
		long time_2;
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
					// Thrown inside the try, so the caller gets requestStatus 3 rather than the
					// exception.
					throw new IllegalArgumentException("Unknown airline search requested: " + airline);
				}
				HttpSearchParameters parameters = new HttpSearchParameters(flightSearchRequest);
				//
				// Perform remote http request, get html response
				//

				time_1 = System.currentTimeMillis();

				int responseStatus = httpFlightSearch.search(parameters, responseContent);

				// 1 maps to 1, -4 to 2, and the other listed negatives to 3. Any other value
				// leaves requestStatus as it was, and the check after parsing may then set it to
				// 1.
				switch (responseStatus) {
				case 1:
					result.requestStatus = 1;
				break;
				case -1:
					result.requestStatus = 3;
				break;
				case -2:
					result.requestStatus = 3;
				break;
				case -3:
					result.requestStatus = 3;
				break;
				case -4:
					result.requestStatus = 2;
				break;
				case -5:
					result.requestStatus = 3;
				break;
				case -6:
					result.requestStatus = 3;
				break;
				default:
				}

				time_2 = System.currentTimeMillis();

			}
			catch (Exception e) {
				e.printStackTrace();
				result.requestStatus = 3;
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

			time_1 = System.currentTimeMillis();

			// Parsing runs whatever status the search returned.
			HtmlParser.parse(result, responseContent.toString());

			time_2 = System.currentTimeMillis();

		}
		catch (Exception e) {
			e.printStackTrace();
			result.requestStatus = 3;
			return result;
		}
		//
		if (result.requestStatus == 0) {
			result.requestStatus = 1;
		}
		//
		return result;
	}
}
