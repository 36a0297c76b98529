/*
 * Static bridge between the itinerary model and the remote public endpoint supplied by
 * GaeApiConfig. createBookingRequest copies the client details, the chosen payment option and
 * every route, segment and passenger into one BookingRequest. It sends that request and writes the
 * returned identifiers back into the same Itinerary. getBookingStatus later refreshes that
 * itinerary through its stored booking_uuid, so it depends on an earlier create that succeeded.
 * calculateTotalFares and calculatePaymentOptionFees price locally, getPaymentOptions lists
 * server-side methods, and I/O failures are swallowed rather than thrown.
 */
package com.quanera.easylipad.service;

import com.google.api.client.util.DateTime;
import com.quanera.easylipad.config.GaeApiConfig;
import com.quanera.easylipad.gae.api.publicendpoint.Publicendpoint;
import com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequest;
import com.quanera.easylipad.gae.api.publicendpoint.model.BookingRequestStatus;
import com.quanera.easylipad.gae.api.publicendpoint.model.CollectionResponsePaymentMethod;
import com.quanera.easylipad.gae.api.publicendpoint.model.FlightRouteRequest;
import com.quanera.easylipad.gae.api.publicendpoint.model.FlightSegmentRequest;
import com.quanera.easylipad.gae.api.publicendpoint.model.PassengerRequest;
import com.quanera.easylipad.gae.api.publicendpoint.model.PaymentCalculation;
import com.quanera.easylipad.gae.api.publicendpoint.model.PaymentMethod;

import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookingFacade {
	
	public static final int SERVICE_VERSION = 1;

	/**
	 * Looks the booking up by itinerary.booking_uuid and overwrites the status, code and agent
	 * name and phone on the object passed in, then returns that same instance. The timestamp is
	 * not refreshed here. On IOException every field keeps its previous value.
	 */
	public static Itinerary getBookingStatus(Itinerary itinerary) {
		Publicendpoint servicePublic = GaeApiConfig.getPublicendpoint();
		
		BookingRequestStatus bookingRequestStatus = null;
		try {
			Publicendpoint.GetBookingStatus getBookingStatus = servicePublic.getBookingStatus(itinerary.booking_uuid);
			bookingRequestStatus = getBookingStatus.execute();
		} catch (IOException e) {
			//TODO handle server error
		}
		if(bookingRequestStatus != null) {
			itinerary.booking_status = bookingRequestStatus.getBookingStatus();
			itinerary.booking_code = bookingRequestStatus.getBookingCode();
			itinerary.assigned_agent_name = bookingRequestStatus.getBookingAgentName();
			itinerary.assigned_agent_phone = bookingRequestStatus.getBookingAgentPhone();
		}
		
    	return itinerary;
	}
	
	/**
	 * Builds the whole request in memory before anything is sent. Returns the itinerary it was
	 * given, which is changed only when the server answers.
	 */
	public static Itinerary createBookingRequest(ClientDetails clientDetails, PaymentOption selectedPaymentOption, Itinerary itinerary) {

		Publicendpoint servicePublic = GaeApiConfig.getPublicendpoint();
		
		BookingRequestStatus bookingRequestStatus = null;
		
		BookingRequest bookingRequest = new BookingRequest();
	
		bookingRequest.setClientDetailsSalutation(clientDetails.salutation);
		bookingRequest.setClientDetailsFirstName(clientDetails.firstName);
		bookingRequest.setClientDetailsLastName(clientDetails.lastName);
		bookingRequest.setClientDetailsContactEmail(clientDetails.contactEmail);
		bookingRequest.setClientDetailsContactPhone(clientDetails.contactPhoneNumber);
		
		bookingRequest.setPaymentSelectionType(selectedPaymentOption.payment_option_type);
		List<PaymentCalculation> paymentCalculations = new ArrayList<PaymentCalculation>();
		bookingRequest.setPaymentCalculations(paymentCalculations);
		// Adds one wire-side calculation per entry of the selected option. The fees and price
		// totals go out as stored, for example the values set by calculatePaymentOptionFees.
		for(PaymentOption.PaymentCalculation paymentCalculationSelected :
				selectedPaymentOption.paymentCalculations) {
			PaymentCalculation paymentCalculation = new PaymentCalculation();
			paymentCalculations.add(paymentCalculation);
			paymentCalculation.setPaymentCalculationCurrency(paymentCalculationSelected.calculation_currency);
			paymentCalculation.setPaymentCalculationItineraryFaresTotal(
					paymentCalculationSelected.calculation_itinerary_fares_total);
			paymentCalculation.setPaymentCalculationItineraryFeesTotal(
					paymentCalculationSelected.calculation_itinerary_fees_total);
			paymentCalculation.setPaymentCalculationItineraryPriceTotal(
					paymentCalculationSelected.calculation_itinerary_price_total);
		}
		
		List<FlightRouteRequest> flightRouteRequests = new ArrayList<FlightRouteRequest>();
		bookingRequest.setFlightRouteRequests(flightRouteRequests);
		for(Itinerary.FlightRoute flightRoute : itinerary.flightRoutes) {
			FlightRouteRequest flightRouteRequest = new FlightRouteRequest();
			flightRouteRequest.setOrigin(flightRoute.origin);
			flightRouteRequest.setDestination(flightRoute.destination);
			// Dates are wrapped in the client library's DateTime for transport.
			flightRouteRequest.setTravelDate(new DateTime(flightRoute.selectedTravelDate));
			flightRouteRequest.setTariffName(flightRoute.tariff_name);
			flightRouteRequest.setTariffPriceUnparsed(flightRoute.tariff_price_unparsed);
			flightRouteRequest.setTariffPriceParsed(flightRoute.tariff_price_parsed);
			flightRouteRequest.setTariffPriceParsedCurrency(flightRoute.tariff_price_parsed_currency);
			flightRouteRequests.add(flightRouteRequest);
			
			List<FlightSegmentRequest> flightSegmentRequests = new ArrayList<FlightSegmentRequest>();
			flightRouteRequest.setFlightSegmentRequests(flightSegmentRequests);
			// Segments are nested under their own route's request and keep itinerary order.
			for(Itinerary.FlightRoute.FlightSegment flightSegment : flightRoute.segments) {
				FlightSegmentRequest flightSegmentRequest = new FlightSegmentRequest();
				flightSegmentRequest.setFlightNo(flightSegment.flightNo);
				flightSegmentRequest.setCarrier(flightSegment.carrier);
				flightSegmentRequest.setAltCarrier(flightSegment.altCarrier);
				flightSegmentRequest.setTakeOffAirport(flightSegment.takeOff_airport);
				flightSegmentRequest.setTakeOffLocalTimeUnparsed(flightSegment.takeOff_localTime_unparsed);
				flightSegmentRequest.setTakeOffLocalTimeParsed(flightSegment.takeOff_localTime_parsed);
				flightSegmentRequest.setTakeOffUtcTimeUnparsed(flightSegment.takeOff_utcTime_unparsed);
				flightSegmentRequest.setLandingAirport(flightSegment.landing_airport);
				flightSegmentRequest.setLandingLocalTimeUnparsed(flightSegment.landing_localTime_unparsed);
				flightSegmentRequest.setLandingLocalTimeParsed(flightSegment.landing_localTime_parsed);
				flightSegmentRequest.setLandingUtcTimeUnparsed(flightSegment.landing_utcTime_unparsed);
				flightSegmentRequests.add(flightSegmentRequest);
			}
		}
		
		List<PassengerRequest> passengerRequests = new ArrayList<PassengerRequest>();
		bookingRequest.setPassengerRequests(passengerRequests);
		for(Itinerary.Passenger passenger : itinerary.passengers) {
			PassengerRequest passengerRequest = new PassengerRequest();
			passengerRequest.setSalutation(passenger.salutation);
			passengerRequest.setNameFirst(passenger.name_first);
			passengerRequest.setNameMiddle(passenger.name_middle);
			passengerRequest.setNameLast(passenger.name_last);
			passengerRequest.setDateOfBirth(new DateTime(passenger.date_of_birth));
			passengerRequest.setNationality(passenger.nationality);
			passengerRequest.setIdentType(passenger.ident_type);
			passengerRequest.setIdentNumber(passenger.ident_number);
			// The identity expiry date is optional and stays null in the request when the
			// passenger has none.
			passengerRequest.setIdentExpiryDate(passenger.ident_expiry_date == null ? null : new DateTime(passenger.ident_expiry_date));
			passengerRequest.setBaggageClass(passenger.baggage_class);
			passengerRequests.add(passengerRequest);
		}
		
		
		// An IOException leaves bookingRequestStatus null, so the itinerary comes back without a
		// booking_uuid or status from this call.
		try {
			Publicendpoint.InsertBookingRequest insertBookingRequest = servicePublic.insertBookingRequest(bookingRequest);
			bookingRequestStatus = insertBookingRequest.execute();
		} catch (IOException e) {
			//TODO handle server error
		}

		// set data from the service into the itinerary object
		if(bookingRequestStatus != null) {
			itinerary.booking_uuid = bookingRequestStatus.getBookingUuid();
			itinerary.booking_code = bookingRequestStatus.getBookingCode();
			itinerary.booking_status = bookingRequestStatus.getBookingStatus();
			// getValue gives epoch milliseconds for java.util.Date. When the server sends no
			// timestamp, any earlier booking_timestamp is kept.
			if(bookingRequestStatus.getBookingTimestamp() != null) {
				itinerary.booking_timestamp = new Date(bookingRequestStatus.getBookingTimestamp().getValue());
			}
			itinerary.assigned_agent_name = bookingRequestStatus.getBookingAgentName();
			itinerary.assigned_agent_phone = bookingRequestStatus.getBookingAgentPhone();
		}

    	return itinerary;
		
	}

	/**
	 * Sums the parsed route prices per currency, then multiplies each sum by the passenger count;
	 * currencies are never converted or merged. Example: routes priced 1500 PHP and 2000 PHP with
	 * 3 passengers give {PHP=10500}.
	 */
	public static Map<String, Integer> calculateTotalFares(Itinerary itinerary) {
		Map<String, Integer> faresByCurrency = new HashMap<String, Integer>();
		Map<String, Integer> totalFaresByCurrency = new HashMap<String, Integer>();
		
		for(Itinerary.FlightRoute flightRoute : itinerary.flightRoutes) {
			String currency = flightRoute.tariff_price_parsed_currency;
			int currencyTotal = 0;
			// The first route seen in a currency starts its running total from 0.
			if(faresByCurrency.containsKey(currency)) {
				currencyTotal = faresByCurrency.get(currency);
			}
			faresByCurrency.put(currency, currencyTotal + flightRoute.tariff_price_parsed);
		}
		
		// An empty passenger list counts as one passenger, so the result is the per-person fare
		// instead of zero.
		int passengerCount = (itinerary.passengers.size() == 0 ? 1 : itinerary.passengers.size());
		
		for(String currency : faresByCurrency.keySet()) {
			int fare = faresByCurrency.get(currency);
			int passengerTotal = (passengerCount * fare);
			totalFaresByCurrency.put(currency, passengerTotal);
		}
		
		return totalFaresByCurrency;
	}
	
	/**
	 * Writes the fees and price total onto the given calculation in place; calculation_currency
	 * must be non-null for the equals check. A PHP calculation gets the absolute fee times the
	 * passenger count. Any other currency skips that fee and instead adds the FX rate to the
	 * relative rate. Example: PHP, fee_abs 50, 2 passengers, fee_rel 25, fares 10000 gives fees
	 * 100 + 250 = 350 and a price of 10350.
	 */
	public static void calculatePaymentOptionFees(PaymentOption paymentOption, PaymentOption.PaymentCalculation paymentCalculation) {
		int totalFees = 0;
		int fee_rel = paymentOption.payment_option_fee_rel;

		if(paymentCalculation.calculation_currency.equals("PHP")) {
			if(paymentOption.payment_option_fee_abs > 0) {
				totalFees = totalFees + (paymentOption.payment_option_fee_abs * paymentCalculation.calculation_passenger_count);
			}
		} else {
			fee_rel = fee_rel + paymentOption.payment_option_fx_rel;
		}
		
		// relative fees are given in per mille of the fares total
		if(fee_rel > 0) {
			// Dividing by 1000f keeps the arithmetic in float, and the cast below drops any
			// fraction. Example: fares 12345 at 15 per mille gives 185.175, which is added as 185.
			float fee_rel_float = (paymentCalculation.calculation_itinerary_fares_total / 1000f) * fee_rel;
			totalFees = totalFees + (int)fee_rel_float;
		}
		
		paymentCalculation.calculation_itinerary_fees_total = totalFees;
		paymentCalculation.calculation_itinerary_price_total = paymentCalculation.calculation_itinerary_fares_total + paymentCalculation.calculation_itinerary_fees_total;
	}

	/**
	 * Wraps each server payment method in a PaymentOption, keeping list order. A null item list or
	 * any IOException, including ConnectException, yields an empty array rather than null, so
	 * callers can always iterate the result.
	 */
	public static PaymentOption[] getPaymentOptions() {

		Publicendpoint servicePublic = GaeApiConfig.getPublicendpoint();
		
		PaymentOption[] paymentOptions;
		try {
			Publicendpoint.ListPaymentMethod listPaymentMethod = servicePublic.listPaymentMethod();
			CollectionResponsePaymentMethod paymentMethodCollection = listPaymentMethod.execute();
			List<PaymentMethod> paymentMethodList = paymentMethodCollection.getItems();
			if(paymentMethodList != null) {
				paymentOptions = new PaymentOption[paymentMethodList.size()];
				int i = 0;
				for(PaymentMethod paymentMethod : paymentMethodList) {
					paymentOptions[i] = new PaymentOption(paymentMethod.getPaymentMethodType(),
							paymentMethod.getPaymentMethodName(), paymentMethod.getPaymentMethodHint(),
							paymentMethod.getPaymentMethodEnabled(), paymentMethod.getPaymentMethodFeeAbs(),
							paymentMethod.getPaymentMethodFeeRel(), paymentMethod.getPaymentMethodFxRel());
					i++;
				}
				return paymentOptions;
			}
		} catch (ConnectException e) {
			// TODO handle server error
		} catch (IOException e) {
			// TODO handle server error
		}
		return new PaymentOption[0];
	}
	
	/**
	 * Serializable holder for the booking contact whose fields are copied into the request's
	 * client-details setters.
	 */
	public static class ClientDetails implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String salutation;
		public String firstName;
		public String lastName;
		public String contactEmail;
		public String contactPhoneNumber;
		
		public ClientDetails() {
		}

	}

}
