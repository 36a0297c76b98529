/*
 * Checks the configured flight routings against live airline searches and reports mismatches on
 * standard output. buildTestQueries turns each routing into a TestQuery whose supported airlines
 * are split into configured and missing ones. For each query, main builds a one-way and a return
 * request per airline for each split and runs them through executeMultiSearchRequests, which waits
 * about a second before each search. The counters and warning lists on the single ScheduleVerifier
 * instance accumulate across all routings, so printStats and the final listings must run after the
 * loop.
 */
package com.quanera.easylipad.schedule.monitor;

import com.google.inject.Guice;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.service.Airline;
import com.quanera.easylipad.service.FlightRouting;
import com.quanera.easylipad.service.FlightRoutingFacade;
import com.quanera.easylipad.service.FlightSearchFacade;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the routing configuration and tests it against the online
 * pages. Analyzes the data to check if schedules have changed, etc.
 * 
 */
public class ScheduleVerifier {

	/**
	 * Airline codes tested on every routing; each code ends up in exactly one of a query's
	 * configured or missing lists, in this order.
	 */
	static final String[] supportedAirlines = new String[] { "AAZ", "CEB", "PAL", "DG" };

	/**
	 * Main entry point.
	 * <p>
	 * Runs a one-way and a return search for every configured routing and
	 * every supported airline, then prints the statistics and the routings
	 * with unexpected results.
	 */
	public static void main(String... args) {

		// initialize Guice
		Guice.createInjector(new ConfigurationModuleDEV());

		// write raw responses
		FlightSearchFacade.TEST_WRITE_RESPONSE = true;

		// Queries come back ordered by country name, then by routing order within each country.
		List<TestQuery> queries = buildTestQueries();
		// One instance holds all counters, so every search of the run adds to the same totals.
		ScheduleVerifier scheduleVerifier = new ScheduleVerifier();

		for (TestQuery testQuery : queries) {
			// Prints the route header and its configured/missing split before any request is sent.
			printTestQuery(testQuery);

			// ==============================================
			// create and execute configured searches
			// ==============================================

			scheduleVerifier.stats_no_routings++;
			// Each configured airline yields two requests, one-way then return; for example, two
			// configured codes give four requests.
			List<FlightSearchRequest> flightSearchRequests = createSearchRequestsForQuery(testQuery, true);
			scheduleVerifier.executeMultiSearchRequests(flightSearchRequests, true);

			// ===============================================
			// create and execute queries for MISSING airlines
			// ===============================================
			List<FlightSearchRequest> flightSearchRequestsMISSING = createSearchRequestsForQuery(testQuery, false);
			// Missing airlines are searched too, so routes that are served but not configured show
			// up as warnings.
			scheduleVerifier.executeMultiSearchRequests(flightSearchRequestsMISSING, false);
		}
		// print out results
		System.out.println();
		System.out.println();
		// stats_no_airline_requests counts individual requests, so a routing with four supported
		// codes adds eight (four airlines times one-way plus return).
		scheduleVerifier.printStats();
		
		System.out.println();
		System.out.println();
		System.out.println("###############################################################");
		System.out.println("   The following CONFIGURED routings returned ZERO results: ");
		// A routing can appear twice here, once for its one-way and once for its return request.
		for (FlightSearchRequest flightSearchRequest : scheduleVerifier.stats_WARN_confed_results_zero_list) {
			System.out.println("   " + flightSearchRequest.airline + ", " + flightSearchRequest.origin + " - " + flightSearchRequest.destination);
		}		
		
		System.out.println();
		System.out.println();
		System.out.println("###############################################################");
		System.out.println("   The following MISSING routings DID return results: ");
		// Lists missing-airline requests of either kind whose one-way plus return count was above
		// zero.
		for (FlightSearchRequest flightSearchRequest : scheduleVerifier.stats_WARN_missing_results_nonzero_list) {
			System.out.println("   " + flightSearchRequest.airline + ", " + flightSearchRequest.origin + " - " + flightSearchRequest.destination);
		}		
		
	}
	
	// ----------------
    // stats variables
	// ----------------
	int stats_no_routings                           = 0;
	/**
	 * Incremented once per request sent, whether configured or missing.
	 */
	int stats_no_airline_requests                   = 0;
	/**
	 * Counts configured requests with no results: zero one-way flights for a one-way search, or
	 * zero one-way plus return flights for a return search.
	 */
	int stats_confed_results_zero                   = 0;
	int stats_confed_results_nonzero                = 0;
	/**
	 * Counts one-way searches that nevertheless returned return flights; printStats reports this
	 * as an error.
	 */
	int stats_return_flights_nonzero                = 0;
	
	/**
	 * Missing-airline requests with no flights in either direction, which printStats reports as
	 * OK.
	 */
	int stats_missing_results_zero                  = 0;
	int stats_missing_results_nonzero               = 0;


	/**
	 * These lists hold the requests themselves, so the airline and route can be printed at the
	 * end.
	 */
	List<FlightSearchRequest> stats_WARN_confed_results_zero_list          = new ArrayList<FlightSearchRequest>();
	List<FlightSearchRequest> stats_WARN_missing_results_nonzero_list      = new ArrayList<FlightSearchRequest>();
	List<FlightSearchRequest> stats_ERROR_return_flights_nonzero_list      = new ArrayList<FlightSearchRequest>();
	
	/**
	 * Sends each request in list order and classifies its result; wasConfigured selects which
	 * counters apply, and a null travelDateReturn marks a request as one-way.
	 */
	private void executeMultiSearchRequests(List<FlightSearchRequest> flightSearchRequests, boolean wasConfigured) {
		for (FlightSearchRequest flightSearchRequest : flightSearchRequests) {
			stats_no_airline_requests++;

			// Blocks about one second before each search, spacing the requests out.
			ThreadUtil.delayNextRequest(this, 1);
			FlightSearchResult flightSearchResult = FlightSearchFacade.searchAirline(flightSearchRequest);
			
			// Both sizes are read for every request, so searchAirline must return a result whose
			// two collections are non-null, or a NullPointerException follows.
			int onewayFlights = flightSearchResult.getOneWayCollection().size();
			int returnFlights = flightSearchResult.getReturnCollection().size();		
			
			// store statistic for configured route
			if (wasConfigured) {
				
				// One-way and return searches have different expectations, so they are scored
				// separately.
				if (flightSearchRequest.travelDateReturn == null) {
					// a one-way search expects results in onway and zero in return
					if (onewayFlights == 0) {
						stats_confed_results_zero++;
						stats_WARN_confed_results_zero_list.add(flightSearchRequest);
					}
					if (onewayFlights > 0) {
						stats_confed_results_nonzero++;
					}

					// A one-way search should have an empty return collection; any return flights
					// count as an error regardless of the one-way count.
					if (returnFlights != 0) { 
						stats_return_flights_nonzero++;
						stats_ERROR_return_flights_nonzero_list.add(flightSearchRequest);
					}
					
					System.out.println("   --> "+flightSearchRequest.airline+" (one-way): " + onewayFlights);
				} else {
					// a return search expects results in oneway (and return)
					if ((onewayFlights+returnFlights) == 0) {
						stats_confed_results_zero++;
						stats_WARN_confed_results_zero_list.add(flightSearchRequest);
					}
					if ((onewayFlights+returnFlights) > 0) {
						stats_confed_results_nonzero++;
					}
					System.out.println("   --> "+flightSearchRequest.airline+" (return): " + onewayFlights + " / " + returnFlights);
				}
			} else {
				// store/report stats for MISSING route
				if ((onewayFlights+returnFlights) > 0) {
					// For a missing airline, any flight in either direction means the route may be
					// served without being configured.
					stats_missing_results_nonzero++;
					stats_WARN_missing_results_nonzero_list.add(flightSearchRequest);
					System.out.println("   --> "+flightSearchRequest.airline+": " + onewayFlights + " / " + returnFlights);
				} else {
					stats_missing_results_zero++;
				}
			}

		}
		// A blank line separates this batch's output from the next.
		System.out.println("");
	}

	/**
	 * Builds list of test queries based on routings config file.
	 */
	private static List<TestQuery> buildTestQueries() {
		List<TestQuery> queries = new ArrayList<TestQuery>();

		
		Map<String, List<FlightRouting>> routingsByCountry = FlightRoutingFacade.getRoutingsByCountry();
	    List<String> orderedCountries = new ArrayList<String>(routingsByCountry.keySet());
	    // Sorting the keys gives a stable country order for the output.
	    Collections.sort(orderedCountries);
		

	    for (String country : orderedCountries) {
	    	List<FlightRouting> flightRoutings = routingsByCountry.get(country);
	    	// Sorts the map's own list in place, using FlightRouting's natural order.
	    	Collections.sort(flightRoutings);
	        for (FlightRouting flightRouting : flightRoutings) {
				TestQuery testQuery = new TestQuery();

				// Only the two airport codes and the airline split are kept for the searches.
				testQuery.from = flightRouting.airport1.code;
				testQuery.to   = flightRouting.airport2.code;
				
				buildAirlines(flightRouting, testQuery);
				
				queries.add(testQuery);
			}
		}
		
		return queries;
	}

	private static void buildAirlines(FlightRouting flightRouting, TestQuery testQuery) {
		// Walks the supported codes rather than the routing's airlines, so any airline in the
		// routing outside supportedAirlines is ignored.
		for (String supported : supportedAirlines) {
			
			// to which airlines is this route configured?
			boolean found = false;
			for (Airline airline : flightRouting.airlines) {
				if (airline.code.equals(supported)) {
					testQuery.configuredAirlines.add(supported);
					found = true;
					// Stopping at the first match keeps a code from being added twice when the
					// routing lists an airline more than once.
					break;
				}
			}
			
			// to which airlines is this route not configured? (so we can test if these airlines return flights)
			if (!found) {
				testQuery.missingAirlines.add(supported);
			}
		}
	}

	/**
	 * Builds requests for either the configured or the missing airlines of a query; an empty list
	 * yields no requests.
	 */
	private static List<FlightSearchRequest> createSearchRequestsForQuery(TestQuery testQuery, boolean configuredAirlines) {

		List<FlightSearchRequest> flightSearchRequests = new ArrayList<FlightSearchRequest>();

		String origin      = testQuery.from;
		String destination = testQuery.to;

		// Every search is for one adult and no children.
		int noOfPassengers_ADULT = 1;
		int noOfPassengers_CHILD = 0;


		// Only year, month and day are set below, so the time of day stays that of the current
		// moment.
		Calendar departureDate = Calendar.getInstance(Locale.ENGLISH);
		Calendar returnDate    = Calendar.getInstance(Locale.ENGLISH);
		
		departureDate.set(Calendar.YEAR,  2014);
		departureDate.set(Calendar.MONTH, Calendar.JULY);
		departureDate.set(Calendar.DATE,  28);
		
		returnDate.set(Calendar.YEAR,       2014);
		returnDate.set(Calendar.MONTH,      Calendar.AUGUST);
		returnDate.set(Calendar.DATE,       21);

		List<String> configuredOrMissing;
		
		
		// create test requests for configured or missing airlines 
		if (configuredAirlines) {
			configuredOrMissing = testQuery.configuredAirlines;
		} else {
			configuredOrMissing = testQuery.missingAirlines;
		}
		
		for (String airline : configuredOrMissing) {
			// The one-way request passes null as the return date, which executeMultiSearchRequests
			// reads as one-way.
			FlightSearchRequest flightSearchRequest       = new FlightSearchRequest(null, airline, origin, destination, departureDate, null, noOfPassengers_ADULT, noOfPassengers_CHILD);
			// Both requests of every airline receive the same two Calendar instances.
			FlightSearchRequest flightSearchRequestReturn = new FlightSearchRequest(null, airline, origin, destination, departureDate,returnDate, noOfPassengers_ADULT, noOfPassengers_CHILD);
			
			// Adding one-way before return keeps each airline's pair adjacent in the printed
			// output.
			flightSearchRequests.add(flightSearchRequest);
			flightSearchRequests.add(flightSearchRequestReturn);
		}
		

		return flightSearchRequests;
	}



	private static void printTestQuery(TestQuery testQuery) {
		System.out.println();
		System.out.println("===============================================================");
		System.out.println("   Testing route from "+testQuery.from+" to "+testQuery.to);
		System.out.println("===============================================================");
		for (String configuredAirline : testQuery.configuredAirlines) {
			System.out.println("      - "+configuredAirline+" (configured)");
		}
		for (String missingAirline : testQuery.missingAirlines) {
			System.out.println("      - "+missingAirline+" (missing)");
		}		
	}

	/**
	 * The OK and WARN lines count requests, not routings.
	 */
	private void printStats() {
		System.out.println();
		System.out.println("   No. of routings: " + stats_no_routings);
		System.out.println("   No. of airline requests: " + stats_no_airline_requests);
		System.out.println();
		System.out.println("   OK - has results: " + stats_confed_results_nonzero);
		System.out.println("   OK - not configured, zero results: " + stats_missing_results_zero);
		System.out.println();
		System.out.println("   WARN - zero results for configured route: " + stats_confed_results_zero);
		System.out.println("   WARN - not configured, but results: " + stats_missing_results_nonzero);
		System.out.println();
		System.out.println("   ERROR - return results in onway: " + stats_return_flights_nonzero);
		System.out.println();
	}


	// ---------------
	// helper classes
	// ---------------
	public static class TestQuery {

		String     from;
		String     to;
		List<String> configuredAirlines = new ArrayList<String>();
		List<String> missingAirlines = new ArrayList<String>();

	}
	
	/**
	 * Waits on toHold's monitor until the given number of seconds has passed; the deadline is
	 * seconds times 1000 milliseconds, so 1 gives 1000 ms.
	 */
	public static class ThreadUtil {
	    public static void delayNextRequest(Object toHold, int seconds) {
	        long startTime = System.currentTimeMillis();
	        long endTime   = System.currentTimeMillis() + (seconds * 1000);
	        // The loop calls wait again after an early wake-up or a swallowed exception, until the
	        // deadline is reached.
	        while (System.currentTimeMillis() < endTime) {
	            // wait requires holding the monitor of toHold, hence the synchronized block.
	            synchronized(toHold) {
	                long waitMillis = (endTime - startTime);
	                try {
	                    toHold.wait(waitMillis);
	                } catch (Exception ignore) {
	                }
	            }
	        }
	    }
	}	

}
