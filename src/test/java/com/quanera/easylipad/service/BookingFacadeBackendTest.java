/*
 * Drives BookingFacade against the backend that BackendStandIn runs on this machine, and checks
 * its fare and fee arithmetic on hand-built itineraries and payment calculations. The class rule
 * starts one backend for all tests, so what one test stores there, such as requests or travel
 * agents, stays for the next. The helpers build a client, a payment option whose PHP calculation
 * calculatePaymentOptionFees fills, and itineraries over MNL - CEB routes with a chosen passenger
 * count.
 */
package com.quanera.easylipad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quanera.easylipad.config.GaeApiConfig;
import com.quanera.easylipad.gae.api.publicendpoint.model.TravelAgent;
import com.quanera.easylipad.service.test.BookingFacadeTest;

import org.junit.ClassRule;
import org.junit.Test;

import java.util.Date;
import java.util.Map;

/**
 * Booking requests against the backend stand-in, started on a free port of this machine, and the
 * fare and fee rules they rest on.
 */
public class BookingFacadeBackendTest {

	/**
	 * As a ClassRule, before() runs once ahead of the first test and after() once after the last,
	 * so the backend and the endpoint property span the whole class.
	 */
	@ClassRule
	public static final BackendStandIn backend = new BackendStandIn();

	/**
	 * The developer tool BookingFacadeTest reads the status of a request that the facade sent, once
	 * a travel agent is assigned to it.
	 */
	@Test
	public void bookingFacadeTestMainReadsTheAssignedStatusOfASentRequest() throws Exception {
		Itinerary itinerary = BookingFacade.createBookingRequest(client(), paymentOption(), itinerary(2));
		// The backend keeps each received request under the booking uuid that the facade set on
		// the returned itinerary.
		JsonObject sent = backend.stub.bookingRequests.get(itinerary.booking_uuid);
		assertEquals("Santos", sent.get("client_details_last_name").getAsString());
		assertEquals(2, sent.getAsJsonArray("passengerRequests").size());
		assertEquals("CEB", sent.getAsJsonArray("flightRouteRequests").get(0).getAsJsonObject()
				.getAsJsonArray("flightSegmentRequests").get(0).getAsJsonObject().get("carrier").getAsString());
		// No call here links this agent to the booking; the assertions below expect the status to
		// read as assigned once an agent exists.
		TravelAgent agent = new TravelAgent();
		agent.setTravelAgentName("Ana Reyes");
		agent.setTravelAgentPhone("+639171234567");
		GaeApiConfig.getPublicendpoint().createTravelAgent(agent).execute();

		// The tool takes its booking from this property; the finally clears it so no later test
		// inherits the uuid.
		System.setProperty("easylipad.booking.uuid", itinerary.booking_uuid);
		String printed;
		try {
			printed = FlightSearchBackendTest.printed(new Runnable() {
				public void run() {
					BookingFacadeTest.main();
				}
			});
		} finally {
			System.clearProperty("easylipad.booking.uuid");
		}
		assertTrue(printed, printed.contains("status: " + Itinerary.STATUS_ASSIGNED));
		assertTrue(printed, printed.contains("name: Ana Reyes"));
	}

	@Test
	public void unknownBookingLeavesTheItineraryUnchanged() {
		Itinerary itinerary = itinerary(1);
		// The backend knows no booking under this uuid, so the lookup must keep the status set
		// here and the agent name null.
		itinerary.booking_uuid = "unknown";
		itinerary.booking_status = Itinerary.STATUS_SUBMITTED;

		BookingFacade.getBookingStatus(itinerary);

		assertEquals(Itinerary.STATUS_SUBMITTED, itinerary.booking_status.intValue());
		assertNull(itinerary.assigned_agent_name);
	}

	@Test
	public void totalFaresArePerCurrencyAndPerPassenger() {
		Itinerary itinerary = itinerary(3);
		itinerary.flightRoutes.add(route("PHP", 2000));
		itinerary.flightRoutes.add(route("USD", 100));

		// Fares add up per currency over the routes, then are multiplied by the passengers: PHP
		// (1500 + 2000) × 3 = 10500, USD 100 × 3 = 300.
		Map<String, Integer> totals = BookingFacade.calculateTotalFares(itinerary);

		assertEquals(10500, totals.get("PHP").intValue());
		assertEquals(300, totals.get("USD").intValue());
		// no passengers yet: priced as one
		assertEquals(1500, BookingFacade.calculateTotalFares(itinerary(0)).get("PHP").intValue());
	}

	@Test
	public void phpPaysTheAbsoluteFeePerPassengerOtherCurrenciesTheFxFee() {
		PaymentOption bankDeposit = new PaymentOption(1, "Bank deposit", "", true, 50, 10, 20);
		PaymentOption.PaymentCalculation php = calculation("PHP", 10000, 3);
		PaymentOption.PaymentCalculation usd = calculation("USD", 10000, 3);

		BookingFacade.calculatePaymentOptionFees(bankDeposit, php);
		BookingFacade.calculatePaymentOptionFees(bankDeposit, usd);

		// Three passengers times the 50 given to the constructor, plus 100; for USD the fees are
		// 300, and the price total is the 10000 fares plus those fees.
		assertEquals(3 * 50 + 100, php.calculation_itinerary_fees_total.intValue());
		assertEquals(300, usd.calculation_itinerary_fees_total.intValue());
		assertEquals(10300, usd.calculation_itinerary_price_total.intValue());
	}

	private static PaymentOption.PaymentCalculation calculation(String currency, int faresTotal, int passengers) {
		PaymentOption.PaymentCalculation calculation = new PaymentOption.PaymentCalculation();
		calculation.calculation_currency = currency;
		calculation.calculation_itinerary_fares_total = faresTotal;
		calculation.calculation_passenger_count = passengers;
		return calculation;
	}

	private static BookingFacade.ClientDetails client() {
		BookingFacade.ClientDetails client = new BookingFacade.ClientDetails();
		client.salutation = "Ms.";
		client.firstName = "Maria";
		client.lastName = "Santos";
		client.contactEmail = "maria@mail.example";
		client.contactPhoneNumber = "+639181112222";
		return client;
	}

	private static PaymentOption paymentOption() {
		PaymentOption paymentOption = new PaymentOption(2, "Credit card", "", true, 0, 35, 25);
		PaymentOption.PaymentCalculation calculation = calculation("PHP", 3000, 2);
		// The calculation is priced before it joins the list, so createBookingRequest gets an
		// option whose calculation already has its totals.
		BookingFacade.calculatePaymentOptionFees(paymentOption, calculation);
		paymentOption.paymentCalculations.add(calculation);
		return paymentOption;
	}

	/*
	 * One PHP 1500 route MNL - CEB with one segment, and the given number of passengers.
	 */
	private static Itinerary itinerary(int passengers) {
		Itinerary itinerary = new Itinerary();
		itinerary.flightRoutes.add(route("PHP", 1500));
		// The index goes into the first name and ident number, so each passenger of one itinerary
		// differs; all are born at the epoch.
		for (int i = 0; i < passengers; i++) {
			Itinerary.Passenger passenger = new Itinerary.Passenger();
			passenger.salutation = "Mr.";
			passenger.name_first = "Juan" + i;
			passenger.name_last = "Cruz";
			passenger.date_of_birth = new Date(0);
			passenger.ident_type = "Passport";
			passenger.ident_number = "P123456" + i;
			itinerary.passengers.add(passenger);
		}
		return itinerary;
	}

	private static Itinerary.FlightRoute route(String currency, int price) {
		Itinerary.FlightRoute route = new Itinerary.FlightRoute();
		route.origin = "MNL";
		route.destination = "CEB";
		route.selectedTravelDate = new Date();
		route.tariff_name = "Promo";
		route.tariff_price_parsed = price;
		route.tariff_price_parsed_currency = currency;
		// The unparsed text just joins currency and price, e.g. "PHP 1500".
		route.tariff_price_unparsed = currency + " " + price;
		Itinerary.FlightRoute.FlightSegment segment = new Itinerary.FlightRoute.FlightSegment();
		segment.flightNo = "5J 561";
		segment.carrier = "CEB";
		segment.takeOff_airport = "MNL";
		segment.takeOff_localTime_parsed = 800;
		segment.landing_airport = "CEB";
		segment.landing_localTime_parsed = 920;
		route.segments.add(segment);
		return route;
	}
}
