/*
 * Static persistence layer for itineraries, their flight routes, flight segments and passengers,
 * saved person details and payment calculations. It works through two static fields that the
 * application assigns at startup, so nothing here can run before that. Every write runs between
 * beginTransaction, setTransactionSuccessful and endTransaction, so a failure part way through
 * rolls back the whole step. Most write failures surface as IllegalStateException. Child rows
 * point to their parent through FK_ columns: saveItinerary writes a parent first to learn its id,
 * resolveItineraryRelations reads children back by those ids, and deleteItinerary removes children
 * before the parent.
 */
package com.quanera.easylipad.app;

import android.database.sqlite.SQLiteDatabase;

import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import java.util.Arrays;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

public class DataAccess {

	/**
	 * Writable database opened at application startup; here it is used only for transaction
	 * control, while reads and writes go through databaseCompartment.
	 */
	public static SQLiteDatabase database;

	/**
	 * Cupboard compartment bound to database; every query, put and delete here goes through it.
	 */
	public static DatabaseCompartment databaseCompartment;

	public static Itinerary getItinerary(Long itineraryId) {
		// Looks up only the itinerary row by primary key; passengers, routes and segments are read
		// separately by resolveItineraryRelations.
		return databaseCompartment.get(Itinerary.class, itineraryId);
	}

	public static List<Itinerary> getItineraries() {
		return databaseCompartment.query(Itinerary.class).list();
	}

	/**
	 * There is just one active itinerary; a new one is created and saved if none exists.
	 */
	public static Itinerary getActiveItinerary(){
		Itinerary activeItinerary = null;

		List<Itinerary> activeItineraries = databaseCompartment
				.query(Itinerary.class)
				.withSelection("booking_status = " + Itinerary.STATUS_ACTIVE)
				.list();

		// More than one active row breaks the single-active rule, so every active row is deleted
		// and activeItinerary stays null, which leads to a fresh one below; e.g. 2 found gives 2
		// deleted and 1 new saved.
		if(activeItineraries.size() > 1){
			try{
				database.beginTransaction();
				databaseCompartment.delete(Itinerary.class, "booking_status = " + Itinerary.STATUS_ACTIVE, new String[0]);
				database.setTransactionSuccessful();
			}catch(Exception e){
				throw new IllegalStateException("Multiple active itineraries, failed to delete. This is a non-recoverable error state.");
			}finally{
				database.endTransaction();
			}

		}else if(activeItineraries.size() == 1){
			activeItinerary = activeItineraries.get(0);
		}

		// Reached when none was found or after the cleanup above; saveItinerary assigns _id, so
		// the returned itinerary is already stored.
		if(activeItinerary == null){
			activeItinerary = new Itinerary();
			DataAccess.saveItinerary(activeItinerary);
		}

		return activeItinerary;
	}

	/**
	 * Fills passengers and flightRoutes by FK_itineraryId, then each route's segments by
	 * FK_flightRouteId; itinerary._id must already be set, as it is after getItinerary or
	 * saveItinerary.
	 */
	public static void resolveItineraryRelations(Itinerary itinerary){
		itinerary.passengers = databaseCompartment.query(Itinerary.Passenger.class)
				.withSelection("FK_itineraryId = " + itinerary._id).list();

		itinerary.flightRoutes = databaseCompartment.query(Itinerary.FlightRoute.class)
				.withSelection("FK_itineraryId = " + itinerary._id).list();

		for(Itinerary.FlightRoute flightRoute : itinerary.flightRoutes){
			flightRoute.segments = databaseCompartment.query(Itinerary.FlightRoute.FlightSegment.class)
					.withSelection("FK_flightRouteId = " + flightRoute._id).list();
		}
	}

    /**
     * Writes only the itinerary row; routes, segments and passengers are left untouched, unlike
     * saveItinerary.
     */
    public static Itinerary saveItineraryStatus(Itinerary itinerary){
        try{
            database.beginTransaction();
            databaseCompartment.put(itinerary);
            database.setTransactionSuccessful();
        } catch(Exception e){
            throw new IllegalStateException("Failed to update the itinerary. This is a non-recoverable error state.");
        }finally {
            database.endTransaction();
        }

        return itinerary;
    }

	public static Itinerary saveItinerary(Itinerary itinerary){
		try{
			database.beginTransaction();

			// put returns the row id; storing it back in _id lets a later save update the same row
			// and gives the children their foreign key.
			Long itineraryId = databaseCompartment.put(itinerary);
			itinerary._id = itineraryId;

			// Each route is put before its segments because the segments need the route's new id;
			// flightRoutes and passengers must be non-null, or the loop throws and the whole save
			// rolls back.
			for(Itinerary.FlightRoute flightRoute : itinerary.flightRoutes){
				flightRoute.FK_itineraryId = itineraryId;
				Long flightRouteId = databaseCompartment.put(flightRoute);
				flightRoute._id = flightRouteId;
				for(Itinerary.FlightRoute.FlightSegment flightSegment : flightRoute.segments){
					flightSegment.FK_flightRouteId = flightRouteId;
					databaseCompartment.put(flightSegment);
				}
			}

			for(Itinerary.Passenger passenger : itinerary.passengers){
				passenger.FK_itineraryId = itineraryId;
				Long passengerId = databaseCompartment.put(passenger);
				passenger._id = passengerId;
			}
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to create or update the itinerary. This is a non-recoverable error state.");
		}finally{
			database.endTransaction();
		}

		return itinerary;
	}

	public static void deleteItinerary(Long itineraryId){
		Itinerary itinerary;
		try{
			database.beginTransaction();
			// Children are loaded first so each route's segments can be removed by route id; rows
			// then go bottom-up: segments, routes, passengers, payment calculations, and last the
			// itinerary.
			itinerary = DataAccess.getItinerary(itineraryId);
			DataAccess.resolveItineraryRelations(itinerary);
			for(Itinerary.FlightRoute route : itinerary.flightRoutes){
				databaseCompartment.delete(Itinerary.FlightRoute.FlightSegment.class, "FK_flightRouteId = "+ route._id, new String[0]);
			}
			databaseCompartment.delete(Itinerary.FlightRoute.class, "FK_itineraryId = "+ itinerary._id, new String[0]);
			databaseCompartment.delete(Itinerary.Passenger.class, "FK_itineraryId = "+ itinerary._id, new String[0]);
			databaseCompartment.delete(PaymentOption.PaymentCalculation.class, "FK_itineraryId = "+ itinerary._id, new String[0]);
			databaseCompartment.delete(Itinerary.class, itinerary._id);
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to delete the itinerary. This is a non-recoverable error state.");
		}finally{
			database.endTransaction();
		}
	}

	public static void deleteFlight(Itinerary.FlightRoute flightRoute){
		try{
			database.beginTransaction();
			// Segments go before the route that owns them; here the route id is bound as a
			// selection argument.
			databaseCompartment.delete(Itinerary.FlightRoute.FlightSegment.class, "FK_flightRouteId = ?", String.valueOf(flightRoute._id));
			databaseCompartment.delete(Itinerary.FlightRoute.class, flightRoute._id);
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to delete flight from active itinerary. This is a non-recoverable error state.");
		}finally{
			database.endTransaction();
		}
	}

	public static void deletePassenger(Itinerary.Passenger passenger){
		try{
			database.beginTransaction();
			databaseCompartment.delete(Itinerary.Passenger.class, passenger._id);
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to delete passenger from active itinerary. This is a non-recoverable error state.");
		}finally{
			database.endTransaction();
		}
	}

	/*
	 * This will remove the saved person's details without affecting existing itineraries.
	 */
	public static void deletePersonDetails(Long passengerId) {
		try{
			database.beginTransaction();
			// Deletes only the PersonDetails row with this id; passengers stored on itineraries
			// are separate rows and remain.
			databaseCompartment.delete(PersonDetails.class, passengerId);
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to delete passenger details.");
		}finally{
			database.endTransaction();
		}
	}

	/*
	 * This will add the person's details into the saved list of person details,
	 * unless an equal entry is already saved.
	 */
	public static boolean savePersonDetails(PersonDetails passengerDetails) {
		// Duplicates are found in memory with PersonDetails.equals against every saved row, so the
		// check reads the whole saved list each call.
		List<PersonDetails> dbPersons = databaseCompartment.query(PersonDetails.class).list();


		boolean saved = false;

		Boolean isNotDuplicate = true;
		for(PersonDetails person: dbPersons){
			if(passengerDetails.equals(person)) {
				isNotDuplicate = false;
				break;
			}
		}

		// A failed put leaves saved false instead of throwing, so both a duplicate and a failed
		// write show up as false to the caller.
		if(isNotDuplicate){
			try{
				database.beginTransaction();
				Long passengerDetailsId = databaseCompartment.put(passengerDetails);
				passengerDetails._id = passengerDetailsId;
				database.setTransactionSuccessful();
				saved = true;
			}catch(Exception e){
			}finally{
				database.endTransaction();
			}
		}

		return saved;
	}

	/**
	 * Inserts or updates just the passenger row; the result is true whenever put does not throw,
	 * since failures throw instead.
	 */
	public static boolean savePassenger(Itinerary.Passenger passenger) {
		try{
			database.beginTransaction();
			databaseCompartment.put(passenger);
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to update passenger details.");
		}finally{
			database.endTransaction();
		}
		return true;
	}

	public static List<PersonDetails> getPassengerHistory() {
		return databaseCompartment.query(PersonDetails.class)
				.list();
	}

	public static List<PaymentOption.PaymentCalculation> getPaymentCalculations(Long itineraryId){
		return databaseCompartment.query(PaymentOption.PaymentCalculation.class)
				.withSelection("FK_itineraryId = " + itineraryId).list();
	}

	public static void savePaymentCalculations(PaymentOption.PaymentCalculation... paymentCalculations){
		// Nothing happens for null or empty input. Otherwise all calculations are taken to belong
		// to the first one's itinerary, whose old rows are deleted before the new set is written,
		// so the stored set is replaced rather than added to.
		if(paymentCalculations ==  null || paymentCalculations.length == 0){
			return;
		}

		try{
			database.beginTransaction();
			databaseCompartment.delete(PaymentOption.PaymentCalculation.class, "FK_itineraryId = " + paymentCalculations[0].FK_itineraryId, new String[0]);
			databaseCompartment.put(Arrays.asList(paymentCalculations));
			database.setTransactionSuccessful();
		}catch(Exception e){
			throw new IllegalStateException("Failed to save paymentCalculations. This is a non-recoverable error state.");
		}finally{
			database.endTransaction();
		}
	}
}
