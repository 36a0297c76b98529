/*
 * Prices one tariff against an existing carrier search session and copies the returned totals into
 * that tariff. getPriceWithTaxes reuses the session held in
 * FlightSearchFacade.httpFlightSearchCEB, so a search must have run first. It writes the response
 * page into a buffer, reads four spans from it with Jsoup, and reports the outcome as one of the
 * int codes below. main is a manual run that loads the DEV configuration, opens a session and
 * prices a sample tariff.
 */
package com.quanera.easylipad.service;

import com.google.inject.Guice;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;
import com.quanera.easylipad.search.HtmlParserUtil;
import com.quanera.easylipad.search.HttpFlightSearchCEBPRICE;
import com.quanera.easylipad.service.test.FlightSearchFacadeTest;

import java.io.CharArrayWriter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CebuPacificPriceFacade {
	
    /**
     * Result codes of getPriceWithTaxes: positive on success, negative on failure.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR_SESSION = -1;
    public static final int ERROR_PARSE = -2;
    public static final int ERROR_PRICE = -3;
    public static final int ERROR_TECH = -4;

	
	/**
	 * Returns ERROR_SESSION without any request when no session is held. Tariff fields are written
	 * only after all four values have been found on the page.
	 */
	public static int getPriceWithTaxes(FlightSearchResult.Route.Tariff tariff) {
		if(FlightSearchFacade.httpFlightSearchCEB == null) {
			return ERROR_SESSION;
		}
		HttpFlightSearchCEBPRICE httpFlightSearchCEBPRICE = new HttpFlightSearchCEBPRICE(
				FlightSearchFacade.httpFlightSearchCEB);
		
		// 50000 is only the initial capacity; CharArrayWriter grows as the response needs.
		CharArrayWriter charArrayWriter = new CharArrayWriter(50000);
		
		CebuPacificPriceRequest priceRequest = new CebuPacificPriceRequest();
		priceRequest.skySalesFlightId = tariff.skySalesFlightId;
		try {
			httpFlightSearchCEBPRICE.search(priceRequest, charArrayWriter);

            String skySalesTariffBase = null;
            String skySalesTaxesAndFees = null;
            String skySalesPrice = null;
            String skySalesPriceCurrency = null;

			Document doc = Jsoup.parse(charArrayWriter.toString());
	        Elements skySalesTariffBaseElements = doc.select("span[id=faresSubTotal]");
	        Elements skySalesTaxesAndFeesElements = doc.select("span[id=taxesFaresTotal]");
	        Elements skySalesPriceElements = doc.select("span[id=overallTotal]");
	        Elements skySalesCurrencyElements = doc.select("span[id=overallTotalCurrencyCode]");
	        
	        // Each loop keeps the trimmed text of the first matching span only, and later matches
	        // are ignored.
	        for (Element element : skySalesTariffBaseElements) {
	        	skySalesTariffBase = element.text().trim();
	        	break;
	        }
	        for (Element element : skySalesTaxesAndFeesElements) {
	        	skySalesTaxesAndFees = element.text().trim();
	        	break;
	        }
	        for (Element element : skySalesPriceElements) {
	        	skySalesPrice = element.text().trim();
	        	break;
	        }
	        for (Element element : skySalesCurrencyElements) {
	        	skySalesPriceCurrency = element.text().trim();
	        	break;
	        }
	        // All four values must be present and non-empty; otherwise the method returns before
	        // the tariff is touched.
	        if (skySalesTariffBase == null || skySalesTariffBase.length() == 0
	                || skySalesTaxesAndFees == null || skySalesTaxesAndFees.length() == 0
	                || skySalesPrice == null || skySalesPrice.length() == 0
	                || skySalesPriceCurrency == null || skySalesPriceCurrency.length() == 0) {
	            return ERROR_PARSE;
	        }
	        
	        // Each string is the currency code, a space and the page's amount text. These strings
	        // are then handed to the shared price parser through the tariff.
	        tariff.priceString = skySalesPriceCurrency + " " + skySalesPrice;
            tariff.skySalesTariffBaseString = skySalesPriceCurrency + " " + skySalesTariffBase;
            tariff.skySalesTaxesAndFeesString = skySalesPriceCurrency + " " + skySalesTaxesAndFees;
	        HtmlParserUtil.parseTariffPrice(tariff);
            
		} catch (Exception e) {
        	// Any exception from the request, the HTML parsing or the price parser is printed and
        	// mapped to ERROR_TECH, and fields set before the failure stay set.
        	e.printStackTrace();
        	return ERROR_TECH;
		}

		return SUCCESS;
	}
	
	
	/**
	 * The configuration and session search run first, because pricing returns ERROR_SESSION when
	 * no session exists.
	 */
	public static void main(String ... args) {
		
		// configure with the DEV set of parameters
		Guice.createInjector(new ConfigurationModuleDEV());
		
		// get an open session
		FlightSearchFacadeTest.main("CEB");
		
		// prepare the tariff
		FlightSearchResult.Route.Tariff tariff = new FlightSearchResult.Route.Tariff(
				"test-tariff",
				"EUR 999.11");
		
		// Fixed sample identifier, sent as the request's skySalesFlightId.
		tariff.skySalesFlightId="2~E~~ERP~5501~~1~X^1~G~~GRP~5501~~1~|5J~ 552~ ~~CEB~07/10/2014 03:00~MNL~07/10/2014 04:20~^5J~ 955~ ~~MNL~07/10/2014 10:00~DVO~07/10/2014 12:00~";

		
		int resultCode = getPriceWithTaxes(
				tariff);
		
		
		System.out.println("   resultCode: " + resultCode);
		System.out.println("   updated tariff: " + tariff);
	}

}
