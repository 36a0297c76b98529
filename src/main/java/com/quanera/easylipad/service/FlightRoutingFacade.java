package com.quanera.easylipad.service;

import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static facade that builds Airport, Airline and FlightRouting objects from
 * FlightRoutingConfigurationProvider on each call. Only the airport resolver map and the departure
 * list are kept between calls.
 */
public class FlightRoutingFacade {

	/**
	 * Version of this service.
	 */
	public static final int SERVICE_VERSION										= 1;

	/**
	 * Filled on the first resolveAirport call and never rebuilt. Codes and geo-refs share one key
	 * space, so a geo-ref equal to another airport's code or geo-ref maps to whichever airport was
	 * put last.
	 */
	private static Map<String, Airport> airportResolverCache = null;
	/**
	 * Computed on the first getAirportsDeparture call and kept, so routes configured later are not
	 * reflected.
	 */
	private static List<Airport> airportsDeparture = null;

	/**
	 * Resolve an airport by its code or by one of its geo-refs.
	 *
	 * @return Airport The matching airport, or null when none is configured.
	 */
	public synchronized static Airport resolveAirport(String airportCodeOrRef) {
		//
		// Run only once during first execution
		//
		if (FlightRoutingFacade.airportResolverCache == null) {
			FlightRoutingFacade.airportResolverCache = Collections.synchronizedMap(new HashMap<String, Airport> ());
			synchronized (FlightRoutingFacade.airportResolverCache) {
				Map<String, FlightRoutingConfigurationProvider.AirportConfig>
				 airportConfigs = FlightRoutingConfigurationProvider.getAirportConfigs();
				//
				for (FlightRoutingConfigurationProvider.AirportConfig airportConfig : airportConfigs.values()) {
					Airport airport = new Airport();
					airport.code = airportConfig.code;
					airport.name = airportConfig.name;
					airport.country = airportConfig.country;
					// The code key is put before the geo-ref keys, so a geo-ref identical to an
					// airport code replaces that entry.
					FlightRoutingFacade.airportResolverCache.put(airportConfig.code, airport);
					for (String geoRef : airportConfig.geoRefs) {
						airport.geoRefs.add(geoRef);
						FlightRoutingFacade.airportResolverCache.put(geoRef, airport);
					}
				}
			}
		}
		//
		return FlightRoutingFacade.airportResolverCache.get(airportCodeOrRef);
	}

	/**
	 * Get a map of valid route combination between airports per country. Different countries may have overlapping or
	 * the same set of routes and airlines.
	 *
	 * @return Map<String, List<FlightRouting>> A map of key = country, value = list of FlightRouting.
	 */
	public static Map<String, List<FlightRouting>> getRoutingsByCountry() {
		//
		// Get configured routes
		//
		List<FlightRoutingConfigurationProvider.RouteConfig>
		 routeConfigs = FlightRoutingConfigurationProvider.getRouteConfigs();
		Map<String, FlightRoutingConfigurationProvider.AirlineConfig>
		 airlineConfigs = FlightRoutingConfigurationProvider.getAirlineConfigs();
		//
		// Remove duplicate combination of airports like:
		// route1: airport1 > airport2
		// route2: airport2 > airport1
		// duplications (route1 or route2) possible from different airline entries
		//
		Map<String, FlightRouting> uniqueRoutings = new HashMap<String, FlightRouting> ();
		for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
			// Both directions are built so that a reversed route finds the same entry, e.g.
			// airports MNL and CEB give "MNLCEB" and "CEBMNL".
			String key1 = routeConfig.airport1 + routeConfig.airport2;
			String key2 = routeConfig.airport2 + routeConfig.airport1;
			//
			// Add
			//
			FlightRouting flightRouting;
			// A route and its reverse share one FlightRouting, stored only under the key of the
			// direction seen first.
			if (uniqueRoutings.containsKey(key1)) {
				flightRouting = uniqueRoutings.get(key1);
			}
			else if (uniqueRoutings.containsKey(key2)) {
				flightRouting = uniqueRoutings.get(key2);
			}
			else {
				flightRouting = new FlightRouting();
				uniqueRoutings.put(key1, flightRouting);
			}
			//
			Set<String> airportCodes = new HashSet<String> ();
			airportCodes.add(routeConfig.airport1);
			airportCodes.add(routeConfig.airport2);
			// getAirportMetadata returns one airport per distinct code. A route whose two ends are
			// the same code yields one airport and throws below.
			List<Airport> airports = getAirportMetadata(airportCodes);
			if (airports.size() != 2) {
				throw new IllegalStateException();
			}
			// Order comes from HashSet iteration, not from the config, so airport1 here may be the
			// config's airport2. Every matching route config replaces both airports with new
			// objects.
			flightRouting.airport1 = airports.get(0);
			flightRouting.airport2 = airports.get(1);
			//
			for (FlightRoutingConfigurationProvider.RouteConfig.AirlineScheduleConfig
			 airlineSchedule : routeConfig.airlineSchedules) {
				// An airline code missing from the airline configs gives null here and a
				// NullPointerException on the next line.
				FlightRoutingConfigurationProvider.AirlineConfig airlineConfig =
				 airlineConfigs.get(airlineSchedule.airlineCode);
				// Every schedule entry adds a new Airline. Nothing here skips a code already added
				// by another entry or route config.
				Airline airline = new Airline();
				airline.code = airlineConfig.code;
				airline.name = airlineConfig.name;
				airline.icon = airlineConfig.icon;
				//
				flightRouting.airlines.add(airline);
			}
		}
		//
		// Produce map of flight routings per country
		//
		Map<String, List<FlightRouting>> routingsByCountry = new HashMap<String, List<FlightRouting>> ();
		// Each routing goes to country1 as is, and a reversed copy goes to country2. When both
		// airports are in one country, that country gets both directions.
		for (FlightRouting flightRouting : uniqueRoutings.values()) {
			String country1 = flightRouting.airport1.country;
			String country2 = flightRouting.airport2.country;
			//
			// Country 1
			//
			List<FlightRouting> flightRoutings1;
			if (routingsByCountry.containsKey(country1)) {
				flightRoutings1 = routingsByCountry.get(country1);
			}
			else {
				flightRoutings1 = new ArrayList<FlightRouting> ();
				routingsByCountry.put(country1, flightRoutings1);
			}
			flightRoutings1.add(flightRouting);
			//
			// Country 2
			//
			FlightRouting flightRoutingReturn = new FlightRouting();
			// The reversed copy holds the same Airport objects as the original, only swapped.
			flightRoutingReturn.airport1 = flightRouting.airport2;
			flightRoutingReturn.airport2 = flightRouting.airport1;
			flightRoutingReturn.airlines.addAll(flightRouting.airlines);
			List<FlightRouting> flightRoutings2;
			if (routingsByCountry.containsKey(country2)) {
				flightRoutings2 = routingsByCountry.get(country2);
			}
			else {
				flightRoutings2 = new ArrayList<FlightRouting> ();
				routingsByCountry.put(country2, flightRoutings2);
			}
			flightRoutings2.add(flightRoutingReturn);
		}
		//
		return routingsByCountry;
	}

	/**
	 * Map of route ("airport1 - airport2") to the codes of the airlines serving it.
	 */
	public static Map<String, List<String>> listRoutingTable() {
		//
		// Get configured routes
		//
		List<FlightRoutingConfigurationProvider.RouteConfig> routeConfigs = FlightRoutingConfigurationProvider.getRouteConfigs();
		//
		// Remove duplicate combination of airports like:
		// route1: airport1 > airport2
		// route2: airport2 > airport1
		// duplications (route1 or route2) possible from different airline entries
		//
		Map<String, List<String>> uniqueRoutes = new HashMap<String, List<String>> ();
		for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
			// Same merging as getRoutingsByCountry, with a readable key such as "MNL - CEB". A
			// reversed route is filed under the key seen first.
			String key1 = routeConfig.airport1 + " - " + routeConfig.airport2;
			String key2 = routeConfig.airport2 + " - " + routeConfig.airport1;
			//
			// Add
			//
			List<String> airlines;
			if (uniqueRoutes.containsKey(key1)) {
				airlines = uniqueRoutes.get(key1);
			}
			else if (uniqueRoutes.containsKey(key2)) {
				airlines = uniqueRoutes.get(key2);
			}
			else {
				airlines = new ArrayList<String> ();
				uniqueRoutes.put(key1, airlines);
			}
			//
			for (FlightRoutingConfigurationProvider.RouteConfig.AirlineScheduleConfig
			 airlineSchedule : routeConfig.airlineSchedules) {
				// Codes are appended per schedule entry, so an airline listed on both directions
				// appears more than once.
				airlines.add(airlineSchedule.airlineCode);
			}
		}
		return uniqueRoutes;
	}

	/**
	 * Every airport at either end of any route counts as a departure. Each call returns a new
	 * array over the same cached Airport objects.
	 */
	public static Airport[] getAirportsDeparture() {
		if (FlightRoutingFacade.airportsDeparture == null) {
			//
			// Get configured routes
			//
			List<FlightRoutingConfigurationProvider.RouteConfig> routeConfigs = FlightRoutingConfigurationProvider.getRouteConfigs();
			//
			Set<String> uniqueAirportCodes = new HashSet<String> ();
			for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
				uniqueAirportCodes.add(routeConfig.airport1);
				uniqueAirportCodes.add(routeConfig.airport2);
			}
			FlightRoutingFacade.airportsDeparture = getAirportMetadata(uniqueAirportCodes);
		}
		//
		return FlightRoutingFacade.airportsDeparture.toArray(new Airport[FlightRoutingFacade.airportsDeparture.size()]);
	}

	/**
	 * Routes are treated as two-way. An unknown or null departure matches nothing and gives an
	 * empty array.
	 */
	public static Airport[] getAirportsDestination(String airportDeparture) {
		//
		// Get configured routes
		//
		List<FlightRoutingConfigurationProvider.RouteConfig>
		 routeConfigs = FlightRoutingConfigurationProvider.getRouteConfigs();
		//
		Set<String> uniqueAirportCodes = new HashSet<String> ();
		for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
			if (routeConfig.airport1.equals(airportDeparture)) {
				uniqueAirportCodes.add(routeConfig.airport2);
			}
			if (routeConfig.airport2.equals(airportDeparture)) {
				uniqueAirportCodes.add(routeConfig.airport1);
			}
		}
		List<Airport> airportsDestination = getAirportMetadata(uniqueAirportCodes);
		//
		return airportsDestination.toArray(new Airport[airportsDestination.size()]);
	}

	/**
	 * @param airportDeparture airport of departure
	 * @param airportDestination airport of destination
	 * @param travelDate date of departure, may be null
	 * @param travelDateReturn date of return, may be null
	 * @return Airline[] airlines whose schedule covers the travel dates first, followed by those whose schedule does
	 *         not (marked with validSchedule = false)
	 * @throws IllegalArgumentException when no route is configured between the two airports
	 */
	public static Airline[] getAirlinesForTravelRequest(
	 String airportDeparture, String airportDestination, Calendar travelDate, Calendar travelDateReturn) {
		List<FlightRoutingConfigurationProvider.RouteConfig>
		 routeConfigs = findMatchingRoutes(airportDeparture, airportDestination);
		if (routeConfigs.size() == 0) {
			throw new IllegalArgumentException(
			 "Routing configuration not found from " + airportDeparture + " to " + airportDestination + "!");
		}
		//
		Set<String> uniqueAirlineValid = new HashSet<String> ();
		Set<String> uniqueAirlineNotAvailable = new HashSet<String> ();
		// An airline with several schedule entries can land in both sets; it counts as valid then.
		for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
			for (FlightRoutingConfigurationProvider.RouteConfig.AirlineScheduleConfig
			 airlineSchedule : routeConfig.airlineSchedules) {
				if (validateSchedule(airlineSchedule, travelDate, travelDateReturn)) {
					uniqueAirlineValid.add(airlineSchedule.airlineCode);
				}
				else {
					uniqueAirlineNotAvailable.add(airlineSchedule.airlineCode);
				}
			}
		}
		uniqueAirlineNotAvailable.removeAll(uniqueAirlineValid);
		//
		List<Airline> consolidatedList = new ArrayList<Airline> ();
		// Valid airlines come first. Within each group the order follows HashSet iteration.
		consolidatedList.addAll(getAirlineMetadata(uniqueAirlineValid, true));
		consolidatedList.addAll(getAirlineMetadata(uniqueAirlineNotAvailable, false));
		//
		return consolidatedList.toArray(new Airline[consolidatedList.size()]);
	}

	private static List<Airline> getAirlineMetadata(Set<String> uniqueAirlineCodes, boolean validSchedule) {
		Map<String, FlightRoutingConfigurationProvider.AirlineConfig>
		 airlineConfigs = FlightRoutingConfigurationProvider.getAirlineConfigs();
		//
		List<Airline> airlines = new ArrayList<Airline> ();
		for (String airlineCode : uniqueAirlineCodes) {
			// An unknown airline code makes airlineConfig null and throws a NullPointerException
			// on the name lookup.
			FlightRoutingConfigurationProvider.AirlineConfig airlineConfig = airlineConfigs.get(airlineCode);
			Airline airline = new Airline();
			airline.code = airlineCode;
			airline.name = airlineConfig.name;
			airline.icon = airlineConfig.icon;
			airline.validSchedule = validSchedule;
			airlines.add(airline);
		}
		return airlines;
	}

	/**
	 * Airports for the given codes; codes without configuration get an airport with empty name and country.
	 */
	private static List<Airport> getAirportMetadata(Set<String> uniqueAirportCodes) {
		Map<String, FlightRoutingConfigurationProvider.AirportConfig>
		 airportConfigs = FlightRoutingConfigurationProvider.getAirportConfigs();
		//
		List<Airport> airports = new ArrayList<Airport> ();
		for (String airportCode : uniqueAirportCodes) {
			FlightRoutingConfigurationProvider.AirportConfig airportConfig = airportConfigs.get(airportCode);
			Airport airport = new Airport();
			//
			if (airportConfig == null) {
				airport.code = airportCode;
				airport.name = "";
				airport.country = "";
				airport.geoRefs.add(airportCode);
			}
			else {
				airport.code = airportCode;
				airport.name = airportConfig.name;
				airport.country = airportConfig.country;
				for (String geoRef : airportConfig.geoRefs) {
					airport.geoRefs.add(geoRef);
				}
			}
			airports.add(airport);
		}
		return airports;
	}

	/**
	 * Routes between the two airports, in either direction.
	 */
	private static List<FlightRoutingConfigurationProvider.RouteConfig>
	 findMatchingRoutes(String airportFrom, String airportTo) {
		List<FlightRoutingConfigurationProvider.RouteConfig>
		 routeConfigs = FlightRoutingConfigurationProvider.getRouteConfigs();
		List<FlightRoutingConfigurationProvider.RouteConfig> matchedRouteConfigs = new ArrayList<FlightRoutingConfigurationProvider.RouteConfig> ();
		for (FlightRoutingConfigurationProvider.RouteConfig routeConfig : routeConfigs) {
			if (routeConfig.airport1.equals(airportFrom) && routeConfig.airport2.equals(airportTo)) {
				matchedRouteConfigs.add(routeConfig);
			}
			else if (routeConfig.airport1.equals(airportTo) && routeConfig.airport2.equals(airportFrom)) {
				matchedRouteConfigs.add(routeConfig);
			}
		}
		//
		return matchedRouteConfigs;
	}

	/**
	 * True when both travel dates lie within the airline schedule; null dates or bounds are not checked.
	 */
	private static boolean validateSchedule(
	 FlightRoutingConfigurationProvider.RouteConfig.AirlineScheduleConfig airlineSchedule,
	 Calendar travelDate, Calendar travelDateReturn) {
		// The bounds are inclusive: a date equal to scheduleStart or scheduleEnd passes. The
		// comparison uses full timestamps, so a travel date at 10:00 fails against a scheduleEnd
		// at 00:00 of the same day.
		return (airlineSchedule.scheduleStart == null || travelDate == null || !travelDate.before(
		  airlineSchedule.scheduleStart))
		 && (airlineSchedule.scheduleEnd == null || travelDate == null || !travelDate.after(
		  airlineSchedule.scheduleEnd))
		 && (airlineSchedule.scheduleStart == null || travelDateReturn == null || !travelDateReturn.before(
		  airlineSchedule.scheduleStart))
		 && (airlineSchedule.scheduleEnd == null || travelDateReturn == null || !travelDateReturn.after(
		  airlineSchedule.scheduleEnd));
	}
}
