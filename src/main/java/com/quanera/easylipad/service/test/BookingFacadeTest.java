/*
 * Exercises BookingFacade by hand from main rather than through a test runner: each test builds
 * the same sample itinerary with createItineraryTest, passes it to one facade call and prints what
 * comes back, with no assertions. main runs only the status lookup, so the creation test runs only
 * when called from elsewhere.
 */
package com.quanera.easylipad.service.test;

import com.quanera.easylipad.service.BookingFacade;
import com.quanera.easylipad.service.Itinerary;

import java.util.Date;

public class BookingFacadeTest {


    /**
     * Submits the sample itinerary as a new booking request, with both leading arguments null;
     * nothing is printed, so this only shows that the call completes.
     */
    public static void testCreateBookingRequest() {
        Itinerary itinerary = createItineraryTest();
        BookingFacade.createBookingRequest(null, null, itinerary);

    }

    public static void testGetBookingRequestStatus() {
        Itinerary itinerary = createItineraryTest();
        // The status lookup gets an itinerary that differs from the built one only in this
        // booking_uuid; the system property easylipad.booking.uuid sets another.
        itinerary.booking_uuid = System.getProperty("easylipad.booking.uuid", "ag5lYXN5bGlwYWQtdGVzdHI3CxINQm9va2luZ1JlY29yZCIkNTA1N2I1MjgtMWNhZi00MmEyLTg5ZmEtZjllNzNkMDdmNTNmDA");
        Itinerary updatedItinerary = BookingFacade.getBookingStatus(itinerary);

        // The status and assigned agent are read from the itinerary that getBookingStatus returns,
        // not from the one passed in.
        System.out.println("  Received UPDATED itinerary: ");
        System.out.println("       status: " + updatedItinerary.booking_status);
        System.out.println("       name: " + updatedItinerary.assigned_agent_name);
        System.out.println("       phone: " + updatedItinerary.assigned_agent_phone);
    }




    /**
     * Builds a fixed itinerary with status 0: three routes CGY to PUS, each holding three
     * identical CGY to MNL segments (nine segments in all), plus five identical passengers. It
     * relies on flightRoutes, segments and passengers already being lists after construction.
     */
    private static Itinerary createItineraryTest() {
        final Itinerary testItinerary = new Itinerary();
        testItinerary.booking_status = 0;
        for(int i=0; i<3; i++) {
            final Itinerary.FlightRoute testRoute = new Itinerary.FlightRoute();

            testRoute.origin = "CGY";
            testRoute.destination = "PUS";
            testItinerary.flightRoutes.add(testRoute);
            for(int j=0; j<3; j++) {
                final Itinerary.FlightRoute.FlightSegment flightSegment = new Itinerary.FlightRoute.FlightSegment();
                flightSegment.flightNo = "5J 108";
                flightSegment.carrier = "CEB";
                flightSegment.altCarrier = null;
                flightSegment.takeOff_airport = "CGY";
                flightSegment.takeOff_localTime_unparsed = "Mon 23:15 H";
                // The parsed times hold the local clock as an hhmm integer: "23:15" becomes 2315
                // here, and "01:20 AM" becomes 120 below.
                flightSegment.takeOff_localTime_parsed = 2315;
                flightSegment.takeOff_utcTime_unparsed = null;
                flightSegment.landing_airport = "MNL";
                flightSegment.landing_localTime_unparsed = "Tue 01:20 AM";
                flightSegment.landing_localTime_parsed = 120;
                flightSegment.landing_utcTime_unparsed = null;
                testRoute.segments.add(flightSegment);
            }
        }
        for(int k=0; k<5; k++) {
            final Itinerary.Passenger passenger = new Itinerary.Passenger();
            passenger.salutation = "Mr.";
            passenger.name_first = "eqwehfhqwf";
            passenger.name_middle = null;
            passenger.name_last = "adfadfasdf";
            // Each passenger's birth date is the moment that passenger is built, not a fixed
            // value.
            passenger.date_of_birth = new Date();
            passenger.ident_number = "719327312asdjh";
            passenger.ident_type = "Passport";
            testItinerary.passengers.add(passenger);
        }

        return testItinerary;
    }


    /**
     * Ignores its arguments and runs only the status lookup.
     */
    public static void main(final String...args) {
        testGetBookingRequestStatus();
    }



}
