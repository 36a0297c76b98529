/*
 * Checks the flight routing facade and its configuration provider on the real assets: routings by
 * country, airport lookup by code or place name, destinations, and the airlines of a travel
 * request with their schedule validity. The provider keeps parsed configs and file elements in
 * static caches that outlive each test. Tests that change them therefore restore the shared
 * objects in finally or empty the caches through reflection. One test also takes away the
 * provider's static file provider to show that a read without files is tried again later.
 */
package com.quanera.easylipad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.inject.Guice;
import com.quanera.easylipad.config.ConfigurationFileProvider;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider.RouteConfig;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.schedule.RoutingEntry;
import com.quanera.easylipad.schedule.RoutingTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jsoup.Jsoup;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The routing rules on the assets airlines.xml, airports.xml and routing.xml, read as the developer
 * tools read them: Guice with ConfigurationModuleDEV, pointed at src/main/assets.
 */
public class FlightRoutingRulesTest {

	@BeforeClass
	public static void readAssets() {
		// The injector is dropped; the tests rely only on what building it with
		// ConfigurationModuleDEV sets up, once before the first test.
		Guice.createInjector(new ConfigurationModuleDEV());
	}

	private static Set<String> codes(Airport[] airports) {
		Set<String> codes = new HashSet<String>();
		for (Airport airport : airports) {
			codes.add(airport.code);
		}
		return codes;
	}

	@Test
	public void routingsByCountryHoldEachRouteFromBothEnds() {
		// Each routing sits under the country of its airport1, and a domestic route is listed from
		// each end, hence both MNL-DVO and DVO-MNL.
		Map<String, List<FlightRouting>> routings = FlightRoutingFacade.getRoutingsByCountry();
		Set<String> philippines = new HashSet<String>();
		for (FlightRouting routing : routings.get("Philippines")) {
			assertEquals("Philippines", routing.airport1.country);
			philippines.add(routing.airport1.code + "-" + routing.airport2.code);
		}
		assertTrue(philippines.containsAll(Arrays.asList("MNL-DVO", "DVO-MNL")));
		for (FlightRouting routing : routings.get("Hong Kong")) {
			assertEquals("HKG", routing.airport1.code);
		}
	}

	@Test
	public void airportsResolveByCodeOrGeoRef() {
		// Lookups accept a code or a place name, and a name matching no airport gives null, not an
		// exception.
		Airport davao = FlightRoutingFacade.resolveAirport("DVO");
		assertEquals("Francisco Bangoy International Airport", davao.name);
		assertEquals("DVO", FlightRoutingFacade.resolveAirport("Davao").code);
		assertEquals("NRT", FlightRoutingFacade.resolveAirport("Narita").code);
		assertNull(FlightRoutingFacade.resolveAirport("Atlantis"));
	}

	@Test
	public void everyAirportOfTheTableHasItsFacts() {
		Airport[] departures = FlightRoutingFacade.getAirportsDeparture();
		for (Airport airport : departures) {
			// The code is the failure message, so a failing run names the airport with the empty
			// field; the count below changes with any departure airport added to or removed from
			// the configuration.
			assertFalse(airport.code, airport.name.isEmpty() || airport.country.isEmpty() || airport.geoRefs.isEmpty());
		}
		assertEquals(91, departures.length);
	}

	@Test
	public void destinationsAreFoundFromEitherEndOfARoute() {
		// MNL-DVO and DVO-ZAM both lead from Davao; CRK-DVO only by AAZ.
		assertTrue(codes(FlightRoutingFacade.getAirportsDestination("DVO")).containsAll(Arrays.asList("MNL", "ZAM", "CRK")));
		assertEquals(0, FlightRoutingFacade.getAirportsDestination("XXX").length);
	}

	@Test
	public void airlinesOutsideTheirScheduleComeLastAndInvalid() {
		Calendar travelDate = new GregorianCalendar(2014, Calendar.AUGUST, 28);
		Calendar returnDate = new GregorianCalendar(2014, Calendar.SEPTEMBER, 1);
		// With no schedule dates in the routes, all three airlines of DVO-MNL are valid.
		Airline[] airlines = FlightRoutingFacade.getAirlinesForTravelRequest("DVO", "MNL", travelDate, returnDate);
		Set<String> names = new HashSet<String>();
		for (Airline airline : airlines) {
			assertTrue(airline.validSchedule);
			names.add(airline.name);
		}
		assertEquals(new HashSet<String>(Arrays.asList("Philippine Airlines", "Cebu Pacific", "AirAsia Zest")), names);

		// The routes carry no dates yet; give AAZ's schedule on MNL-DVO an end before the return.
		RouteConfig.AirlineScheduleConfig aaz = null;
		List<RouteConfig.AirlineScheduleConfig> schedules = null;
		// Only the MNL-DVO config matches, not DVO-MNL; the AAZ schedule and its route's list are
		// kept because they are the provider's cached objects, seen by later calls and tests, and
		// the finally must undo both changes.
		for (RouteConfig route : FlightRoutingConfigurationProvider.getRouteConfigs()) {
			for (RouteConfig.AirlineScheduleConfig airline : route.airlineSchedules) {
				if (route.airport1.equals("MNL") && route.airport2.equals("DVO") && airline.airlineCode.equals("AAZ")) {
					aaz = airline;
					schedules = route.airlineSchedules;
				}
			}
		}
		// The schedule now ends after the travel date but before the return; were AAZ missing from
		// MNL-DVO, this line would throw before the try, with nothing to undo.
		aaz.scheduleEnd = new GregorianCalendar(2014, Calendar.AUGUST, 31);
		try {
			airlines = FlightRoutingFacade.getAirlinesForTravelRequest("MNL", "DVO", travelDate, returnDate);
			// The airline with the failing schedule is expected last, behind the two valid ones.
			assertEquals("AAZ", airlines[2].code);
			assertFalse(airlines[2].validSchedule);
			assertTrue(airlines[0].validSchedule && airlines[1].validSchedule);
			// Without dates every schedule holds.
			for (Airline airline : FlightRoutingFacade.getAirlinesForTravelRequest("MNL", "DVO", null, null)) {
				assertTrue(airline.validSchedule);
			}
			// A second schedule of AAZ that covers the dates makes it valid, once.
			RouteConfig.AirlineScheduleConfig aazAgain = new RouteConfig.AirlineScheduleConfig();
			aazAgain.airlineCode = "AAZ";
			schedules.add(aazAgain);
			airlines = FlightRoutingFacade.getAirlinesForTravelRequest("MNL", "DVO", travelDate, returnDate);
			// Still three: the two AAZ schedules yield one entry, valid since one of them covers
			// the dates.
			assertEquals(3, airlines.length);
			assertTrue(airlines[0].validSchedule && airlines[1].validSchedule && airlines[2].validSchedule);
		} finally {
			// Puts the cached configs back: no end date, and the list without the schedule
			// appended at its end.
			aaz.scheduleEnd = null;
			schedules.remove(schedules.size() - 1);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void aTravelRequestWithoutRouteIsRefused() {
		// No route joins DVO and SIN, so the request is refused rather than answered with an empty
		// list.
		FlightRoutingFacade.getAirlinesForTravelRequest("DVO", "SIN", null, null);
	}

	@Test
	public void theRoutingFileHoldsTheRoutingTable() throws Exception {
		// getRouteConfigsOLD shares its cache with getRouteConfigs; empty it, so routing.xml is read.
		emptyRouteCaches();
		try {
			// Both sides become lines such as "MNL-DVO PAL CEB AAZ", compared as whole lists, so
			// routes and airlines must agree in count and order.
			List<String> fromFile = new ArrayList<String>();
			for (RouteConfig route : FlightRoutingConfigurationProvider.getRouteConfigsOLD()) {
				StringBuilder line = new StringBuilder(route.airport1 + "-" + route.airport2);
				for (RouteConfig.AirlineScheduleConfig airline : route.airlineSchedules) {
					line.append(" ").append(airline.airlineCode);
				}
				fromFile.add(line.toString());
			}
			List<String> fromTable = new ArrayList<String>();
			for (RoutingEntry entry : RoutingTable.scheduledRoutes) {
				StringBuilder line = new StringBuilder(entry.airportCode1 + "-" + entry.airportCode2);
				for (String airline : entry.airlines) {
					line.append(" ").append(airline);
				}
				fromTable.add(line.toString());
			}
			assertEquals(fromTable, fromFile);
		} finally {
			emptyRouteCaches();
		}
	}

	/** Files that cannot be read at the first call, as before the provider is injected, are read at a later one. */
	@Test
	public void configurationUnreadableAtFirstIsReadLater() throws Exception {
		// Without emptying them, the getters would answer from caches filled by earlier tests and
		// never reach the missing file provider.
		emptyCaches("airlineConfigs", "airlineConfigElements", "airportConfigs", "airportConfigElements", "routeConfigs", "routeConfigElements");
		ConfigurationFileProvider files = FlightRoutingConfigurationProvider.configurationFileProvider;
		FlightRoutingConfigurationProvider.configurationFileProvider = null;
		try {
			// Each getter must give an empty collection without files and keep nothing, since the
			// block below expects the files' contents on the next call.
			assertTrue(FlightRoutingConfigurationProvider.getAirlineConfigs().isEmpty());
			assertTrue(FlightRoutingConfigurationProvider.getAirportConfigs().isEmpty());
			assertTrue(FlightRoutingConfigurationProvider.getRouteConfigsOLD().isEmpty());
		} finally {
			// Restored in finally, so a failing assertion cannot leave the provider without files
			// for other tests.
			FlightRoutingConfigurationProvider.configurationFileProvider = files;
		}
		try {
			assertEquals("Cebu Pacific", FlightRoutingConfigurationProvider.getAirlineConfigs().get("CEB").name);
			assertEquals("Philippines", FlightRoutingConfigurationProvider.getAirportConfigs().get("DVO").country);
			assertEquals(RoutingTable.scheduledRoutes.length, FlightRoutingConfigurationProvider.getRouteConfigsOLD().size());
		} finally {
			emptyRouteCaches();
		}
	}

	@Test
	public void scheduleDatesOfTheRoutingFileAreRead() throws Exception {
		emptyRouteCaches();
		Field elements = FlightRoutingConfigurationProvider.class.getDeclaredField("routeConfigElements");
		elements.setAccessible(true);
		// The cached file elements are replaced by one route parsed here, so getRouteConfigsOLD
		// builds from it without reading routing.xml.
		elements.set(null, Jsoup.parse("<routing><route airport1=\"MNL\" airport2=\"CEB\"><airline code=\"PAL\">"
				+ "<begin>2026-12-01</begin><terminate>2027-03-31</terminate></airline></route></routing>").select("route"));
		try {
			RouteConfig.AirlineScheduleConfig schedule = FlightRoutingConfigurationProvider.getRouteConfigsOLD().get(0).airlineSchedules.get(0);
			// The expected values are local midnight in the default time zone, so the parsed dates
			// must be too.
			assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 1).getTime(), schedule.scheduleStart.getTime());
			assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 31).getTime(), schedule.scheduleEnd.getTime());
		} finally {
			emptyRouteCaches();
		}
	}

	/**
	 * Empties the provider's caches of the routes and of the routing file's elements, which outlive
	 * each test; the next read builds them anew.
	 */
	static void emptyRouteCaches() throws ReflectiveOperationException {
		emptyCaches("routeConfigs", "routeConfigElements");
	}

	private static void emptyCaches(String... names) throws ReflectiveOperationException {
		for (String name : names) {
			// A renamed field makes getDeclaredField throw NoSuchFieldException, failing the
			// calling test; the null target works only because the fields are static.
			Field cache = FlightRoutingConfigurationProvider.class.getDeclaredField(name);
			cache.setAccessible(true);
			cache.set(null, null);
		}
	}
}
