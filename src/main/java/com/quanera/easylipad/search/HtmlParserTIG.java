/*
 * Turns an HTML fragment of flight search results into routes, segments and tariffs added to a
 * FlightSearchResult. The first tbody of each select-flight table gets a direction flag from
 * testDirection. Each row holding a stops-overlay becomes one route whose nested tables each
 * become a segment, read from fixed cell positions and split by parseTIGSegmentData. Price cells
 * then add tariffs named by their class prefix, and the finished route goes to mapSegmentsToRoute
 * and mapRequestToSegments.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlParserTIG extends HtmlParser {

	private static CharSequence testDeparture = "tableMarket1";
	
	private static CharSequence testReturn = "tableMarket2";
	
	/**
	 * Joins the texts of segment cells 6, 8 and 10, and is the only separator parseTIGSegmentData
	 * splits on.
	 */
	private static final String tokenDelimiter = "-";

	
	public static void parse(FlightSearchResult result, String htmlDataFragment) throws Exception{
		Document doc = Jsoup.parse(htmlDataFragment);
		Elements dataTables = doc.select("table[class=select-flight]");
		
		for(Element dataTable : dataTables) {
			Element tbody = dataTable.select("tbody").first();
			if(tbody != null) {
				int directionFlag = testDirection(tbody, testDeparture, testReturn);
				List<Element> dataRows = new ArrayList<Element>();
				
				Elements children = tbody.children();
				for(Element child : children) {
					if(child.tagName().equals("tr")) {
						dataRows.add(child);
					}
				}

				for(Element dataRow : dataRows) {
					// Rows without a flight-info cell are passed over without adding a route.
					Element flightInfoCell = dataRow.select("td[class=flight-info]").first();
					if(flightInfoCell != null) {
						// Parsing stops at the first flight row without segment info.
						Element segmentInfoCell = flightInfoCell.select("div[class=stops-overlay]").first();
						if(segmentInfoCell != null) {
							FlightSearchResult.Route route = result.addNewRoute(directionFlag);
							Elements segmentDataTables = segmentInfoCell.select("table");
							for(Element segmentDataTable : segmentDataTables) {
								FlightSearchResult.Route.Segment segment = route.addNewSegment();
								int index = 0;
								StringBuilder segmentData = new StringBuilder();
								Elements  segmentDataCells = segmentDataTable.select("td");
								for(Element segmentDataCell : segmentDataCells) {
									// Counting runs from 1 over all td descendants of the nested
									// table; cell 2 is the flight number and cells 6, 8 and 10 are
									// joined as "6-8-10".
									switch(++index) {
										case 2 : 
											segment.flightNo = segmentDataCell.text();
											break;
										case 6 : 
										case 8 :
											segmentData.append(segmentDataCell.text());
											segmentData.append(tokenDelimiter);
											break;
										case 10 :
											segmentData.append(segmentDataCell.text());
											break;
										default :
									}
								}
								parseTIGSegmentData(segment, segmentData.toString());
							}
							
							Elements priceDataCells = dataRow.select("td[class$=prices]");
							for(Element priceDataCell : priceDataCells) {
								String tariffNameRaw = priceDataCell.attr("class");
								// The tariff name is the class text before the first "prices",
								// e.g. class "flexprices" gives "flex"; each non-empty span.price
								// adds its own tariff under that name.
								String tariffName = tariffNameRaw.substring(0, tariffNameRaw.indexOf("prices"));
								Elements priceSpans = priceDataCell.select("span.price");
								for(Element priceSpan : priceSpans) {
									if(priceSpan.text().length() > 0) {
										route.addNewTariff(tariffName, priceSpan.text());
									}
								}
							}
							mapSegmentsToRoute(route);
							mapRequestToSegments(result.flightSearchRequest, route);
						}
						else {
							// Returns from parse itself, so later rows and tables are skipped
							// while routes already added stay in result.
							return;
						}
					}
				}
			}
		}
	}
	
	private static void parseTIGSegmentData(FlightSearchResult.Route.Segment segment, String segmentData) {
		int index = 0;
		// StringTokenizer drops empty tokens and also splits inside cell texts, e.g. texts "P", "Q
		// - R", "S - T" give tokens P, Q, R, S, T after trimming.
		StringTokenizer tokens = new StringTokenizer(segmentData, tokenDelimiter);
		while(tokens.hasMoreElements()) {
			index++;
			String token = tokens.nextToken().trim();
			switch(index) {
				case 1 : 
					segment.getTakeOff().setAirport(token);
					break;
				case 2 : 
					segment.getTakeOff().setLocalTime(token);
					break;
				case 3 : 
					segment.getLanding().setAirport(token);
					break;
				case 4 : 
					segment.getLanding().setLocalTime(token);
					break;
				case 5 : 
					segment.durationOfTravel = token;
					break;
				// Tokens past the fifth are ignored, and fields whose token is missing keep their
				// previous values.
				default :
			}
		}
	}
}
