/*
 * Holds one booked trip as plain serializable data: the itinerary keeps identity, status, agent
 * contact details and booking code, and owns lists of flight routes and passengers, each route
 * owning its flight segments. Child records refer back to their parent through the FK_ id fields.
 * The route, segment and passenger lists are transient, so Java serialization carries only the
 * scalar fields. Itineraries sort by booking timestamp through compareTo.
 */
package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Itinerary implements Serializable, Comparable<Itinerary> {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Codes stored in booking_status; a new itinerary starts at STATUS_ACTIVE.
	 */
	public static final int STATUS_ACTIVE = 0;
	public static final int STATUS_SUBMITTED = 1;
	public static final int STATUS_ASSIGNED = 2;
	public static final int STATUS_PENDING = 3;
	public static final int STATUS_SCHEDULED = 4;
	public static final int STATUS_CANCELLED = 5;
	public static final int STATUS_HISTORY = 6;
	
	/**
	 * Stays null until an id is assigned to the record.
	 */
	public Long _id = null;
	public String booking_uuid;
	public Date booking_timestamp;
	public Integer booking_status = STATUS_ACTIVE;

	public String assigned_agent_name;
	public String assigned_agent_email_public;
	public String assigned_agent_phone;
	
	public String booking_code;
	
	
	/**
	 * Default serialization skips these lists, and when an Itinerary is read back they are null
	 * rather than empty, because field initializers do not run for a deserialized Serializable
	 * class.
	 */
	public transient List<FlightRoute> flightRoutes = new ArrayList<Itinerary.FlightRoute>();
	public transient List<Passenger> passengers = new ArrayList<Itinerary.Passenger>();


	/**
	 * Orders itineraries by booking timestamp; the difference is clamped to the int range
	 * so that the comparison stays consistent.
	 */
	@Override
	public int compareTo(Itinerary another) {
		// If either timestamp is null, the result stays 0, so that itinerary compares equal to any
		// other.
		int result = 0;

		if ((booking_timestamp != null) && (another.booking_timestamp != null)) {
			// Example: timestamps 3,000,000,000 ms apart give a diff above Integer.MAX_VALUE, so
			// the result is clamped to MAX_VALUE; a plain cast would wrap to a negative number and
			// reverse the order.
			final long diff = (booking_timestamp.getTime() - another.booking_timestamp.getTime());

			if (diff < Integer.MIN_VALUE) {
				result = Integer.MIN_VALUE;
			}
			else if (diff > Integer.MAX_VALUE) {
				result = Integer.MAX_VALUE;
			}
			else {
				result = (int) diff;
			}
		}

		return result;
	}




	
	/**
	 * Named "Route" because it only represent either the outgoing or the returning part of a booking
	 */
	public static class FlightRoute implements Serializable {
		
		private static final long serialVersionUID = 1L;

		public Long _id = null;
		public Long FK_itineraryId = null;

		public String origin;
		public String destination;
		public Date selectedTravelDate;

		public String tariff_name;
		public String tariff_price_unparsed;
		/**
		 * Primitive int, so it reads 0 when never set, unlike the nullable parsed times in
		 * FlightSegment.
		 */
		public int tariff_price_parsed;
		public String tariff_price_parsed_currency;
		
		/**
		 * Transient like the itinerary's lists: a deserialized route has null segments.
		 */
		public transient List<FlightSegment> segments = new ArrayList<Itinerary.FlightRoute.FlightSegment>();

		
		public static class FlightSegment implements Serializable {
			
			private static final long serialVersionUID = 1L;

			/** see {@link FlightRoute}, part of "compound key" */
			public Long FK_flightRouteId;
			
			public String flightNo;
			
			public String takeOff_airport;
			public String takeOff_localTime_unparsed;
			public Integer takeOff_localTime_parsed;
			public String takeOff_utcTime_unparsed;

			public String landing_airport;
			public String landing_localTime_unparsed;
			public Integer landing_localTime_parsed;
			public String landing_utcTime_unparsed;

			public String carrier;
			public String altCarrier;
		}
	}
	

	
	
	public static class Passenger implements Serializable {
		
		private static final long serialVersionUID = 1L;

		public static final int BAGGAGE_CLASS_ZERO = 0;
		public static final int BAGGAGE_CLASS_15 = 15;
		public static final int BAGGAGE_CLASS_25 = 25;
		public static final int BAGGAGE_CLASS_45 = 45;
		
		public Long _id = null;
		public Long FK_itineraryId = null;

		public String name_first;
		public Date date_of_birth;
		public String name_middle;
		public String name_last;
		public String salutation;
		public String nationality;
		public String ident_number;
		public String ident_type;
		public Date ident_expiry_date;
		
		/**
		 * Starts at BAGGAGE_CLASS_ZERO until another of the constants above is set.
		 */
		public Integer baggage_class = BAGGAGE_CLASS_ZERO;
		
		@Override
		public String toString() {
			// Plain concatenation, so any unset part prints as "null".
			return salutation + " " + name_last + ", " + name_first;
		}
	}
}
