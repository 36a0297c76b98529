/*
 * Serializable airport record whose natural order comes from the nested GEOREF comparator. That
 * comparator joins the geoRefs strings in list order, appends the code, and compares the two
 * results as plain strings.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Airport implements Serializable, Comparable<Airport> {

	private static final long serialVersionUID = 1L;

	public String code;
	
	public String name;
	
	public String country;
	
	/**
	 * Package-private, unlike the other fields, so only classes in this package can read or set it
	 * directly.
	 */
	boolean isHub = false;
	
	public List<String> geoRefs = new ArrayList<String>();

	@Override
	public int compareTo(Airport another) {
		// Delegates so that natural ordering and an explicit GEOREF sort always agree.
		return Comparators.GEOREF.compare(this, another);
	}

	@Override
	public String toString() {
		return "Airport [code=" + code + ", name=" + name + ", country="
				+ country + ", isHub=" + isHub + ", geoRefs=" + geoRefs + "]";
	}
	
	public static class Comparators {
		
		public static Comparator<Airport> GEOREF = new Comparator<Airport>() {
			@Override
			public int compare(Airport airport1, Airport airport2) {
				String airport1Compare = buildCompareString(airport1);
				String airport2Compare = buildCompareString(airport2);
				return airport1Compare.compareTo(airport2Compare);
			}
			// Example: geoRefs ["A","B"] and code "XYZ" give "ABXYZ". Because the parts are joined
			// with no separator, ["AB"] and ["A","B"] produce the same prefix and sort alike. An
			// empty list leaves only the code.
			private String buildCompareString(Airport airport) {
				StringBuffer buffer = new StringBuffer();
				for(String geoRef : airport.geoRefs) {
					buffer.append(geoRef);
				}
				// The code goes last, so it breaks ties between airports that have identical geo
				// references.
				buffer.append(airport.code);
				return buffer.toString();
			}
		};
	}
}
