package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.FlightSearchResult.Route.Segment;
import com.quanera.easylipad.service.FlightSearchResult.Route.Tariff;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;

/**
 * Dispatches parsing to the airline specific HTML parser.
 */
public abstract class HtmlParser {
	

	/**
	 * Calls the parser for the airline that requested the HTML and saves the results.
	 * 
	 * Afterwards the tariff prices and segment times of all routes are converted
	 * and airline specific clean-ups are applied.
	 * 
	 * @throws Exception if unable to finish parsing.
	 */
	public static void parse(FlightSearchResult flightSearchResult, String htmlDataFragment) throws Exception
	{
		

		// The airline code picks the parser; "DG" is handled by HtmlParserTIG.
		if (flightSearchResult.flightSearchRequest.airline.equals("PAL")) {
			HtmlParserPAL.parse(flightSearchResult, htmlDataFragment);
		} else if (flightSearchResult.flightSearchRequest.airline.equals("AAZ")) {
			HtmlParserAAZ.parse(flightSearchResult, htmlDataFragment);
		} else if (flightSearchResult.flightSearchRequest.airline.equals("CEB")) {
			HtmlParserCEB.parse(flightSearchResult, htmlDataFragment);
		} else if (flightSearchResult.flightSearchRequest.airline.equals("DG")) {
			HtmlParserTIG.parse(flightSearchResult, htmlDataFragment);
		} else {
			// An unknown code throws before any conversion, so the result stays as it was passed
			// in.
			throw new IllegalArgumentException("Invalid airline code requested fro HtmlParser.");
		}
		
		// ================================================================================
		// now basic parsing is done, let's convert prices and times
		// ================================================================================
		
		// oneway tariff prices
		for (FlightSearchResult.Route route : flightSearchResult.getOneWayCollection()) {
			// Runs only after the airline parser is done, because the parsers fill in raw price
			// strings that are converted here.
			for (FlightSearchResult.Route.Tariff tariff : route.getTariffCollection()) {
				HtmlParserUtil.parseTariffPrice(tariff);
			}
		}

		// return tariff prices
		for (FlightSearchResult.Route route : flightSearchResult.getReturnCollection()) {
			for (FlightSearchResult.Route.Tariff tariff : route.getTariffCollection()) {
				HtmlParserUtil.parseTariffPrice(tariff);
			}
		}
		
		// oneway flight segement times
		for (FlightSearchResult.Route route : flightSearchResult.getOneWayCollection()) {
			// Segment times are converted the same way, once per segment of every route in both
			// directions.
			for (FlightSearchResult.Route.Segment segment : route.getSegmentCollection()) {
				HtmlParserUtil.parseSegmentTime(segment);
			}
		}
		
		// return flight segement times
		for (FlightSearchResult.Route route : flightSearchResult.getReturnCollection()) {
			for (FlightSearchResult.Route.Segment segment : route.getSegmentCollection()) {
				HtmlParserUtil.parseSegmentTime(segment);
			}
		}

			
		// ================================================================================
		// now do airline specific clean-ups
		// ================================================================================

		// CEB has "too good to be true" prices (below 800 PHP). We filter these results out.
		if (flightSearchResult.flightSearchRequest.airline.equals("CEB")) {
			// Must run after the price conversion above, since the filter reads priceInt and
			// priceCurrency.
			for (FlightSearchResult.Route route : flightSearchResult.getOneWayCollection()) {
				filterCebPromoPrices(route.getTariffCollection());
			}
			for (FlightSearchResult.Route route : flightSearchResult.getReturnCollection()) {
				filterCebPromoPrices(route.getTariffCollection());
			}

		}
	}

	/**
	 * Filters 'too good to be true' CEB prices (below 800 PHP), so that
	 * they do not appear in the UI.
	 */
	private static void filterCebPromoPrices(List<Tariff> tariffCollection) {
		// Removal is done in a second pass so the list is not changed while it is being iterated.
		List<Tariff> toBeFiltered = new ArrayList<Tariff>();

		for (Tariff tariff : tariffCollection) {
			// Tariffs with no currency or a currency other than PHP are always kept.
			if (tariff.priceCurrency != null && tariff.priceCurrency.equals("PHP")) {
				if (tariff.priceInt.intValue() < 800) {
					toBeFiltered.add(tariff);
				}
			}
		}
		
		// now we remove it
		for (Tariff tariff : toBeFiltered) {
			tariffCollection.remove(tariff);
		}
		
	}
	
	/**
	 * Returns 1 for departure flight, 2 for return flight, 
	 * 
	 * @param rootElement HTML element whose id attribute is checked for a string
	 * @param testDeparture CharSequence that indicates this is a departure route
	 * @param testReturn CharSequence that indicates this is a return route
	 */
	public static int testDirection(Element rootElement, CharSequence testDeparture, CharSequence testReturn) {
		// Tests the element's id attribute.
		return testDirection(rootElement, "id", testDeparture, testReturn);
	}
	
	/**
	 * Returns 1 for departure flight, 2 for return flight, 
	 * 
	 * @param rootElement HTML element whose attribute is checked for a string
	 * @param attrName name of the element's attribute to test for
	 * @param testDeparture CharSequence that indicates this is a departure route
	 * @param testReturn CharSequence that indicates this is a return route
	 */
	public static int testDirection(Element rootElement, String attrName, CharSequence testDeparture, CharSequence testReturn) {
		
		int directionFlag;
		// Departure is checked first, so an attribute that contains both strings counts as
		// departure. A missing attribute reads as "" in jsoup and leads to the exception.
		if (rootElement.attr(attrName).contains(testDeparture)) {
			directionFlag = FlightSearchResult.DIRECTION_ONEWAY;
		} else if (rootElement.attr(attrName).contains(testReturn)) {
			directionFlag = FlightSearchResult.DIRECTION_RETURN;
		} else {
			throw new IllegalArgumentException("Flight direction could not be determined.");
		}
		return directionFlag;
	}
	
	
	public static void mapSegmentsToRoute(FlightSearchResult.Route route) {
		Segment firstSegment;
		Segment lastSegment;

		List<Segment> segments = route.getSegmentCollection();
		// A single-segment route uses the same segment for both ends.
		if (segments.size() == 1) {
			firstSegment = segments.get(0);
			lastSegment = firstSegment;
		} else if (segments.size() > 1) {
			firstSegment = segments.get(0);
			lastSegment = segments.get(segments.size() - 1);
		} else {
			throw new IllegalStateException("Parser parsed route without segements.");
		}

		// Origin is the first segment's take-off airport and destination the last segment's
		// landing airport.
		route.origin = firstSegment.getTakeOff().airport;
		route.destination = lastSegment.getLanding().airport;		
	}

	public static void mapRequestToSegments(FlightSearchRequest flightSearchRequest, FlightSearchResult.Route route) {
		for (Segment segment : route.getSegmentCollection()) {
			// A segment with an alternate carrier keeps its carrier; all others get the requested
			// airline.
			if (segment.altCarrier == null) {
				segment.carrier = flightSearchRequest.airline;
			}
		}
	}

}
