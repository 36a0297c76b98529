/*
 * Runs FlightSearchFacade, CEB's price lookup and the developer tools' main methods against
 * AirlineSites on its fixed port, with the configuration that ConfigurationModuleDEV installs. The
 * sites, the injector and a temporary responses folder are set up once for the class. Static
 * switches of the facade, HttpFlightSearch and the configuration providers are shared by every
 * test. Each test that changes one therefore sets it back in finally, or stopSites does. printed
 * captures what a main method writes to System.out, for BookingFacadeBackendTest as well.
 */
package com.quanera.easylipad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import airlinesites.AirlineSites;

import com.google.inject.Guice;
import com.quanera.easylipad.config.ConfigurationFileProvider;
import com.quanera.easylipad.config.FlightSearchConfiguration;
import com.quanera.easylipad.config.FlightSearchConfigurationProvider;
import com.quanera.easylipad.config.test.ConfigurationFileProviderDEV;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.schedule.RoutingEntry;
import com.quanera.easylipad.schedule.RoutingTable;
import com.quanera.easylipad.schedule.monitor.ScheduleVerifier;
import com.quanera.easylipad.search.HttpFlightSearch;
import com.quanera.easylipad.search.HttpFlightSearchCEB;
import com.quanera.easylipad.service.test.FlightSearchFacadeTest;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The searches of FlightSearchFacade, CEB's price lookup and the developer tools against the
 * airline sites stand-in (stubs/airline-sites), as ConfigurationModuleDEV joins them.
 */
public class FlightSearchBackendTest {

	private static AirlineSites sites;

	@BeforeClass
	public static void startSites() throws Exception {
		// Each run starts with an empty responses folder, which
		// searchFacadeMainReadsTheStoredResponse fills.
		System.setProperty("easylipad.responses.dir", Files.createTempDirectory("responses").toString() + "/");
		Guice.createInjector(new ConfigurationModuleDEV());
		// This is the fixed port that search.xml names; start fails if another process holds it.
		sites = AirlineSites.start(AirlineSites.PORT);
	}

	@AfterClass
	public static void stopSites() {
		System.clearProperty("easylipad.responses.dir");
		FlightSearchFacade.TEST_WRITE_RESPONSE = false;
		FlightSearchFacade.TEST_FAKE_RESPONSE = false;
		sites.stop();
	}

	/** A one-way search from MNL to CEB on Monday 28 July 2014 for one adult. */
	private static FlightSearchResult search(String airline) {
		// Calendar months count from 0, so 6 is July.
		return FlightSearchFacade.searchAirline(new FlightSearchRequest(null, airline, "MNL", "CEB", new GregorianCalendar(2014, 6, 28), null, 1, 0));
	}

	/** Unreachable host and 404 give "Error!" (3), a site that does not answer "Timeout!" (2). */
	@Test
	public void failingSitesGiveErrorOrTimeout() throws Exception {
		// The silent socket is bound but never answers, so a search there waits until the read
		// timeout; the closed one frees its port, so a connection there is refused.
		ServerSocket silent = new ServerSocket(0);
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Lowered so the silent case ends after a second; the finally restores 60000 and puts a
		// fresh HttpFlightSearchCEB in place of the redirected one.
		HttpFlightSearch.CONNECTION_READ_TIMEOUT = 1000;
		try {
			assertEquals(3, searchCebAt("http://localhost:" + closed.getLocalPort() + "/ceb").requestStatus);
			assertEquals(2, searchCebAt("http://localhost:" + silent.getLocalPort() + "/ceb").requestStatus);
			// /closed matches none of the contexts AirlineSites creates, so its server answers
			// 404.
			assertEquals(3, searchCebAt("http://localhost:" + AirlineSites.PORT + "/closed").requestStatus);
		} finally {
			HttpFlightSearch.CONNECTION_READ_TIMEOUT = 60000;
			FlightSearchFacade.httpFlightSearchCEB = new HttpFlightSearchCEB();
			silent.close();
		}
	}

	private static FlightSearchResult searchCebAt(final String urlBase) {
		// An instance initializer sets urlBase on this search's configuration; search then goes
		// through this object.
		FlightSearchFacade.httpFlightSearchCEB = new HttpFlightSearchCEB() {
			{
				FlightSearchConfiguration configuration = FlightSearchConfigurationProvider.getAirlineConfig("CEB");
				configuration.urlBase = urlBase;
				setFlightSearchConfiguration(configuration);
			}
		};
		return search("CEB");
	}

	/** The price lookup sends the session cookie of the CEB search; without that session it fails. */
	@Test
	public void cebPriceLookupFailsOutsideTheSessionOfACebSearch() {
		FlightSearchResult.Route.Tariff tariff = search("CEB").getOneWayCollection().get(0).getTariffCollection().get(0);
		// A fresh search lacks the session of the search that made the tariff, so the lookup runs
		// without its cookie.
		FlightSearchFacade.httpFlightSearchCEB = new HttpFlightSearchCEB();
		assertEquals(CebuPacificPriceFacade.ERROR_PARSE, CebuPacificPriceFacade.getPriceWithTaxes(tariff));
	}

	/** A step's request-property elements become the request properties of its connection. */
	@Test
	public void requestPropertiesOfAStepAreRead() {
		ConfigurationFileProvider files = FlightSearchConfigurationProvider.configurationFileProvider;
		// Only while the provider is swapped does PAL's url-path get a request-property element
		// after it; the test expects getAirlineConfig to read the file anew.
		FlightSearchConfigurationProvider.configurationFileProvider = new ConfigurationFileProviderDEV() {
			@Override
			public CharArrayWriter getFlightSearchConfigurationFile() {
				CharArrayWriter search = new CharArrayWriter();
				search.append(super.getFlightSearchConfigurationFile().toString().replace("<url-path>/SearchFlights.do</url-path>",
						"<url-path>/SearchFlights.do</url-path><request-property><name>Accept-Language</name><value>en</value></request-property>"));
				return search;
			}
		};
		try {
			FlightSearchConfiguration.StepConfiguration.ConnectionConfiguration connection = FlightSearchConfigurationProvider.getAirlineConfig("PAL").stepSequence.get(0).connection;
			assertEquals(1, connection.requestProperties.size());
			assertEquals("Accept-Language", connection.requestProperties.get(0).name);
			assertEquals("en", connection.requestProperties.get(0).value);
		} finally {
			FlightSearchConfigurationProvider.configurationFileProvider = files;
		}
	}

	@Test
	public void priceFacadeMainPricesTariffInCebSession() {
		System.setProperty("easylipad.search.live", "true");
		String output;
		try {
			output = printed(new Runnable() {
				public void run() {
					CebuPacificPriceFacade.main();
				}
			});
		} finally {
			// The property and the flag are static and shared, so both are set back even if main
			// throws.
			System.clearProperty("easylipad.search.live");
			FlightSearchFacade.TEST_WRITE_RESPONSE = false;
		}
		assertTrue(output, output.contains("resultCode: 1"));
		// The amount carries grouping commas and two decimals, as AirlineSites writes its totals.
		assertTrue(output, output.contains("priceString=PHP 3,523.00"));
	}

	/**
	 * The developer tool's searches read the stored response of its name from the responses folder,
	 * here with tags that span lines.
	 */
	@Test
	public void searchFacadeMainReadsTheStoredResponse() throws Exception {
		String stored = new String(Files.readAllBytes(Paths.get("src/main/assets/test/response_MIXEDSEG.html")), StandardCharsets.UTF_8);
		// Each "<table id=" is split over two lines before the copy is stored, so the AAZ parse
		// must cope with line breaks inside tags.
		Files.write(Paths.get(System.getProperty("easylipad.responses.dir"), "response_AAZ_MFM-MNL_RETURN_multi-segment.html"),
				stored.replace("<table id=", "<table\nid=").getBytes(StandardCharsets.UTF_8));
		String output;
		try {
			output = printed(new Runnable() {
				public void run() {
					FlightSearchFacadeTest.main("AAZ", "PAL");
				}
			});
		} finally {
			FlightSearchFacade.TEST_FAKE_RESPONSE = false;
			FlightSearchFacade.TEST_FAKE_FILE = null;
		}
		assertTrue(output, output.contains(" ---- AAZ\n"));
		assertTrue(output, output.contains("Number of flights: 1\nNumber of return flights: 2\n"));
		assertTrue(output, output.contains("Number of flights: 2\nNumber of return flights: 1\n"));
	}

	/** Over one route of the routing table: the cache of the table is emptied before and after. */
	@Test
	public void scheduleVerifierPrintsStatistics() throws Exception {
		RoutingEntry[] routes = RoutingTable.scheduledRoutes;
		// The entry names three airlines for MNL-DVO; the real table is restored in finally.
		RoutingTable.scheduledRoutes = new RoutingEntry[] { new RoutingEntry("MNL", "DVO", new String[] { "PAL", "CEB", "AAZ" }) };
		FlightRoutingRulesTest.emptyRouteCaches();
		try {
			String output = printed(new Runnable() {
				public void run() {
					ScheduleVerifier.main();
				}
			});
			// both directions of the route, a one-way and a round trip search at each airline
			assertTrue(output, output.contains("No. of airline requests: 16"));
			// 16 fits 2 directions × 2 trip kinds × 4 searched airlines; the three airlines the
			// entry names give 2 × 2 × 3 = 12 with results, and the fourth gives the other 4.
			assertTrue(output, output.contains("OK - has results: 12"));
			assertTrue(output, output.contains("OK - not configured, zero results: 4"));
		} finally {
			RoutingTable.scheduledRoutes = routes;
			FlightRoutingRulesTest.emptyRouteCaches();
		}
	}

	/** What the run prints to standard output. */
	static String printed(Runnable run) {
		// Restores the old System.out even if run throws; output of other threads during the run
		// is captured too, and the bytes turn into text with the platform's default charset.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
