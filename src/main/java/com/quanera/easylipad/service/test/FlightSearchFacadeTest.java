/*
 * Runs FlightSearchFacade.searchAirline for airline codes given on the command line, each with the
 * same fixed MFM to MNL return request, and prints the result with its counts of outbound and
 * return flights. Before any search, main sets FlightSearchFacade's static test flags to choose
 * stored or live responses. Every search in the loop then sees those same shared flags.
 */
package com.quanera.easylipad.service.test;

import com.google.inject.Guice;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.service.FlightSearchFacade;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

import java.util.Calendar;
import java.util.Locale;

public class FlightSearchFacadeTest {

    /**
     * Builds a request for one adult and no children for the given airline, with a null first
     * constructor argument.
     */
    private static FlightSearchRequest createRequest(final String airline) {
        final String origin = "MFM";
        final String destination = "MNL";
        final int noOfPassengers_ADULT = 1;
        final int noOfPassengers_CHILD = 0;
        // Calendar.getInstance starts at the current time and only year, month and day are
        // overwritten, so the time of day comes from when the request is built.
        final Calendar departureDate = Calendar.getInstance(Locale.ENGLISH);
        final Calendar returnDate = Calendar.getInstance(Locale.ENGLISH);
        departureDate.set(Calendar.YEAR, 2014);
        // Calendar months count from zero, so 7 is the eighth month, and the 8 used for the return
        // date is the ninth.
        departureDate.set(Calendar.MONTH, 7);
        departureDate.set(Calendar.DAY_OF_MONTH, 28);

        returnDate.set(Calendar.YEAR, 2014);
        returnDate.set(Calendar.MONTH, 8);
        returnDate.set(Calendar.DAY_OF_MONTH, 1);

        final FlightSearchRequest flightSearchRequest = new FlightSearchRequest(null,
                                                                                airline,
                                                                                origin,
                                                                                destination,
                                                                                departureDate,
                                                                                returnDate,
                                                                                noOfPassengers_ADULT,
                                                                                noOfPassengers_CHILD);

        return flightSearchRequest;
    }



    public static void main(final String...args) {
        // With no arguments the program returns before creating the injector or touching any flag.
        if (args.length == 0) {
            return;
        }
        Guice.createInjector(new ConfigurationModuleDEV());

        // False unless the system property easylipad.search.live is true: the else branch reads a
        // stored response; live searches open the session CebuPacificPriceFacade's main prices in.
        final boolean searchLive = Boolean.getBoolean("easylipad.search.live");

        if (searchLive) {
            FlightSearchFacade.TEST_FAKE_RESPONSE = false;
            FlightSearchFacade.TEST_WRITE_RESPONSE = true;
        }
        else {
            FlightSearchFacade.TEST_FAKE_RESPONSE = true;
            FlightSearchFacade.TEST_WRITE_RESPONSE = false;
            // In stored mode, every airline searched reads this same file name.
            FlightSearchFacade.TEST_FAKE_FILE = "AAZ_MFM-MNL_RETURN_multi-segment";
        }

        final String[] airlines;
        // "ALL" is recognized only as the first argument and replaces the four listed codes for
        // all arguments; otherwise each argument is searched as an airline code.
        if ("ALL".equals(args[0])) {
            airlines = new String[] {"AAZ", "CEB", "PAL", "DG"};
        }
        else {
            airlines = args;
        }

        for(final String airline : airlines) {

            System.out.println("");
            System.out.println(" ---- " + airline);

            // Each airline gets a freshly built request from createRequest.
            final FlightSearchRequest flightSearchRequest = createRequest(airline);
            final FlightSearchResult flightSearchResult = FlightSearchFacade.searchAirline(flightSearchRequest);

            System.out.println(flightSearchResult.toString());
            // Outbound and return flights are counted separately, from the one-way and return
            // collections.
            System.out.println("Number of flights: " + flightSearchResult.getOneWayCollection().size());
            System.out.println("Number of return flights: " + flightSearchResult.getReturnCollection().size());
        }
    }

}
