/*
 * Turns a FlightSearchRequest into the route, passenger and date values that the airline form
 * builders post. The constructor copies the request fields and marks the search as a round trip
 * exactly when a return date is present. The public getters render the departure or return
 * Calendar through private formatters for a two-digit day, a two-digit one-based month and the
 * year, and combine them into yyyy-MM, yyyy-MM-dd or MM/dd/yyyy.
 */
package com.quanera.easylipad.search;

import com.quanera.easylipad.service.FlightSearchRequest;

import java.util.Calendar;

public class HttpSearchParameters {
	/**
	 * The SKY values feed the OneWay/RoundTrip form fields and the PAL values feed the "OW"/"RT"
	 * tripType field.
	 */
	public static String TRAVEL_TYPE_SKY_ONEWAY = "OneWay";
	public static String TRAVEL_TYPE_SKY_ROUNDTRIP = "RoundTrip";
	
	public static String TRAVEL_TYPE_PAL_ONEWAY = "OW";
	public static String TRAVEL_TYPE_PAL_ROUNDTRIP = "RT";	

	/**
	 * Prefixed to both one-digit days and one-digit months to make them two characters.
	 */
	public static String MONTH_STRING_PREFIX = "0";
	
	public String airline;
	/**
	 * Package-private, so the form builders in this package read these fields directly.
	 */
	String origin;
	String destination;
	boolean isRoundtrip = false;
	int noOfPassengers_ADULT = 0;
	int noOfPassengers_CHILD = 0;
	
	/**
	 * Holds the request's Calendar reference as given, so later changes to that object show up in
	 * every getter.
	 */
	private Calendar departureDate;
	private Calendar returnDate;
	
	public HttpSearchParameters( FlightSearchRequest flightSearchRequest ) {
		airline = flightSearchRequest.airline;
		origin = flightSearchRequest.origin;
		destination = flightSearchRequest.destination;
		noOfPassengers_ADULT = flightSearchRequest.noOfPassengersAdult;
		noOfPassengers_CHILD = flightSearchRequest.noOfPassengersChild;
		departureDate = flightSearchRequest.travelDate;
		// A non-null return date is the only thing that makes the search a round trip, and the
		// form builders branch on isRoundtrip.
		if( flightSearchRequest.travelDateReturn != null ) {
			returnDate = flightSearchRequest.travelDateReturn;
			isRoundtrip = true;
		}
		else {
			returnDate = null;
			isRoundtrip = false;
		}
	}
	
	public String getDepartureDate_DayAsString() {
		return getFormattedDay( departureDate );
	}

	public String getDepartureDate_MonthAsString() {
		return getFormattedMonth( departureDate );
	}

	public String getDepartureDate_YearAsString() {
		return getFormattedYear( departureDate );
	}

	public String getDepartureDate_MonthYearAsString() {
		return getFormattedDate_Format1( departureDate, false );
	}
	
	public String getDepartureDate_AsString() {
		return getFormattedDate_Format1( departureDate, true );
	}
	
	public String getDepartureDate_AsString2() {
		return getFormattedDate_Format2( departureDate );
	}
	
	/**
	 * Call these only when isRoundtrip is true: returnDate is null otherwise, and every formatter
	 * calls get on it, which throws NullPointerException.
	 */
	public String getReturnDate_DayAsString() {
		return getFormattedDay( returnDate );
	}

	public String getReturnDate_MonthAsString() {
		return getFormattedMonth( returnDate );
	}

	public String getReturnDate_YearAsString() {
		return getFormattedYear( returnDate );
	}
	
	public String getReturnDate_MonthYearAsString() {
		return getFormattedDate_Format1( returnDate, false );
	}

	public String getReturnDate_AsString() {
		return getFormattedDate_Format1( returnDate, true );
	}
	
	public String getReturnDate_AsString2() {
		return getFormattedDate_Format2( returnDate );
	}
	
	private static String getFormattedDay( Calendar calendar ) {
		String gregDayAsString = Integer.toString( calendar.get( Calendar.DAY_OF_MONTH ) );
		// Day 7 becomes "07" and day 15 stays "15".
		return (calendar.get( Calendar.DAY_OF_MONTH ) < 10) ? MONTH_STRING_PREFIX + gregDayAsString : gregDayAsString;
	}

	private static String getFormattedMonth( Calendar calendar ) {
		// Calendar.MONTH counts from 0, so one is added. The pad test on the raw index (< 9)
		// covers months 1 to 9; for example, index 8 gives "09" and index 9 gives "10".
		String gregMonthAsString = Integer.toString( calendar.get( Calendar.MONTH ) + 1 );
		return (calendar.get( Calendar.MONTH ) < 9) ? MONTH_STRING_PREFIX + gregMonthAsString : gregMonthAsString;
	}

	private static String getFormattedYear( Calendar calendar ) {
		return String.valueOf( calendar.get( Calendar.YEAR ) );
	}
	
	// yyyy-MM, or yyyy-MM-dd when the day is included
	private static String getFormattedDate_Format1( Calendar calendar, boolean includeDay ) {
		// The year is not padded, and the month and day reuse the two-digit formatters; for
		// example, month index 11 and day 1 give "yyyy-12", or "yyyy-12-01" with the day.
		StringBuilder dateString = new StringBuilder();
		
		dateString.append( getFormattedYear( calendar ) );
		dateString.append( "-" );
		dateString.append( getFormattedMonth( calendar ) );
		
		if( includeDay )  {
			dateString.append( "-" );
			dateString.append( getFormattedDay( calendar ) );
		}
		
		return dateString.toString();
	}

	// MM/dd/yyyy
	private static String getFormattedDate_Format2( Calendar calendar ) {
		// This uses the same padding as the day and month getters; for example, month index 0 and
		// day 9 give "01/09/yyyy".
		return getFormattedMonth( calendar ) + "/" + getFormattedDay( calendar )  + "/" + getFormattedYear( calendar );
	}
}
