/*
 * Calls the FlightRoutingFacade queries with fixed inputs and prints each result to the console.
 * main first creates a Guice injector from ConfigurationModuleDEV and does not keep it, then runs
 * only the by-country routing test. The other tests run only when called from elsewhere.
 */
package com.quanera.easylipad.service.test;

import com.google.inject.Guice;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.service.Airline;
import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.FlightRoutingFacade;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FlightRoutingFacadeTest {

    /**
     * Walks the routing table key by key and looks up each key's airline list, printing every
     * airline under its routing.
     */
    public static void testListRoutingTable() {
        final Map<String, List<String>> uniqueRoutes = FlightRoutingFacade.listRoutingTable();
        for(final String routing : uniqueRoutes.keySet()) {
            System.out.println("  routing: " + routing);
            for (String airline : uniqueRoutes.get(routing)) {
                System.out.println("  airline: " + airline);
            }
        }
    }

    public static void testGetRoutingsByCountry() {

        // The result is discarded, so this test only shows whether the call completes without
        // throwing.
        FlightRoutingFacade.getRoutingsByCountry();


    }

    public static void testGetAirportsDeparture() {
        final Airport[] airports = FlightRoutingFacade.getAirportsDeparture();
        System.out.println("TEST - FOLLOWING DEPARTURE AIRPORTS RECEIVED: ");
        for(final Airport airport : airports) {
            System.out.println(airport);
        }
    }






    public static void testGetAirportsDestination() {
        final String airportDeparture = "DVO";
        // The departure airport is fixed to DVO, and every destination returned is printed through
        // Airport's toString.
        final Airport[] airports = FlightRoutingFacade.getAirportsDestination(airportDeparture);
        System.out.println("TEST - FOLLOWING DESTINATION AIRPORTS RECEIVED for departure airport " + airportDeparture +": ");
        for(final Airport airport : airports) {
            System.out.println(airport);
        }
    }






    public static void testGetAirlinesForRouting() {


        final String airportFrom = "DVO";
        final String airportTo = "SG";
        // Both travel dates are passed as null, so the lookup gets no outbound or return date.
        final Calendar travelDate = null;
        final Calendar travelDateReturn = null;
        final Airline[] airlines = FlightRoutingFacade.getAirlinesForTravelRequest(airportFrom,
                                                                                  airportTo,
                                                                                  travelDate,
                                                                                  travelDateReturn);
        System.out.println("TEST - FOLLOWING AIRLINES RECEIVED: ");
        for(final Airline airline : airlines) {
            // An airline without a valid schedule is still printed, followed by the window in
            // which it does offer flights, from availableScheduleBegin to availableScheduleEnd.
            if (airline.validSchedule) {
                System.out.println(airline);
            }
            else {
                System.out.println("NO VALID SCHEDULE: " + airline);
                System.out.println("    flights available from: " + airline.availableScheduleBegin);
                System.out.println("    flights available to: " + airline.availableScheduleEnd);
            }
        }
    }




    public static void main(final String...args) {
        // The injector is built before any facade call and then dropped; the test runs after it.
        Guice.createInjector(new ConfigurationModuleDEV());
        testGetRoutingsByCountry();
    }



}
