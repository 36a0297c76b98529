package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.FlightSearchResult.Route;
import com.quanera.easylipad.service.FlightSearchResult.Route.Segment;
import com.quanera.easylipad.service.FlightSearchResult.Route.Tariff;

import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParserAAZ extends HtmlParser {
	
	/**
	 * Matched with contains, so an id such as "fareTable2_1" counts as a return table.
	 */
	private static CharSequence testDeparture = "fareTable1";
	private static CharSequence testReturn    = "fareTable2";
	
	public static void parse(FlightSearchResult flightSearchResult, String htmlDataFragment) throws Exception {
		int directionFlag;
		
		Document document = Jsoup.parse(htmlDataFragment);

		//  flights are in table[id=fareTable1] or [id=fareTable2]
		//    or table[class=rgMasterTable]
		// (ID is dynamic, e.g. id=fareTable2_1)
		Elements flightTables = document.select("table[class=rgMasterTable]");

		for (Element flightTable : flightTables) {	
			
			// testing if this is departure or return flight by the table's id
			directionFlag = testDirection(flightTable, testDeparture, testReturn);
	        
			// find all flight rows
	        Elements flightRows = flightTable.select("tr[class=rgRow]");
	        
	        for (Element flightRow : flightRows) {
	        	// elements row cell and flight id
	        	Elements flightRowCellTDs = flightRow.select("td");
	        	// The first cell holds the flight id in either a span or a div with class hotspot;
	        	// the span wins if both exist.
	        	Elements flightSpans = flightRowCellTDs.get(0).select("span.hotspot");
	        	Elements flightDivs  = flightRowCellTDs.get(0).select("div.hotspot");
	        	
	        	// span or div jsp tag
	        	Element flightIdElement;
	        	if (flightSpans.size() > 0) {
		        	flightIdElement = flightSpans.get(0);
	        	} else if (flightDivs.size() > 0) {
		        	flightIdElement = flightDivs.get(0);	        		
	        	} else {
	        		// TODO implement better HTML parse failure strategy
	        		continue;
	        	}

	        	// the tooltip must contain the flight info as inline HTML
				String stripStart = "javascript:SKYSALES.tooltip.show('";
				// Only rows whose tooltip begins with this prefix produce a route.
				String onMouseOverRaw = flightIdElement.attr("onmouseover");
	        	if (onMouseOverRaw.startsWith(stripStart)) {
	        		// create new parent for subsequent segment-details
	        		Route route = flightSearchResult.addNewRoute(directionFlag);
	        	
	        	
					String onMouseOver = onMouseOverRaw.substring(stripStart.length());
					// this now looks like this: "ZGO371<b>6h32<b>TAC<b>-<b>TAC<b>-<b>CEB<span> (2:35 PM - 4:35 PM)</span><br />ZGO857<b>3h05<b>CEB<b>-<b>CEB<b>-<b>MNL<span> (7:05 PM - 10:10 PM)</span><br />'); SKYSALES.tooltip.keepVisible();" onmouseout="javascript:SKYSALES.tooltip.hide();

				String htmlMouseOver = onMouseOver.substring(0, onMouseOver.indexOf("'"));
	            Document miniDoc = Jsoup.parseBodyFragment(htmlMouseOver);
				
				// The first <b> holds the first segment's flight number. Each later <b> sibling
				// starts a new segment and resets the counter.
				Element firstSegmentInfo = miniDoc.select("b").first();
				
				Elements siblingElements = firstSegmentInfo.siblingElements();
				Segment nextSegment = route.addNewSegment();
				nextSegment.flightNo = firstSegmentInfo.text();
				int siblingSubIndex = 0;
				for (Element siblingElement : siblingElements) {
					if (siblingElement.tag().toString().equals("b")) {
						// ====================================================================
						// START NEW SEGMENT
						// ====================================================================
						siblingSubIndex = 0;
						nextSegment = route.addNewSegment();
						nextSegment.flightNo = siblingElement.text();
					} else {
						siblingSubIndex++;
						// The text right after the fourth non-<b> element following a flight
						// number holds that segment's times and airports.
						if (siblingSubIndex == 4) {
							// flight times
	                        if (nextSegment != null) {
	                        	parseSegmentInfo(nextSegment, siblingElement.nextSibling().toString());
	                        }
						}
					}
				}
	        	
	        	// header cells hold the tariff names
	        	Elements flightFareColms = flightTable.select("th");
	        	
	        	// find all flight prices
	        	int priceIndex = -1;
	        	// Price cells are matched to header cells by position, so column i takes its
	        	// tariff name from the i-th th.
	        	for (Element flightRowCellTD : flightRowCellTDs) {
	        		priceIndex++;
	        		if (priceIndex == 0) {
	        			// skip flight info cell (first one)
	        			continue;
	        		}
	        		
		        	Elements prices = flightRowCellTD.select("div.price");
		        	boolean discounted = false;
		        	for (Element price : prices) {
	        			String priceTagStr = price.text().trim();
	        			// Price texts of three characters or fewer are skipped.
	        			if (priceTagStr.length() > 3) {
	        				Tariff tariff = route.addNewTariff("", "");
	        				
	        				// set price name
		        			Element flightFareColm = flightFareColms.get(priceIndex);
		        			
		        			// check if price is discounted
		        			if ( price.select("del").size() > 0 ) {
		        				// Once a struck-through price has been seen in a cell, later
		        				// prices in that same cell are also named "(discounted)".
		        				discounted = true;
		        				tariff.originalPriceString = priceTagStr;
		        				tariff.priceString = null;
		        			} else {
		        				// normal price (i.e. NOT discounted)
		        				tariff.priceString = priceTagStr;
		        			}
		        			tariff.name = discounted ? flightFareColm.text()+" (discounted)" : flightFareColm.text();
		        					        			
	        			}
		        	}
	        	}
	        	
				// Needs at least one segment, or it throws IllegalStateException.
				mapSegmentsToRoute(route);
				mapRequestToSegments(flightSearchResult.flightSearchRequest, route);
	        	
			} else {
				// TODO implement better HTML parse failure strategy
				continue;
			}

		}
    }
		
}

	/**
	 * Splits on '-' and uses only the first two tokens, take-off then landing. The rest are
	 * ignored.
	 */
	private static void parseSegmentInfo(Segment segment, String segmentInfo) {		

		// e.g. 1025 TAC Tacloban-1335 CEB Cebu
		StringTokenizer tokens = new StringTokenizer(segmentInfo, "-");
		int tokenIndex = -1;
		while(tokens.hasMoreElements()){
			String token = tokens.nextToken().trim();
			switch (++tokenIndex) {
            case 0:
            	// Takes the time from characters 0-3 and the airport from characters 5-7. A token
            	// shorter than 8 characters throws StringIndexOutOfBoundsException.
            	segment.getTakeOff().setLocalTime(token.substring(0, 4));
            	segment.getTakeOff().setAirport(token.substring(5, 8));
            	
            	break;
            case 1:
            	segment.getLanding().setLocalTime(token.substring(0, 4));
            	segment.getLanding().setAirport(token.substring(5, 8));
                break;                
            default:
                // ignore
                break;
            }
		}
	}
	
	
}
