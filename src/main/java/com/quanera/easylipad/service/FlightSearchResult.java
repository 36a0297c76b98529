package com.quanera.easylipad.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * Implements <code>Serializable</code> to enable marshalling between activities
 * <p>
 * Holds two collections, one for going <code>Booking<code>s, one for return
 * <code>Booking<code>s.
 * As it is possible that the user selects a return <code>Booking<code> which involves the same airplanes for ascent and descent,
 * creating a redundant second set of a more or less identical routes for return <code>Booking<code>s is deliberately accepted here
 * (even if it looks like it at first sight ;-)
 * This solution enables the easiest possible access to working with  and displaying these data separately.
 * 
 * {@link #REQUEST_STATUS_UNKNOWN}
 * 
 *
 */
public class FlightSearchResult implements Serializable {

	
	private static final long serialVersionUID = 1L;

	public static final int DIRECTION_ONEWAY = 1;
	public static final int DIRECTION_RETURN = 2;
	
	/**
	 * Starts as UNKNOWN; nothing in this class changes it, so it stays UNKNOWN until a caller
	 * assigns another status.
	 */
	public static final int REQUEST_STATUS_UNKNOWN = 0;
	public static final int REQUEST_STATUS_OK = 1;
	public static final int REQUEST_STATUS_TIMEOUT = 2;
	public static final int REQUEST_STATUS_ERROR = 3;
	
	public FlightSearchRequest flightSearchRequest;

	public int requestStatus = REQUEST_STATUS_UNKNOWN;
	
	
	private List<Route> oneWayCollection = new ArrayList<Route>();
	private List<Route> returnCollection = new ArrayList<Route>();
	
	
	// Constructor
	public FlightSearchResult(FlightSearchRequest flightSearchRequest) {
		this.flightSearchRequest = flightSearchRequest;
	}

	
	// Getters
	public List<Route> getOneWayCollection() {
		// Returns the list held by this result, so changes the caller makes to it alter this
		// result.
		return oneWayCollection;
	}
	public List<Route> getReturnCollection() {
		return returnCollection;
	}
	
	
	// Methods
	public Route addNewRoute(final int direction) {
		// The route is created before the direction is checked. An unknown flag throws
		// IllegalArgumentException and the route is added to neither list; otherwise the empty
		// route is appended first and the caller fills in the returned instance.
		Route route = new Route();
		
		switch (direction) {
	
			case DIRECTION_ONEWAY:
				oneWayCollection.add(route);
				break;
			case DIRECTION_RETURN:
				returnCollection.add(route);
				break;
			default:
				throw new IllegalArgumentException("Unknown direction flag: " + direction);
		}
		
		return route;
	}

	@Override
	public String toString() {
		return new StringBuilder("\nFlightSearchResult")
		.append("\n [flightSearchRequest=")
		.append(flightSearchRequest)
		.append("]\n")
		.append("\n oneWayCollection=").append(oneWayCollection)
		.append("\n\n returnCollection=").append(returnCollection)
		.append("\n ]")
		.toString();
	}




	/**
	 * single <code>Booking<code> from origin to destination.
	 * <p>
	 * Survey of the structure: A <code>Booking<code> contains
	 *    at least one <code>Segment<code>
	 *       and at least one <code>Tariff<code> that applies to all <code>Segment<code>' of the <code>Booking<code>
	 *          The <code>Tariff<code> always contains the total travel price. (per person and one way)
	 * <p>
	 * The <code>Booking<code> is the same for all the <code>Tariff<code> (time, airline), only prices (ticket+extras) vary.
	 */
	public static class Route implements Serializable, Comparable<Route>  {
		
		private static final long serialVersionUID = 1L;
		
		public String origin;
		public String destination;
		
		private Tariff lowestTariff = null;
		
		private List<Segment> segmentCollection = new ArrayList<Segment>();
		private List<Tariff> tariffCollection = new ArrayList<Tariff>();

		
		// Getters
		public List<Segment> getSegmentCollection() {
			return segmentCollection;
		}
		
		public List<Tariff> getTariffCollection() {
			return tariffCollection;
		}
		
		
		// Methods
		public Segment addNewSegment() {
			Segment segment = new Segment();
			segmentCollection.add(segment);
			return segment;
		}
		
		/**
		 * Tariffs can be added only until getLowestTariff has memoized a result; after that this
		 * throws IllegalStateException.
		 */
		public Tariff addNewTariff(String tariffName, String priceString) {
			// the lowestTariff is already memoized, new tariffs are not allowed any more:
			if (lowestTariff != null) {
				throw new IllegalStateException("Cannot accept new tariff, lowest tariff already calculated.");
			}
			Tariff tariff = new Tariff(tariffName, priceString);
			tariffCollection.add(tariff);
			return tariff;
		}
		
		/**
		 * Sorts the tariff list in place by price, so the order seen through getTariffCollection
		 * changes as a side effect. Returns null when there are no tariffs or the cheapest price
		 * is not positive, and then caches nothing, so tariffs can still be added. A positive
		 * cheapest price is cached and returned from then on without sorting again.
		 */
		public Tariff getLowestTariff() {
			if (this.lowestTariff != null) {
				return lowestTariff;
			}
			else {
				if (getTariffCollection().size() == 0) {
					return null;
				}
				// return minimal price
				else {
					Collections.sort(getTariffCollection(), Tariff.Comparators.PRICE);
					// if lowest is 0, the price is not yet known
					Tariff cheapestTariff = getTariffCollection().get(0);
					if ((cheapestTariff.priceInt == null) || (cheapestTariff.priceInt <= 0)) {
						return null;
					}
					else {
						// store in memoization:
						this.lowestTariff = cheapestTariff;
						return lowestTariff;
					}
				}
			}
		}

		
		/**
		 * The natural order is by local take-off time of the first segment, as in
		 * Comparators.TIME.
		 */
		@Override
		public int compareTo(Route aThat) {
			// default sorts times
			return Route.Comparators.TIME.compare(this, aThat);
		}

		
		// static nested classes
		public static class Comparators {
			/**
			 * Ascending by lowest tariff price. A route with no lowest tariff, for example with no
			 * tariffs or a cheapest price of 0, sorts after every route that has one. Comparing may
			 * sort each route's tariff list and memoize its lowest tariff.
			 */
			public static Comparator<Route> PRICE = new Comparator<Route>() {
	            @Override
	            public int compare(Route routeA, Route  routeB) {
	            	Tariff lowestTariffOfA = routeA.getLowestTariff();
	            	Tariff lowestTariffOfB = routeB.getLowestTariff();
	            	boolean unpricedA = (lowestTariffOfA == null) || (lowestTariffOfA.priceInt == null);
	            	boolean unpricedB = (lowestTariffOfB == null) || (lowestTariffOfB.priceInt == null);
	            	if (unpricedA || unpricedB) {
	            		return (unpricedA ? 1 : 0) - (unpricedB ? 1 : 0);
	            	}
	            	else {
	            		return lowestTariffOfA.priceInt - lowestTariffOfB.priceInt;
	            	}
	            }
	        };

	        /**
	         * Ascending by localTimeInt of the first segment's take-off. A route without segments
	         * compares equal to every route. The field takeOff is read directly, so it must be set
	         * on the first segment of both routes.
	         */
	        public static Comparator<Route> TIME = new Comparator<Route>() {
				@Override
				public int compare(Route routeA, Route routeB) {
					if ((routeA.segmentCollection.size() <= 0) || (routeB.segmentCollection.size() <= 0)) {
						return 0;
					}
					else {
						return (routeA.segmentCollection.get(0).takeOff.localTimeInt - routeB.segmentCollection.get(0).takeOff.localTimeInt);
					}
				}
	        };
	    }

		
		@Override
		public String toString() {
			return new StringBuilder("\n\t Route=[")
			.append("\n\t\t origin=").append(origin)
			.append("\n\t\t destination=").append(destination)
			.append("\n\t\t segmentCollection=").append(segmentCollection)
			.append("\n\t\t tariffCollection=").append(tariffCollection)
			.append("\n\t\t ]")
			.toString();
		}




		/**
		 * <p>
		 * One line of a <code>Booking<code>, a complete origin-destination ascent
		 * or descent including take off time and airport.
		 */
		public static class Segment implements Serializable {
			
			private static final long serialVersionUID = 1L;
			
			public String carrier;
			public String flightNo;
			public String durationOfTravel;
			public String altCarrier = null;

			public AirportAndTime takeOff;
			public AirportAndTime landing;

			/**
			 * Creates the take-off entry on first access. Until then the field stays null, and
			 * toString prints it as null.
			 */
			public AirportAndTime getTakeOff() {
				if (takeOff == null)
					takeOff = new AirportAndTime();
				return takeOff;
			}

			/**
			 * Created lazily, like getTakeOff.
			 */
			public AirportAndTime getLanding() {
				if (landing == null)
					landing = new AirportAndTime();
				return landing;
			}


			@Override
			public String toString() {
				return new StringBuilder("\n\t\t Segment [")
				.append("\n\t\t\t flightNo=").append(flightNo)
				.append("\n\t\t\t takeOff=").append(takeOff)
				.append("\n\t\t\t landing=").append(landing)
				.append("\n\t\t\t altCarrier=").append(altCarrier)
				.append("\n\t\t\t durationOfTravel=").append(durationOfTravel)
				.append("\n\t\t\t ]")
				.toString();
			}

            
			/**
			 * Inner class: each instance holds its enclosing Segment and is created through it, as
			 * getTakeOff and getLanding do.
			 */
			public class AirportAndTime implements Serializable {
				
				private static final long serialVersionUID = 1L;
				
				public String airport;
				public String localTimeString;
				/**
				 * Neither setData nor setLocalTime updates this value. It stays 0 unless assigned
				 * directly, and Route.Comparators.TIME reads only this field.
				 */
				public int localTimeInt = 0;
				public String utcTimeString;
				
				public void setData(String theAirportString, String theTimeString) {
					airport = theAirportString;
					localTimeString = theTimeString;
				}
				public void setAirport(String theAirportString) {
					airport = theAirportString;
				}
				public void setLocalTime(String theTimeString) {
					localTimeString = theTimeString;
				}
				
				@Override
				public String toString() {
					return new StringBuilder("[")
					.append("airport=").append(airport)
					.append(", localTimeString=").append(localTimeString)
					.append(", localTimeInt=").append(localTimeInt)
					.append("]")
					.toString();
				}
			}
		}




		/**
		 * <p>
		 * A distinct KPI of <code>Booking<code>s: the price.
		 * All <code>Segment<code>s of the <code>Booking<code> are priced at this cost.
		 */
		public static class Tariff implements Serializable, Comparable<Tariff> {
			
			private static final long serialVersionUID = 1L;
			
			public String name = "";
			public String priceString;
			
			/**
			 * Null until a numeric price is assigned; Comparators.PRICE takes null as 0.
			 */
			public Integer priceInt = null;
			public String priceCurrency = null;
			
			public String originalPriceString;
			
			public String skySalesFlightId = null;
			
			public boolean skySalesPriceFinal = false;
			public String skySalesTariffBaseString;
			public String skySalesTaxesAndFeesString;
			
			private List<PriceUpdateObserver> priceUpdateObservers = new ArrayList<Tariff.PriceUpdateObserver>(); 
			
			
			// Constructor
			public Tariff(String name, String priceString) {
				this.name = name;
				this.priceString = priceString;
			}


			// Methods
			public boolean needsUpdateForTaxes() {
				// True only when a flight id is present and the price is not yet marked final.
				return ((skySalesFlightId != null) && (skySalesPriceFinal == false));
			}
			
			public void registerPriceUpdateObserver(PriceUpdateObserver priceUpdateObserver) {
				// Kept in registration order. Registering the same observer twice adds it twice,
				// and unregistering removes only its first occurrence.
				priceUpdateObservers.add(priceUpdateObserver);
			}
			
			public void unregisterPriceUpdateObserver(PriceUpdateObserver priceUpdateObserver) {
				priceUpdateObservers.remove(priceUpdateObserver);
			}
			
			public List<PriceUpdateObserver> getPriceUpdateObservers() {
				return priceUpdateObservers;
			}
			
			
			@Override
			public int compareTo(Tariff aThat) {
				// default sorts price
				return Tariff.Comparators.PRICE.compare(this, aThat);
			}

			
			@Override
			public String toString() {
				return new StringBuilder("\n\t\t Tariff [=")
				.append("\n\t\t\t name=").append(name)
				.append("\n\t\t\t priceString=").append(priceString)
				.append("\n\t\t\t priceInt=").append(priceInt)
				.append("\n\t\t\t priceCurrency=").append(priceCurrency)
				.append("\n\t\t\t originalPriceString=").append(originalPriceString)
				.append("\n\t\t\t skySalesFlightId=").append(skySalesFlightId)
				.append("\n\t\t\t skySalesPriceFinal=").append(skySalesPriceFinal)
				.append("\n\t\t\t skySalesTariffBaseString=").append(skySalesTariffBaseString)
				.append("\n\t\t\t skySalesTaxesAndFeesString=").append(skySalesTaxesAndFeesString)
				.append("]")
				.toString();
			}


			// static nested classes
			public static class Comparators {
				public static Comparator<Tariff> PRICE = new Comparator<Tariff>() {
		            @Override
		            public int compare(Tariff tariffA, Tariff tariffB) {
		            	// Ascending by price. Example: comparing 120 with 95 gives 25, so the 95
		            	// tariff sorts first.
		            	// A price not yet assigned counts as 0, not yet known.
		            	return (tariffA.priceInt == null ? 0 : tariffA.priceInt) - (tariffB.priceInt == null ? 0 : tariffB.priceInt);
		            }
		        };
		    }

			
			public interface PriceUpdateObserver {
				public void notifyPriceChanged(Tariff changedTariff);
			}
		}
	}
}
