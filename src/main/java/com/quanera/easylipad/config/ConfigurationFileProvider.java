/*
 * Supplies configuration text: each getter returns a whole file's content in a CharArrayWriter,
 * which callers turn into a string and parse, while fake search responses are both stored and
 * fetched under a caller-chosen key.
 */
package com.quanera.easylipad.config;

import java.io.CharArrayWriter;

public interface ConfigurationFileProvider {

	public static final String CONF_FILE_NAME_ROUTING 		= "routing.xml";
	public static final String CONF_FILE_NAME_AIRLINE 		= "airlines.xml";
	public static final String CONF_FILE_NAME_AIRPORT 		= "airports.xml";
	public static final String CONF_FILE_NAME_SEARCH 		= "search.xml";
	
	public CharArrayWriter getRoutingConfigurationFile();

	public CharArrayWriter getAirlineConfigurationFile();

	public CharArrayWriter getAirportConfigurationFile();

	public CharArrayWriter getFlightSearchConfigurationFile();

	/**
	 * Returns a stored fake search response, looked up by its key.
	 */
	public CharArrayWriter getFlightSearchFakeResponseFile(String key);
	
	/**
	 * Stores a response under the same key that getFlightSearchFakeResponseFile takes to return
	 * it.
	 */
	public void writeFlightSearchFakeResponseFile(String key, CharArrayWriter writer);
}
