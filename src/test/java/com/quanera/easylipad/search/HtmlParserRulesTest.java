/*
 * Checks the airline HTML parsers and their number conversions. startSites builds the Guice
 * injector with the DEV module and starts AirlineSites once for the class; search then sends a
 * request through FlightSearchFacade.searchAirline to those pages, while parse hands a literal
 * HTML string straight to HtmlParser. summary flattens a route into one string, so each
 * expectation is a single string compare. stopSites stops the sites after the last test.
 */
package com.quanera.easylipad.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import airlinesites.AirlineSites;

import com.google.inject.Guice;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.service.FlightSearchFacade;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.FlightSearchResult.Route;

import java.io.CharArrayWriter;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each airline's parser on the page of its site (the stand-in in stubs/airline-sites), the price
 * and time conversion and CEB's filter of prices below 800 PHP.
 */
public class HtmlParserRulesTest {

	private static AirlineSites sites;

	@BeforeClass
	public static void startSites() throws Exception {
		// The injector is built before the sites start and before any search; the returned
		// injector is not kept.
		Guice.createInjector(new ConfigurationModuleDEV());
		sites = AirlineSites.start(AirlineSites.PORT);
	}

	@AfterClass
	public static void stopSites() {
		sites.stop();
	}

	private static FlightSearchRequest request(String airline, String origin, String destination, boolean roundTrip) {
		// GregorianCalendar counts months from zero; a one-way request gets a null return date.
		return new FlightSearchRequest(null, airline, origin, destination,
				new GregorianCalendar(2014, 6, 28), roundTrip ? new GregorianCalendar(2014, 7, 21) : null, 1, 0);
	}

	private static FlightSearchResult search(String airline, String origin, String destination, boolean roundTrip) {
		return FlightSearchFacade.searchAirline(request(airline, origin, destination, roundTrip));
	}

	/** The routes that the airline's parser reads from the page. */
	private static FlightSearchResult parse(String airline, String html) throws Exception {
		FlightSearchResult result = new FlightSearchResult(request(airline, "MNL", "CEB", false));
		HtmlParser.parse(result, html);
		return result;
	}

	/** Flight number, take-off airport and time, landing airport of each segment; the tariffs. */
	private static String summary(Route route) {
		// Example: "MNL-CEB: PR 1 MNL 600 CEB, Saver PHP 1000," has the take-off time as an
		// integer, 06:00 as 600.
		StringBuilder summary = new StringBuilder(route.origin + "-" + route.destination + ":");
		for (Route.Segment segment : route.getSegmentCollection()) {
			summary.append(' ').append(segment.flightNo).append(' ').append(segment.takeOff.airport).append(' ')
			.append(segment.takeOff.localTimeInt).append(' ').append(segment.landing.airport).append(',');
		}
		for (Route.Tariff tariff : route.getTariffCollection()) {
			summary.append(' ').append(tariff.name).append(' ').append(tariff.priceCurrency).append(' ').append(tariff.priceInt).append(',');
		}
		return summary.toString();
	}

	/** A round trip with a direct flight and a connection out, a direct flight back. */
	@Test
	public void eachParserReadsSegmentsTimesAirportsTariffsAndDirection() {
		// Columns: airline, origin, destination, summary of the outbound connection, summary of
		// the return flight.
		String[][] expected = {
			{ "PAL", "CEB", "DVO", "CEB-DVO: PR 1846 CEB 710 MNL, PR 1813 MNL 1015 DVO, Economy Saver PHP 3499, Economy Flex PHP 4999,", "DVO-CEB: PR 2824 DVO 1045 CEB, Economy Saver PHP 1899, Economy Flex PHP 2999," },
			{ "CEB", "CEB", "DVO", "CEB-DVO: 5J 552 CEB 300 MNL, 5J 955 MNL 1000 DVO, go lite fare PHP 2799, go basic fare PHP 3499,", "DVO-CEB: 5J 382 DVO 945 CEB, go lite fare PHP 1199, go basic fare PHP 1699," },
			{ "AAZ", "MNL", "DVO", "MNL-DVO: Z2 771 MNL 600 CEB, Z2 385 CEB 830 DVO, Promo Fare PHP 2899, Regular Fare PHP 3999,", "DVO-MNL: Z2 622 DVO 1440 MNL, Promo Fare PHP 2499, Regular Fare PHP 3299," },
			{ "DG", "MNL", "TAC", "MNL-TAC: DG 6011 MNL 500 CEB, DG 6041 CEB 800 TAC, promo PHP 2299, regular PHP 3099,", "TAC-MNL: DG 6032 TAC 1050 MNL, promo PHP 1499, regular PHP 2199," } };
		for (String[] airline : expected) {
			FlightSearchResult result = search(airline[0], airline[1], airline[2], true);
			assertEquals(airline[0], 2, result.getOneWayCollection().size());
			// The two outbound routes are one direct flight and one connection; if the first has a
			// single segment, the second is the connection.
			String connection = summary(result.getOneWayCollection().get(0));
			if (result.getOneWayCollection().get(0).getSegmentCollection().size() == 1) {
				connection = summary(result.getOneWayCollection().get(1));
			}
			assertEquals(airline[3], connection);
			assertEquals(1, result.getReturnCollection().size());
			assertEquals(airline[4], summary(result.getReturnCollection().get(0)));
		}
	}

	/** The section of the page between its markers reaches the parser once, the end marker's line too. */
	@Test
	public void theMarkedSectionIsHandedOnOnce() {
		CharArrayWriter page = new CharArrayWriter();
		assertEquals(HttpFlightSearch.SUCCESS, new HttpFlightSearchPAL().search(new HttpSearchParameters(request("PAL", "CEB", "DVO", false)), page));
		// Split with limit -1 keeps trailing empty parts, so the number of parts less one is the
		// number of footer markers.
		assertEquals(1, page.toString().split("id=\"footer\"", -1).length - 1);
	}

	/** A table of PAL that holds direct flights beside a connection. */
	@Test
	public void palReadsDirectFlightsBesideConnections() throws Exception {
		String row = "<td class=\"colFlight\">PR %s</td><td class=\"colAirports\"><span>%s</span> to <span>%s</span></td>"
				+ "<td class=\"colDepart\">%s</td><td class=\"colArrive\">%s</td><td class=\"colDuration\">1h</td>";
		String price = "<td id=\"itineraryPriceCell_%s\" class=\"colCost\">%s</td>"
				+ "<td class=\"colSeats\"><a onclick=\"showSeats({currency: 'PHP', seats: 9})\">9</a></td>";
		// A flightRow is a direct flight; a combineRows row starts a connection that the next
		// connectedRow continues, and only the first row of the connection has a price cell.
		FlightSearchResult result = parse("PAL", "<table id=\"AIR_SEARCH_RESULT_CONTEXT_ID0\">"
				+ "<thead><tr><td class=\"colCost\"><span>Saver</span></td></tr></thead><tbody>"
				+ "<tr class=\"flightRow\">" + String.format(row, "1", "MNL", "CEB", "06:00", "07:00") + String.format(price, "0", "1,000.00") + "</tr>"
				+ "<tr class=\"combineRows\">" + String.format(row, "2", "MNL", "DVO", "08:00", "09:00") + String.format(price, "1", "2,000.00") + "</tr>"
				+ "<tr class=\"connectedRow\">" + String.format(row, "3", "DVO", "CEB", "10:00", "11:00") + "</tr>"
				+ "</tbody></table>");
		assertEquals(2, result.getOneWayCollection().size());
		// The connection comes first, and the route's ends come from the request, MNL-CEB, not
		// from the segments; "2,000.00" becomes 2000.
		assertEquals("MNL-CEB: PR 2 MNL 800 DVO, PR 3 DVO 1000 CEB, Saver PHP 2000,", summary(result.getOneWayCollection().get(0)));
		assertEquals("MNL-CEB: PR 1 MNL 600 CEB, Saver PHP 1000,", summary(result.getOneWayCollection().get(1)));
	}

	/** A segment of DG without duration leaves the duration empty and keeps the landing time. */
	@Test
	public void dgFillsEachSegmentFieldOnce() throws Exception {
		FlightSearchResult result = parse("DG", "<table class=\"select-flight\"><tbody id=\"tableMarket1\"><tr><td class=\"flight-info\">"
				+ "<div class=\"stops-overlay\"><table><tr><td>Flight</td><td>DG 6011</td></tr><tr><td>Seats left</td><td>9</td></tr>"
				+ "<tr><td>Departs</td><td>MNL - 5:00 AM</td></tr><tr><td>Arrives</td><td>CEB - 6:15 AM</td></tr>"
				+ "<tr><td>Duration</td><td></td></tr></table></div></td></tr></tbody></table>");
		Route.Segment segment = result.getOneWayCollection().get(0).getSegmentCollection().get(0);
		assertEquals("CEB", segment.landing.airport);
		assertEquals("6:15 AM", segment.landing.localTimeString);
		// The empty duration cell leaves the duration null, and the landing time string is kept.
		assertNull(segment.durationOfTravel);
	}

	@Test
	public void pricesAndTimesConvertToNumbers() {
		Route.Tariff tariff = new Route.Tariff("fare", "PHP 1,234.50");
		HtmlParserUtil.parseTariffPrice(tariff);
		// The cents are dropped and the currency is split off: "PHP 1,234.50" gives PHP and 1234.
		assertEquals(Integer.valueOf(1234), tariff.priceInt);
		assertEquals("PHP", tariff.priceCurrency);

		String[] times = { "12:30 AM", "1:05 PM", "12:15 PM", "10:15+1", "0600" };
		// 12 AM becomes hour 0, PM adds 12 except at noon, a day suffix such as "+1" is ignored,
		// and four digits are read as they stand.
		int[] converted = { 30, 1305, 1215, 1015, 600 };
		for (int index = 0; index < times.length; index++) {
			Route.Segment segment = new Route().addNewSegment();
			segment.getTakeOff().setLocalTime(times[index]);
			HtmlParserUtil.parseSegmentTime(segment);
			assertEquals(times[index], converted[index], segment.takeOff.localTimeInt);
		}
	}

	/** A tariff without a price, beside one with a price, leaves the route without a lowest price. */
	@Test
	public void aRouteWithAnUnpricedTariffHasNoLowestTariff() {
		Route route = new Route();
		for (String price : new String[] { "PHP 1,299.00", "Sold out" }) {
			HtmlParserUtil.parseTariffPrice(route.addNewTariff("fare", price));
		}
		// Once one tariff has no price, "Sold out", the route has no lowest tariff even though the
		// other tariff has a price.
		assertNull(route.getLowestTariff());
	}

	/** 5J 557 sells its go lite fare at 699 PHP: the tariff is dropped, the flight stays. */
	@Test
	public void cebDropsPricesBelow800Php() {
		// The second one-way route of the search is 5J 557, which keeps only its go basic fare.
		Route promo = search("CEB", "MNL", "CEB", false).getOneWayCollection().get(1);
		assertEquals("MNL-CEB: 5J 557 MNL 1100 CEB, go basic fare PHP 1299,", summary(promo));
	}
}
