/*
 * Serializable airport pair together with the carriers serving it. Ordering uses only the first
 * airport's georef order, so airport2 and airlines never affect how pairs sort.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlightRouting implements Serializable, Comparable<FlightRouting> {
	
	private static final long serialVersionUID = 1L;

	public Airport airport1;

	public Airport airport2;

	public List<Airline> airlines = new ArrayList<Airline>();

	@Override
	public int compareTo(FlightRouting another) {
		return airport1.compareTo(another.airport1);
	}

}
