/*
 * Request holder that carries the flight identifier to price and a fixed airline tag.
 */
package com.quanera.easylipad.service;

public class CebuPacificPriceRequest {

	public static final String airline = "CEBPRICE";
	
	public String skySalesFlightId = null;

	public CebuPacificPriceRequest() {
		super();
	}

}
