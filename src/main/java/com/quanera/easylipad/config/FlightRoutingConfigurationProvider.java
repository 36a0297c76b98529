/*
 * Parses the airline and airport XML files through Jsoup into static caches keyed by code, and
 * builds route configurations from RoutingTable.scheduledRoutes. Each file is read once through
 * the injected static ConfigurationFileProvider, which must be set before the first getter runs.
 * While a file can't be read the getters log to standard output and return an empty map or list
 * that is not cached, so a later call tries again. The two route getters share one cached list, so
 * whichever runs first decides what both return afterwards.
 */
package com.quanera.easylipad.config;

import com.google.inject.Inject;
import com.quanera.easylipad.schedule.RoutingEntry;
import com.quanera.easylipad.schedule.RoutingTable;

import java.io.CharArrayWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FlightRoutingConfigurationProvider {

	/**
	 * Text of one airline element's code, name and icon children; the airline map is keyed by
	 * code.
	 */
	public static class AirlineConfig {
		public String code;
		public String name;
		public String icon;
	}

	/**
	 * The code comes from the airport element's attribute and the other fields from child text;
	 * geoRefs keeps every geoloc text in document order.
	 */
	public static class AirportConfig {
		public String code;
		public String name;
		public String country;
		public String address;
		
		public List<String> geoRefs = new ArrayList<String>();
	}

	public static class RouteConfig {
		/**
		 * One airline serving a route; a start or end left null means no date was given or it
		 * could not be parsed.
		 */
		public static class AirlineScheduleConfig {
			public String airlineCode;
			public Calendar scheduleStart;
			public Calendar scheduleEnd;

			/**
			 * Mixes the same three fields that equals compares, with a null field counting as 0,
			 * so equal schedules give equal hashes.
			 */
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 1;
				result = prime * result + ((airlineCode == null) ? 0 : airlineCode.hashCode());
				result = prime * result + ((scheduleEnd == null) ? 0 : scheduleEnd.hashCode());
				result = prime * result + ((scheduleStart == null) ? 0 : scheduleStart.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				if (getClass() != obj.getClass())
					return false;
				AirlineScheduleConfig other = (AirlineScheduleConfig) obj;
				if (airlineCode == null) {
					if (other.airlineCode != null)
						return false;
				} else if (!airlineCode.equals(other.airlineCode))
					return false;
				if (scheduleEnd == null) {
					if (other.scheduleEnd != null)
						return false;
				} else if (!scheduleEnd.equals(other.scheduleEnd))
					return false;
				if (scheduleStart == null) {
					if (other.scheduleStart != null)
						return false;
				} else if (!scheduleStart.equals(other.scheduleStart))
					return false;
				return true;
			}
		}

		public String airport1;
		public String airport2;
		/**
		 * One entry per airline, in the order the source lists them.
		 */
		public List<AirlineScheduleConfig> airlineSchedules = new ArrayList<AirlineScheduleConfig>();
	}

	/**
	 * Parsed element lists, cached only after a successful read and left null while reading fails.
	 */
	private static Elements airlineConfigElements;
	private static Elements airportConfigElements;
	private static Elements routeConfigElements;

	/**
	 * Built once from the cached elements or the routing table, and null until then.
	 */
	private static Map<String, AirlineConfig> airlineConfigs;
	private static Map<String, AirportConfig> airportConfigs;
	private static List<RouteConfig> routeConfigs;

	/**
	 * Must be set before any getter runs; while it is null the NullPointerException is caught and
	 * the getter gives null or an empty result.
	 */
	@Inject
	public static ConfigurationFileProvider configurationFileProvider;

	/**
	 * The catch blocks cover only reading and parsing. Both return null without caching, so a
	 * later call reads the file again.
	 */
	public static Elements getAirlineConfigElements() {
		if (airlineConfigElements == null) {

			Document document = null;
			try {
				CharArrayWriter configWriter = configurationFileProvider.getAirlineConfigurationFile();
				document = Jsoup.parse(configWriter.toString());
			} catch (NullPointerException e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Configuration file provider not available.");
				return null;
			} catch (Exception e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Exception while reading config file: " + e.toString());
				return null;
			}

			// TODO: write validation logic to ensure the config xml follows the schema decided on
			Element airlineContainerElement = document.select("airlines").first();
			// select searches every descendant, so airline elements at any depth under the first
			// airlines container are collected.
			airlineConfigElements = airlineContainerElement.select("airline");
		}

		return airlineConfigElements;
	}

	/**
	 * Static synchronized methods all lock the class object, so no two of the public getters build
	 * at once.
	 */
	public synchronized static Map<String, AirlineConfig> getAirlineConfigs() {
		if (airlineConfigs == null) {
			// Fills airlineConfigElements. While the file can't be read it gives null, and an empty
			// map is returned but not kept, so the next call reads the file again.
			if (getAirlineConfigElements() == null) {
				return new HashMap<String, AirlineConfig>();
			}
			airlineConfigs = Collections.synchronizedMap(new HashMap<String, AirlineConfig>());
			for (Element airlineConfigElement : airlineConfigElements) {
				AirlineConfig airlineConfig = new AirlineConfig();
				// Each airline needs code, name and icon children, and the first match of each is
				// taken.
				airlineConfig.code = airlineConfigElement.select("code").first().text();
				airlineConfig.name = airlineConfigElement.select("name").first().text();
				airlineConfig.icon = airlineConfigElement.select("icon").first().text();
				// A repeated code replaces the earlier entry, so the last airline element with
				// that code wins.
				airlineConfigs.put(airlineConfig.code, airlineConfig);
			}
		}
		return airlineConfigs;
	}

	/**
	 * Same lazy build and retry-on-failure pattern as getAirlineConfigs, over the airport file.
	 */
	public synchronized static Map<String, AirportConfig> getAirportConfigs() {
		if (airportConfigs == null) {
			if (getAirportConfigElements() == null) {
				return new HashMap<String, AirportConfig>();
			}
			airportConfigs = Collections.synchronizedMap(new HashMap<String, AirportConfig>());
			for (Element airportConfigElement : airportConfigElements) {
				AirportConfig airportConfig = new AirportConfig();
				// Jsoup returns an empty string for a missing attribute, so such an airport is
				// keyed by the empty string.
				airportConfig.code = airportConfigElement.attr("code");
				airportConfig.name = airportConfigElement.select("name").first().text();
				airportConfig.country = airportConfigElement.select("country").first().text();
				airportConfig.address = airportConfigElement.select("address").first().text();
				// geoloc elements are repeating within the airport element, therefore
				// need to process possible multiple entries and group them under the
				// airportConfig element
				Elements geoRefs = airportConfigElement.select("geoloc");
				for (Element geoRef : geoRefs) {
					airportConfig.geoRefs.add(geoRef.text());
				}

				// A repeated code replaces the earlier airport.
				airportConfigs.put(airportConfig.code, airportConfig);
			}
		}
		return airportConfigs;
	}

	/**
	 * Parses the airport file once and caches the airport elements under the first airports
	 * container; it gives null without caching when reading fails.
	 */
	private static Elements getAirportConfigElements() {
		if (airportConfigElements == null) {

			Document document = null;
			try {
				CharArrayWriter configWriter = configurationFileProvider.getAirportConfigurationFile();
				document = Jsoup.parse(configWriter.toString());
			} catch (NullPointerException e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Configuration file provider not available.");
				return null;
			} catch (Exception e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Exception while reading config file: " + e.toString());
				return null;
			}

			// TODO: write validation logic to ensure the config xml follows the schema decided on
			Element airportContainerElement = document.select("airports").first();
			airportConfigElements = airportContainerElement.select("airport");
		}

		return airportConfigElements;
	}

	/**
	 * Copies RoutingTable.scheduledRoutes on the first call only. The cached list is returned
	 * afterwards, so later changes to the table are not seen. It also returns the list built by
	 * getRouteConfigsOLD if that ran first.
	 */
	public synchronized static List<RouteConfig> getRouteConfigs() {
		if (routeConfigs == null) {
			routeConfigs = new ArrayList<RouteConfig>();
			for (RoutingEntry scheduledRoute : RoutingTable.scheduledRoutes) {
				RouteConfig routeConfig = new RouteConfig();
				routeConfig.airport1 = scheduledRoute.airportCode1;
				routeConfig.airport2 = scheduledRoute.airportCode2;
				for (String airlineCode : scheduledRoute.airlines) {
					RouteConfig.AirlineScheduleConfig airlineSchedule = new RouteConfig.AirlineScheduleConfig();
					airlineSchedule.airlineCode = airlineCode;
					// The routing table supplies no schedule dates, so both bounds stay null.
					airlineSchedule.scheduleStart = null;
					airlineSchedule.scheduleEnd = null;
					routeConfig.airlineSchedules.add(airlineSchedule);
				}
				routeConfigs.add(routeConfig);
			}
		}

		return routeConfigs;
	}

	/**
	 * Builds routes from the routing file, with optional begin and terminate dates. It shares the
	 * routeConfigs cache with getRouteConfigs, so after either one has run, both return the same
	 * list.
	 */
	public synchronized static List<RouteConfig> getRouteConfigsOLD() {
		if (routeConfigs == null) {
			if (getRouteConfigElements() == null) {
				return new ArrayList<RouteConfig>();
			}
			routeConfigs = new ArrayList<RouteConfig>();
			for (Element routeConfigElement : routeConfigElements) {
				RouteConfig routeConfig = new RouteConfig();
				routeConfig.airport1 = routeConfigElement.attr("airport1");
				routeConfig.airport2 = routeConfigElement.attr("airport2");
				// airline elements are repeating within the route element, therefore
				// need to process possible multiple entries and group them under the
				// routeConfig element
				Elements airlines = routeConfigElement.select("airline");
				for (Element airline : airlines) {
					RouteConfig.AirlineScheduleConfig airlineSchedule = new RouteConfig.AirlineScheduleConfig();
					airlineSchedule.airlineCode = airline.attr("code");
					// all sub elements are optional, get their values if present
					if (airline.select("begin").size() > 0)
						airlineSchedule.scheduleStart = parseScheduleDate(airline.select("begin").first().text());
					if (airline.select("terminate").size() > 0)
						airlineSchedule.scheduleEnd = parseScheduleDate(airline.select("terminate").first().text());
					routeConfig.airlineSchedules.add(airlineSchedule);
				}

				routeConfigs.add(routeConfig);
			}
		}

		return routeConfigs;
	}

	/**
	 * The routing file writes the begin and terminate dates of a schedule as yyyy-MM-dd. A date in
	 * another form is left unset.
	 */
	private static Calendar parseScheduleDate(String scheduledDateString) {
		try {
			// A new SimpleDateFormat is made on each call because the class is not thread-safe.
			// The parsed day starts at midnight in the default time zone. Lenient parsing rolls
			// over out-of-range fields, and trailing text after a valid date is ignored.
			Calendar scheduleDate = Calendar.getInstance();
			scheduleDate.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(scheduledDateString));
			return scheduleDate;
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parses the routing file once and caches the route elements found under the first routing
	 * container; it gives null without caching when reading fails.
	 */
	private static Elements getRouteConfigElements() {
		if (routeConfigElements == null) {

			Document document = null;
			try {
				CharArrayWriter configWriter = configurationFileProvider.getRoutingConfigurationFile();
				document = Jsoup.parse(configWriter.toString());
			} catch (NullPointerException e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Configuration file provider not available.");
				return null;
			} catch (Exception e) {
				System.out.println(
						FlightRoutingConfigurationProvider.class.getSimpleName() + ": Exception while reading config file: " + e.toString());
				return null;
			}

			// TODO: write validation logic to ensure the config xml follows the schema decided on
			Element routingContainerElement = document.select("routing").first();
			routeConfigElements = routingContainerElement.select("route");
		}

		return routeConfigElements;
	}
}
