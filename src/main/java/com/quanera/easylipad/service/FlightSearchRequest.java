/*
 * Holds one flight search request: the airline to query, origin and destination airports,
 * departure and return dates, and adult and child passenger counts. A null return date marks a
 * one-way trip, which the search facade checks when naming a recorded response. toString prints
 * every field except request_uuid.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.Calendar;

public class FlightSearchRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	public String request_uuid	= null;

	public String airline;

	public String origin;

	public String destination;

	public Calendar travelDate;

	public Calendar travelDateReturn = null;

	public int noOfPassengersAdult;

	public int noOfPassengersChild;

	public FlightSearchRequest(
	 String request_uuid,
	 String airline,
	 String origin,
	 String destination,
	 Calendar travelDate,
	 Calendar travelDateReturn,
	 int noOfPassengersAdult,
	 int noOfPassengersChild
	 ) {
		super();
		this.request_uuid = request_uuid;
		this.airline = airline;
		this.origin = origin;
		this.destination = destination;
		this.travelDate = travelDate;
		// A null argument leaves the field at its null default, which callers read as a one-way
		// search.
		if (travelDateReturn != null) {
			this.travelDateReturn = travelDateReturn;
		}
		this.noOfPassengersAdult = noOfPassengersAdult;
		this.noOfPassengersChild = noOfPassengersChild;
	}

	@Override
	public String toString() {
		return ""
		 + "FlightSearchRequest [\n"
		 + " airline=" + airline + "\n"
		 + " origin=" + origin + "\n"
		 + " destination=" + destination + "\n"
		 + " travelDate=" + travelDate + "\n"
		 + " travelDateReturn=" + travelDateReturn + "\n"
		 + " noOfPassengersAdult=" + noOfPassengersAdult + "\n"
		 + " noOfPassengersChild=" + noOfPassengersChild + "]";
	}
}
