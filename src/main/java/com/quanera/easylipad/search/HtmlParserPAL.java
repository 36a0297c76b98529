/*
 * Turns an HTML fragment of flight search results into routes, segments and tariffs added to a
 * FlightSearchResult. Each table whose id starts with AIR_SEARCH_RESULT_CONTEXT gets a direction
 * flag from testDirection, and its body rows are sorted by class into route starts, connected
 * second segments and single-segment rows. populateSegment fills segments from row cells, and
 * price cells become tariffs named by the header. Each finished route then goes to
 * mapSegmentsToRoute and mapRequestToSegments.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchResult;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParserPAL extends HtmlParser {

	/**
	 * Passed to testDirection with each table; the result is the direction flag of every route
	 * built from that table.
	 */
	private static CharSequence testDeparture = "AIR_SEARCH_RESULT_CONTEXT_ID0";
	
	private static CharSequence testReturn = "AIR_SEARCH_RESULT_CONTEXT_ID1";
	
	private static final String altCarrierTestString = "Operated by";
	
	/**
	 * Word searched for in the seats link's onclick script; the currency code starts three
	 * characters after its end.
	 */
	private static final String currencyTestString = "currency";

	/**
	 * Any price string containing this text is skipped rather than added as a tariff.
	 */
	private static final String priceValueTestString = "Not Available";
	
	public static void parse(FlightSearchResult result, String htmlDataFragment) throws Exception {
		Document doc = Jsoup.parse(htmlDataFragment);
		Elements dataTables = doc.select("table[id^=AIR_SEARCH_RESULT_CONTEXT]");
		
		for(Element dataTable : dataTables) {
			// The n-th colCost cell of the first header row names the tariff of the n-th price
			// cell in every body row of the table.
			Elements tariffHeaderCells
				= dataTable.select("thead").select("tr").first().select("td[class*=colCost]");
			Element tbody = dataTable.select("tbody").first();
			if(tbody != null) {
				int directionFlag = testDirection(dataTable, testDeparture, testReturn);
				List<Element> dataRowsSingleSegment = new ArrayList<Element>();
				List<Element> dataRowsMultiSegmentsFirst = new ArrayList<Element>();
				List<Element> dataRowsMultiSegmentsConnected = new ArrayList<Element>();
				
				Elements children = tbody.children();
				for(Element child : children) {
					if(child.tagName().equals("tr")) {
						if(child.attr("class").indexOf("combineRows") != -1) {
							dataRowsMultiSegmentsFirst.add(child);
						}
						else if(child.attr("class").indexOf("connectedRow") != -1) {
							dataRowsMultiSegmentsConnected.add(child);
						}
						else {
							dataRowsSingleSegment.add(child);
						}
					}
				}
				
				// Rows marked "combineRows" start multi-segment routes; their "connectedRow" partners hold the second segment.
				// The plain rows of the table follow them as routes of one segment.
				List<Element> dataRows = new ArrayList<Element>(dataRowsMultiSegmentsFirst);
				dataRows.addAll(dataRowsSingleSegment);
				int rowIndex = -1;
				for(Element dataRow : dataRows) {
					rowIndex++;
					// Route starts lead dataRows, so rowIndex also picks the matching connected
					// row; e.g. two route starts, two connected rows and three plain rows give
					// rows 0 and 1 two segments and rows 2 to 4 one segment.
					boolean multiSegment = rowIndex < dataRowsMultiSegmentsFirst.size();
					FlightSearchResult.Route route = result.addNewRoute(directionFlag);
					FlightSearchResult.Route.Segment firstSegment = route.addNewSegment();
					populateSegment(firstSegment, dataRow);
					if(multiSegment && rowIndex < dataRowsMultiSegmentsConnected.size()) {
						Element connectedRow = dataRowsMultiSegmentsConnected.get(rowIndex);
						FlightSearchResult.Route.Segment connectedSegment = route.addNewSegment();
						populateSegment(connectedSegment, connectedRow);
					}
					Elements tariffPrices = dataRow.select("td[id^=itineraryPriceCell]");
					Element tariffCurrency = dataRow.select("td[class=colSeats]").first();

					// The currency code is read from the onclick script of the seats link.
					String jsString = tariffCurrency.select("a").first().attr("onclick");
					int currencyTestIndex = jsString.indexOf(currencyTestString);
					// Worked example: if "currency" starts at index 10, the code begins at 10 + 8
					// + 3 = 21 and covers characters 21 to 23.
					int currencyIndex = currencyTestIndex + currencyTestString.length() + 3;
					String currency = jsString.substring(currencyIndex, currencyIndex + 3);
					int priceIndex = 0;
					for(Element tariffPrice : tariffPrices) {
						String tariffName = tariffHeaderCells.get(priceIndex).select("span").text();
						String price = currency + " " + tariffPrice.text();
						if(price.indexOf(priceValueTestString) == -1) {
							route.addNewTariff(tariffName, price);
						}
						priceIndex++;
					}
					
					mapSegmentsToRoute(route);
					mapRequestToSegments(result.flightSearchRequest, route);
				}
			}
		}
	}
	
	private static void populateSegment(FlightSearchResult.Route.Segment segment, Element dataRow) {
		// The flight cell may name an operating carrier after "Operated by".
		Element flightCell = dataRow.select("td[class=colFlight]").first();
		String flightText = flightCell.text();
		int altCarrierIndex = flightText.indexOf(altCarrierTestString);
		if(altCarrierIndex != -1) {
			// E.g. "XY 12 Operated by Z" gives flightNo "XY 12" and altCarrier "Z"; without the
			// marker the whole text is the flight number and altCarrier is not set.
			String altCarrier = flightText.substring(altCarrierIndex + altCarrierTestString.length());
			segment.altCarrier = altCarrier.trim();
			segment.flightNo = flightText.substring(0, altCarrierIndex).trim();
		}
		else {
			segment.flightNo = flightText;
		}
		// The first span of the airports cell is the take-off airport and the second the landing
		// airport.
		Elements airports = dataRow.select("td[class=colAirports]").first().select("span");
		segment.getTakeOff().setAirport(airports.get(0).text());
		segment.getLanding().setAirport(airports.get(1).text());
		segment.getTakeOff().setLocalTime(dataRow.select("td[class=colDepart]").first().text());
		segment.getLanding().setLocalTime(dataRow.select("td[class=colArrive]").first().text());
		segment.durationOfTravel = dataRow.select("td[class=colDuration]").first().text();
	}
}
