/*
 * Parses a CEB availability page into the routes, segments and tariffs of a FlightSearchResult.
 * Each availabilityTable with a tbody is one direction, chosen by its class attribute. Each body
 * row becomes one route. Its segments come from the info cell's flight numbers, paired by position
 * with the times in the from and to cells. Its tariffs come from the remaining cells, each named
 * after the header cell at the same position.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.FlightSearchResult.Route;
import com.quanera.easylipad.service.FlightSearchResult.Route.Segment;
import com.quanera.easylipad.service.FlightSearchResult.Route.Tariff;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParserCEB extends HtmlParser {
	
	/**
	 * These are the row cells that come before the price cells; header cells are indexed the same
	 * way, so tariff names line up with price cells by position.
	 */
	private static final int CELL_INDEX_FROM = 0;
	private static final int CELL_INDEX_TO   = 1;
	private static final int CELL_INDEX_INFO = 2;
	
	/**
	 * Matched as substrings of the table's class, with departure tested first; a class matching
	 * neither makes testDirection throw IllegalArgumentException.
	 */
	private static CharSequence testDeparture = "depart";
	private static CharSequence testReturn    = "return";
	
	public static void parse(FlightSearchResult flightSearchResult, String htmlDataFragment ) throws Exception
	{
    	Document document = Jsoup.parse(htmlDataFragment);
        
        //  flight information is in table[id=availabilityTable]
        Elements flightTables = document.select("table[id=availabilityTable]");
        
        for (Element flightTable : flightTables) {
			// parse flightTable tbody
        	Element tbody = flightTable.select("tbody").first();
        	// Tables without a tbody are skipped and add no routes.
        	if (tbody != null) {
				// testing if this is departure or return flight by the table's class
    			int directionFlag = testDirection(flightTable, "class", testDeparture, testReturn);
    					        
    			// tariff names, like "Carry On Fares", "Go Lite Fares" etc.
    	        List<String> tariffNames = new ArrayList<String>();
    	        // Requires a thead; the header texts are kept trimmed, in column order.
    	        Elements flightFareColms = flightTable.select("thead").first().select("th");
    	        for (Element flightFareColm : flightFareColms) {
    	        	tariffNames.add(flightFareColm.text().trim());
    	        }
    	        
    			// find all flight rows
    	        Elements flightRows = tbody.select("tr");
    	        for (Element flightRow : flightRows) {
    	        	// The route is added to the result before its cells are read.
    	        	Route route = flightSearchResult.addNewRoute(directionFlag);
    	        	        	        	
    	        	// all raw cells
    	        	Elements rowCells = flightRow.select("td");
    	        	
    	        	// flight numbers
    	        	Elements flightNos = rowCells.get(CELL_INDEX_INFO).select("span.flightInfoLink");
    	        	// One segment per flight-number span, in page order.
    	        	for (Element flightNo : flightNos) {
    	        		Segment segment = route.addNewSegment();
    	        		segment.flightNo = flightNo.text();
					}
    	        	
        	        // departure and arrival times are in <b> tags, one per segment,
        	        // each followed by the airport.
    	        	int segmentIndex = 0;
    	        	List<Segment> segments = route.getSegmentCollection();
    	        	for (Segment segment : segments) {
        	        	// The n-th b tag of the from and to cells belongs to the n-th segment; if
        	        	// there are fewer b tags than flight numbers, get throws.
        	        	Element segmentTakeOffTime = rowCells.get(CELL_INDEX_FROM).select("b").get(segmentIndex);
        	        	Element segmentLandingTime = rowCells.get(CELL_INDEX_TO).select("b").get(segmentIndex);
        	        	segmentIndex++;
        	        	
        	        	// time as text, e.g. "4:10 AM"
        	        	segment.getTakeOff().setLocalTime(segmentTakeOffTime.text());
        	        	segment.getLanding().setLocalTime(segmentLandingTime.text());

        	        	// airport is the node following the time
    					segment.getTakeOff().setAirport(segmentTakeOffTime.nextSibling().toString());
    					// The airport is the raw text of the node after the b tag, taken as it
    					// stands.
    					segment.getLanding().setAirport(segmentLandingTime.nextSibling().toString());
					}
    	        	
    	        	// find all prices
    	        	int priceIndex = -1;
    	        	for (Element flightRowCellTD : rowCells) {
    	        		priceIndex++;
    	        		if (priceIndex == CELL_INDEX_FROM || priceIndex == CELL_INDEX_TO || priceIndex == CELL_INDEX_INFO) {
    	        			// skip first three cells (from, to, info)
    	        			continue;
    	        		}
    	        		
    	        		// Only the first adult price span in each cell is read; cells without one
    	        		// add no tariff.
    	        		Element price = flightRowCellTD.select("span.ADTprice").first();
	        			if (price != null) {
		        			String tariffName; 
		        			// Price cells beyond the header count get an empty tariff name.
		        			if (priceIndex < tariffNames.size()) {
		        				tariffName = tariffNames.get(priceIndex).toLowerCase();
		        			} else {
		        				tariffName = "";
		        			}
	        				// use the singular tariff name, e.g. "go lite fare"
	        				if (tariffName.endsWith("fares")) {
	        					// Drops the trailing "s": "Go Lite Fares" is lowercased to "go
	        					// lite fares" and then becomes "go lite fare".
	        					tariffName = tariffName.substring(0, tariffName.length()-1);
	        				}
	        				// The price stays as raw text here; HtmlParser.parse converts it
	        				// afterwards and, for CEB, removes PHP tariffs below 800.
	        				Tariff tariff = route.addNewTariff(tariffName, price.text());
	        				
	        				// possibility to buy prize
	        				Element skySalesFlightIdTag = flightRowCellTD.select("input[type=radio]").first();
	        				// The radio button's value is stored only when its id has the
	        				// select-view prefix; otherwise skySalesFlightId is not set here.
	        				if (skySalesFlightIdTag != null && skySalesFlightIdTag.attr("id").startsWith("ControlGroupSelectView_AvailabilityInputSelectView_RadioButton")) {
		        				tariff.skySalesFlightId = skySalesFlightIdTag.attr("value");
	        				}

	        			}
    	        	}
    	        	

    				// Origin and destination come from the first and last segment; a row without
    				// flight numbers makes this throw IllegalStateException.
    				mapSegmentsToRoute(route);
    				// Segments without an alternative carrier get the requested airline as their
    				// carrier.
    				mapRequestToSegments(flightSearchResult.flightSearchRequest, route);
    	        }

        	}
		}
    }

}
