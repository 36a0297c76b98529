/*
 * Builds a FlightSearchConfiguration for one airline from the search configuration file, which is
 * read and parsed again on every call. The search-config element whose airline attribute matches
 * gives the base URL and a flow listing step ids in order. Each step id is then looked up among
 * the step-config elements to fill that step's connection, request and response parts. The result
 * is null when the injected provider is unset or reading fails.
 */
package com.quanera.easylipad.config;

import com.google.inject.Inject;

import java.io.CharArrayWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FlightSearchConfigurationProvider {

	public final static String	CONF_CHARSET = "UTF-8";
	public final static String	CONF_BASE_URI = "";
	
	@Inject
	public static ConfigurationFileProvider configurationFileProvider;

	public static void main(String... args) {
	}
	
	public static FlightSearchConfiguration getAirlineConfig(String airlineCode) {

		FlightSearchConfiguration flightSearchConfig = new FlightSearchConfiguration();

		Document document = null;
		try {
			CharArrayWriter configWriter = configurationFileProvider.getFlightSearchConfigurationFile();
			document = Jsoup.parse(configWriter.toString());
		} catch (NullPointerException e) {
			System.out.println(FlightSearchConfigurationProvider.class.getSimpleName() + ": Configuration file provider not available.");
			return null;
		} catch (Exception e) {
			System.out.println(FlightSearchConfigurationProvider.class.getSimpleName() + ": Exception while reading config file: " + e.toString());
			return null;
		}

		// The code is pasted into an attribute selector. A code with no matching search-config
		// gives an empty selection, and first() then returns null, so a NullPointerException
		// propagates from the next line.
		Elements airlineConfig = document.select("search-config[airline=" + airlineCode + "]");
		flightSearchConfig.urlBase =  airlineConfig.select("url-base").first().text();
		
		// Only the first flow element counts. Its step texts, in document order, set the step
		// sequence, and each text also serves as the id for looking up that step's step-config.
		Elements stepIds = airlineConfig.select("flow").first().select("step");
		for (Element stepId : stepIds) {
			FlightSearchConfiguration.StepConfiguration nextStep = flightSearchConfig.addStep(stepId.text());
			
			// A step id that appears twice in the flow adds two steps filled from the same first
			// matching step-config.
			Element stepConfig = airlineConfig.select("step-config[id=" + stepId.text() + "]").first();
			Element connectionConfig = stepConfig.select("connection").first();
			Element requestConfig = stepConfig.select("request").first();
			Element responseConfig = stepConfig.select("response").first();
		
			nextStep.connection.type = connectionConfig.select("type").first().text();
			nextStep.connection.urlPath =  connectionConfig.select("url-path").first().text();
			// Each request-property needs name and value children, and they are added in document
			// order.
			Elements requestPropertyConfigs = connectionConfig.select("request-property");
			for (Element requestPropertyConfig : requestPropertyConfigs) {
				nextStep.connection.addRequestProperty(requestPropertyConfig.select("name").first().text(), requestPropertyConfig.select("value").first().text());
			}
			
			nextStep.request.type = requestConfig.select("type").first().text();
			Elements postParamConfigs = requestConfig.select("post-param");
			for (Element postParamConfig : postParamConfigs) {
				nextStep.request.addPostParameter(postParamConfig.select("name").first().text(), postParamConfig.select("value").first().text());
			}
			
		    nextStep.response.processingInstruction = responseConfig.select("instruction").first().text();
			Elements testStrings = responseConfig.select("teststring");
			for (Element testString : testStrings) {
				// The id comes from the teststring attribute (empty if absent) and the value from
				// its text.
				nextStep.response.addTestString(testString.attr("id"), testString.text());
			}
		}

		return flightSearchConfig;
	}

}
