/*
 * Stand-in for the booking web sites of the four airlines that the app searches (PAL, CEB, AAZ and
 * DG), which cannot be reached here. This small HTTP server on this machine answers the search forms
 * that com.quanera.easylipad.search.HttpFlightSearch* post with the flights of its own timetable
 * (timetable.txt beside this file) for the posted route, dates and passenger counts, in the HTML that
 * the matching HtmlParser* reads. It keeps each search in a session named by a cookie, and answers
 * CEB's price lookup (flightKeys) only within the session of a CEB search. The url bases of
 * src/main/assets/search.xml name it.
 *
 * Start: java -cp target/test-classes airlinesites.AirlineSites [port [airline ...]]
 * (port 8095 and all four airlines by default; the site of an airline not listed answers 404).
 */
package airlinesites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class AirlineSites {

	/** The port that search.xml names. */
	public static final int PORT = 8095;

	private static final String[] ALL = { "PAL", "CEB", "AAZ", "DG" };
	private static final String FORM = "ControlGroupSearchView$AvailabilitySearchInputSearchView$";
	private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	private static final String EXPIRED = "<p>Your session has expired. Please search again.</p>\n";

	static class Segment {
		String carrier, number, from, to, departs, arrives;
	}

	static class Flight {
		String airline, days;
		int seats;
		List<Segment> segments = new ArrayList<Segment>();
		Map<String, Integer> fares = new HashMap<String, Integer>();
	}

	static class Airline {
		String currency;
		int tax;
		Map<String, String> tariffs = new LinkedHashMap<String, String>();
	}

	/** A posted search, kept in the session that its cookie names. */
	static class Search {
		String airline, origin, destination;
		LocalDate departure, back;
		int passengers;
	}

	private final Map<String, Airline> airlines = new HashMap<String, Airline>();
	private final List<Flight> flights = new ArrayList<Flight>();
	private final Map<String, Search> sessions = new ConcurrentHashMap<String, Search>();
	private final HttpServer server;

	private AirlineSites(int port, String... served) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				AirlineSites.class.getResourceAsStream("/airline-sites/timetable.txt"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			String[] part = line.split("\\|");
			String[] head = part[0].trim().split("\\s+");
			if (head[0].equals("airline")) {
				Airline airline = new Airline();
				airline.currency = head[2];
				airline.tax = Integer.parseInt(head[3]);
				for (String tariff : part[1].split(",")) {
					String[] codeName = tariff.trim().split("=", 2);
					airline.tariffs.put(codeName[0], codeName[1]);
				}
				airlines.put(head[1], airline);
			} else if (head[0].equals("flight")) {
				Flight flight = new Flight();
				flight.airline = head[1];
				flight.days = head[2];
				flight.seats = Integer.parseInt(head[3]);
				for (String segmentText : part[1].split("\\+")) {
					String[] value = segmentText.trim().split("\\s+");
					Segment segment = new Segment();
					segment.carrier = value[0];
					segment.number = value[1];
					segment.from = value[2];
					segment.to = value[3];
					segment.departs = value[4];
					segment.arrives = value[5];
					flight.segments.add(segment);
				}
				for (String fare : part[2].trim().split("\\s+")) {
					String[] codeFare = fare.split("=");
					flight.fares.put(codeFare[0], Integer.valueOf(codeFare[1]));
				}
				flights.add(flight);
			}
		}
		reader.close();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		for (final String airline : served) {
			server.createContext("/" + airline.toLowerCase(Locale.ENGLISH), exchange -> handle(airline, exchange));
		}
		server.start();
	}

	/** Starts the sites of the given airlines (all four if none) on the port; stop() ends it. */
	public static AirlineSites start(int port, String... served) throws IOException {
		return new AirlineSites(port, served.length == 0 ? ALL : served);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		String[] served = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length) : ALL;
		start(port, served);
		System.out.println("Airline sites stand-in on http://localhost:" + port + "/ for " + Arrays.toString(served));
	}

	/**
	 * PAL answers its search form with the result page. CEB, AAZ and DG answer theirs with a
	 * redirect to Select.aspx, which shows the search of the session; CEB also prices flight keys.
	 */
	private void handle(String airline, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		try {
			if (exchange.getRequestMethod().equals("POST") && page.equals(airline.equals("PAL") ? "SearchFlights.do" : "Search.aspx")) {
				Search search = read(airline, form(exchange.getRequestBody()));
				String sessionId = UUID.randomUUID().toString();
				sessions.put(sessionId, search);
				exchange.getResponseHeaders().add("Set-Cookie", (airline.equals("PAL") ? "JSESSIONID=" : "ASP.NET_SessionId=") + sessionId + "; path=/");
				if (airline.equals("PAL")) {
					send(exchange, 200, results(search));
				} else {
					exchange.getResponseHeaders().add("Location", "Select.aspx");
					send(exchange, 302, "<html><body>Object moved to <a href=\"Select.aspx\">here</a>.</body></html>\n");
				}
			} else if (page.equals("Select.aspx") && !airline.equals("PAL")) {
				Search search = session(exchange);
				send(exchange, 200, search != null && search.airline.equals(airline) ? results(search) : page(EXPIRED));
			} else if (page.equals("TaxAndFeeInclusiveDisplayAjax-resource.aspx") && airline.equals("CEB")) {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				send(exchange, 200, price(session(exchange), query.get("flightKeys"), query.get("keyDelimeter")));
			} else {
				send(exchange, 404, "<html><body>Not found</body></html>\n");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "<html><body>Server error</body></html>\n");
		}
	}

	private Search read(String airline, Map<String, String> form) {
		Search search = new Search();
		search.airline = airline;
		if (airline.equals("PAL")) {
			search.origin = form.get("outboundOption.originLocationCode");
			search.destination = form.get("outboundOption.destinationLocationCode");
			search.departure = LocalDate.parse(form.get("outboundOption.departureDate"), MDY);
			if ("RT".equals(form.get("tripType"))) {
				search.back = LocalDate.parse(form.get("inboundOption.departureDate"), MDY);
			}
			search.passengers = Integer.parseInt(form.get("guestTypes[0].amount")) + Integer.parseInt(form.get("guestTypes[1].amount"));
		} else {
			// day "dd" and month "yyyy-MM" of each market
			search.origin = form.get(FORM + "TextBoxMarketOrigin1");
			search.destination = form.get(FORM + "TextBoxMarketDestination1");
			search.departure = LocalDate.parse(form.get(FORM + "DropDownListMarketMonth1") + "-" + form.get(FORM + "DropDownListMarketDay1"));
			if ("RoundTrip".equals(form.get(FORM + "RadioButtonMarketStructure"))) {
				search.back = LocalDate.parse(form.get(FORM + "DropDownListMarketMonth2") + "-" + form.get(FORM + "DropDownListMarketDay2"));
			}
			search.passengers = Integer.parseInt(form.get(FORM + "DropDownListPassengerType_ADT")) + Integer.parseInt(form.get(FORM + "DropDownListPassengerType_CHD"));
		}
		return search;
	}

	/** The flights of the timetable that fly from, to, on that date, by time of departure. */
	private List<Flight> flights(String airline, String from, String to, LocalDate date) {
		List<Flight> found = new ArrayList<Flight>();
		for (Flight flight : flights) {
			if (flight.airline.equals(airline) && flight.segments.get(0).from.equals(from)
					&& flight.segments.get(flight.segments.size() - 1).to.equals(to)
					&& flight.days.indexOf('0' + date.getDayOfWeek().getValue()) >= 0) {
				found.add(flight);
			}
		}
		found.sort((one, other) -> one.segments.get(0).departs.compareTo(other.segments.get(0).departs));
		return found;
	}

	/** The outbound and, on a round trip, the return flights in the airline's page layout. */
	private String results(Search search) {
		Airline airline = airlines.get(search.airline);
		List<Flight> outbound = flights(search.airline, search.origin, search.destination, search.departure);
		List<Flight> inbound = search.back == null ? new ArrayList<Flight>() : flights(search.airline, search.destination, search.origin, search.back);
		if (outbound.isEmpty() && inbound.isEmpty()) {
			return page("<p>No flights are available for the selected dates.</p>\n");
		}
		StringBuilder html = new StringBuilder();
		for (int direction = 1; direction <= (search.back == null ? 1 : 2); direction++) {
			List<Flight> list = direction == 1 ? outbound : inbound;
			LocalDate date = direction == 1 ? search.departure : search.back;
			if (search.airline.equals("PAL")) {
				pal(html, airline, list, direction, search.passengers);
			} else if (search.airline.equals("CEB")) {
				ceb(html, airline, list, direction, search.passengers, date);
			} else if (search.airline.equals("AAZ")) {
				aaz(html, airline, list, direction, search.passengers);
			} else {
				dg(html, airline, list, direction, search.passengers);
			}
		}
		return page(html.toString());
	}

	/** Direct flights and connections in tables of their own, a connection in two rows. */
	private void pal(StringBuilder html, Airline airline, List<Flight> list, int direction, int passengers) {
		for (int stops = 1; stops <= 2; stops++) {
			List<Flight> group = new ArrayList<Flight>();
			for (Flight flight : list) {
				if (flight.segments.size() == stops) {
					group.add(flight);
				}
			}
			if (group.isEmpty()) {
				continue;
			}
			html.append("<table id=\"AIR_SEARCH_RESULT_CONTEXT_ID").append(direction - 1).append(stops == 1 ? "" : "_CONNECTIONS").append("\" class=\"tableAirSearchResult\">\n");
			html.append("<thead><tr><td class=\"colFlight\">Flight</td><td class=\"colAirports\">Route</td><td class=\"colDepart\">Departs</td><td class=\"colArrive\">Arrives</td><td class=\"colDuration\">Duration</td>");
			for (String name : airline.tariffs.values()) {
				html.append("<td class=\"colCost\"><span>").append(name).append("</span></td>");
			}
			html.append("<td class=\"colSeats\">Seats</td></tr></thead>\n<tbody>\n");
			for (int row = 0; row < group.size(); row++) {
				Flight flight = group.get(row);
				for (int index = 0; index < stops; index++) {
					Segment segment = flight.segments.get(index);
					html.append("<tr class=\"").append(stops == 1 ? "flightRow" : index == 0 ? "combineRows" : "connectedRow").append("\">");
					html.append("<td class=\"colFlight\">").append(segment.carrier).append(' ').append(segment.number).append("</td>");
					html.append("<td class=\"colAirports\"><span>").append(segment.from).append("</span> to <span>").append(segment.to).append("</span></td>");
					html.append("<td class=\"colDepart\">").append(segment.departs).append("</td><td class=\"colArrive\">").append(segment.arrives).append("</td>");
					html.append("<td class=\"colDuration\">").append(duration(segment)).append("</td>");
					if (index == 0) {
						int column = 0;
						for (String tariff : airline.tariffs.keySet()) {
							Integer fare = fare(flight, tariff, passengers);
							html.append("<td id=\"itineraryPriceCell_").append(row).append('_').append(column++).append("\" class=\"colCost\">").append(fare == null ? "Not Available" : money(fare)).append("</td>");
						}
						html.append("<td class=\"colSeats\"><a href=\"#\" onclick=\"showSeats({currency: '").append(airline.currency).append("', seats: ").append(flight.seats).append("})\">").append(flight.seats).append(" left</a></td>");
					}
					html.append("</tr>\n");
				}
			}
			html.append("</tbody></table>\n");
		}
	}

	/** One row per flight: times and airports, flight numbers, a price with its flight key per tariff. */
	private void ceb(StringBuilder html, Airline airline, List<Flight> list, int direction, int passengers, LocalDate date) {
		html.append("<table id=\"availabilityTable\" class=\"availabilityTable ").append(direction == 1 ? "depart" : "return").append("\">\n");
		html.append("<thead><tr><th>Departs</th><th>Arrives</th><th>Flight</th>");
		for (String name : airline.tariffs.values()) {
			html.append("<th>").append(name).append("</th>");
		}
		html.append("</tr></thead>\n<tbody>\n");
		for (Flight flight : list) {
			StringBuilder from = new StringBuilder(), to = new StringBuilder(), numbers = new StringBuilder();
			StringBuilder fareKey = new StringBuilder(), journeyKey = new StringBuilder();
			for (Segment segment : flight.segments) {
				from.append("<b>").append(time12(segment.departs)).append("</b>").append(segment.from).append("<br />");
				to.append("<b>").append(time12(segment.arrives)).append("</b>").append(segment.to).append("<br />");
				numbers.append("<span class=\"flightInfoLink\">").append(segment.carrier).append(' ').append(segment.number).append("</span><br />");
				journeyKey.append(journeyKey.length() > 0 ? "^" : "").append(segment.carrier).append('~').append(String.format("%4s", segment.number)).append("~ ~~")
				.append(segment.from).append('~').append(date.format(MDY)).append(' ').append(segment.departs).append('~')
				.append(segment.to).append('~').append(date.format(MDY)).append(' ').append(segment.arrives).append('~');
			}
			html.append("<tr><td>").append(from).append("</td><td>").append(to).append("</td><td>").append(numbers).append("</td>");
			int column = 0;
			for (String tariff : airline.tariffs.keySet()) {
				column++;
				Integer fare = fare(flight, tariff, passengers);
				if (fare == null) {
					html.append("<td>Sold out</td>");
					continue;
				}
				// fare key: one part per segment, the tariff's class first
				fareKey.setLength(0);
				for (int index = 0; index < flight.segments.size(); index++) {
					fareKey.append(index > 0 ? "^" : "").append("0~").append(tariff).append("~~").append(tariff).append("~~~1~X");
				}
				html.append("<td><span class=\"ADTprice\">").append(airline.currency).append(' ').append(money(fare)).append("</span>");
				html.append("<input type=\"radio\" id=\"ControlGroupSelectView_AvailabilityInputSelectView_RadioButtonMkt").append(direction).append("Fare").append(column)
				.append("\" name=\"ControlGroupSelectView$AvailabilityInputSelectView$market").append(direction).append("\" value=\"").append(fareKey).append('|').append(journeyKey).append("\" /></td>");
			}
			html.append("</tr>\n");
		}
		html.append("</tbody></table>\n");
	}

	/** One row per flight; its segments are in the tooltip of the flight cell, as HHmm and airport. */
	private void aaz(StringBuilder html, Airline airline, List<Flight> list, int direction, int passengers) {
		html.append("<table id=\"fareTable").append(direction).append("_0\" class=\"rgMasterTable\">\n<thead><tr><th>Flight</th>");
		for (String name : airline.tariffs.values()) {
			html.append("<th>").append(name).append("</th>");
		}
		html.append("</tr></thead>\n<tbody>\n");
		for (Flight flight : list) {
			StringBuilder tooltip = new StringBuilder(), numbers = new StringBuilder();
			for (Segment segment : flight.segments) {
				tooltip.append("&lt;b&gt;").append(segment.carrier).append(' ').append(segment.number).append("&lt;/b&gt;&lt;span&gt;Flight&lt;/span&gt;&lt;span&gt;")
				.append(duration(segment)).append("&lt;/span&gt;&lt;span&gt;").append(flight.seats).append(" seats&lt;/span&gt;&lt;br /&gt;")
				.append(segment.departs.replace(":", "")).append(' ').append(segment.from).append(" - ").append(segment.arrives.replace(":", "")).append(' ').append(segment.to).append("&lt;br /&gt;");
				numbers.append(numbers.length() > 0 ? " / " : "").append(segment.carrier).append(' ').append(segment.number);
			}
			html.append("<tr class=\"rgRow\"><td><span class=\"hotspot\" onmouseover=\"javascript:SKYSALES.tooltip.show('").append(tooltip)
			.append("'); SKYSALES.tooltip.keepVisible();\" onmouseout=\"javascript:SKYSALES.tooltip.hide();\">").append(numbers).append("</span></td>");
			for (String tariff : airline.tariffs.keySet()) {
				Integer fare = fare(flight, tariff, passengers);
				html.append("<td>").append(fare == null ? "Sold out" : "<div class=\"price\">" + airline.currency + " " + money(fare) + "</div>").append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</tbody></table>\n");
	}

	/** One row per flight; a table per segment in its stops overlay, a cell per tariff named after it. */
	private void dg(StringBuilder html, Airline airline, List<Flight> list, int direction, int passengers) {
		html.append("<table class=\"select-flight\">\n<thead><tr><th>Flight</th>");
		for (String name : airline.tariffs.values()) {
			html.append("<th>").append(name).append("</th>");
		}
		html.append("</tr></thead>\n<tbody id=\"tableMarket").append(direction).append("\">\n");
		for (Flight flight : list) {
			html.append("<tr><td class=\"flight-info\">").append(flight.segments.size() == 1 ? "Direct" : "Connecting").append("<div class=\"stops-overlay\">");
			for (Segment segment : flight.segments) {
				html.append("<table><tr><td>Flight</td><td>").append(segment.carrier).append(' ').append(segment.number).append("</td></tr>")
				.append("<tr><td>Seats left</td><td>").append(flight.seats).append("</td></tr>")
				.append("<tr><td>Departs</td><td>").append(segment.from).append(" - ").append(time12(segment.departs)).append("</td></tr>")
				.append("<tr><td>Arrives</td><td>").append(segment.to).append(" - ").append(time12(segment.arrives)).append("</td></tr>")
				.append("<tr><td>Duration</td><td>").append(duration(segment)).append("</td></tr></table>");
			}
			html.append("</div></td>");
			for (Map.Entry<String, String> tariff : airline.tariffs.entrySet()) {
				Integer fare = fare(flight, tariff.getKey(), passengers);
				html.append("<td class=\"").append(tariff.getValue()).append("prices\"><span class=\"price\">").append(fare == null ? "" : airline.currency + " " + money(fare)).append("</span></td>");
			}
			html.append("</tr>\n");
		}
		html.append("</tbody></table>\n");
	}

	/**
	 * The fare, taxes and fees, total and currency of the flights that the keys name, for the
	 * tariff class that their fare part names, in the session of a CEB search only.
	 */
	private String price(Search search, String flightKeys, String delimiter) {
		if (search == null || !search.airline.equals("CEB")) {
			return page(EXPIRED);
		}
		Airline airline = airlines.get("CEB");
		int fares = 0, taxes = 0;
		for (String key : flightKeys.split(Pattern.quote(delimiter == null ? "," : delimiter))) {
			String[] part = key.split("\\|");
			String tariff = part[0].split("\\^")[0].split("~")[1];
			String[] legs = part[1].split("\\^");
			LocalDate date = LocalDate.parse(legs[0].split("~")[5].substring(0, 10), MDY);
			StringBuilder keyNumbers = new StringBuilder();
			for (String leg : legs) {
				keyNumbers.append(leg.split("~")[0]).append(' ').append(leg.split("~")[1].trim()).append(',');
			}
			Integer fare = null;
			for (Flight flight : flights("CEB", legs[0].split("~")[4], legs[legs.length - 1].split("~")[6], date)) {
				StringBuilder numbers = new StringBuilder();
				for (Segment segment : flight.segments) {
					numbers.append(segment.carrier).append(' ').append(segment.number).append(',');
				}
				if (numbers.toString().equals(keyNumbers.toString())) {
					fare = flight.fares.get(tariff);
				}
			}
			if (fare == null) {
				return page("<p>The selected flight is no longer available.</p>\n");
			}
			fares += fare;
			taxes += airline.tax * legs.length;
		}
		return page("<table class=\"priceDisplay\"><tr><td>Fare</td><td><span id=\"faresSubTotal\">" + money(fares) + "</span></td></tr>\n"
				+ "<tr><td>Taxes and fees</td><td><span id=\"taxesFaresTotal\">" + money(taxes) + "</span></td></tr>\n"
				+ "<tr><td>Total</td><td><span id=\"overallTotal\">" + money(fares + taxes) + "</span> <span id=\"overallTotalCurrencyCode\">" + airline.currency + "</span></td></tr></table>\n");
	}

	private Search session(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String cookie : header.split(";")) {
				Search search = sessions.get(cookie.substring(cookie.indexOf('=') + 1).trim());
				if (search != null) {
					return search;
				}
			}
		}
		return null;
	}

	/** The fare of a tariff while the flight has a seat for each passenger, else null. */
	private static Integer fare(Flight flight, String tariff, int passengers) {
		return passengers <= flight.seats ? flight.fares.get(tariff) : null;
	}

	/** The page around the content: its section starts at id="availabilityForm", ends at id="footer". */
	private static String page(String content) {
		return "<html><head><title>Select your flights</title></head><body>\n<div id=\"header\">Book your flight</div>\n"
				+ "<div id=\"availabilityForm\">\n" + content + "</div>\n<div id=\"footer\">Terms and conditions</div>\n</body></html>\n";
	}

	private static String money(int amount) {
		return String.format(Locale.US, "%,.2f", (double) amount);
	}

	private static String time12(String time) {
		return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
	}

	private static String duration(Segment segment) {
		int minutes = (LocalTime.parse(segment.arrives).toSecondOfDay() - LocalTime.parse(segment.departs).toSecondOfDay()) / 60;
		return minutes / 60 + "h " + minutes % 60 + "m";
	}

	private static Map<String, String> form(InputStream body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = body.read(buffer)) > 0;) {
			bytes.write(buffer, 0, read);
		}
		return form(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : (encoded == null ? "" : encoded).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				values.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String html) throws IOException {
		byte[] body = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
