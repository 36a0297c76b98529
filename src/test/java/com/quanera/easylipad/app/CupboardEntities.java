package com.quanera.easylipad.app;

import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardFactory;

/**
 * The app registers its entities once per process, in a static block of SQLiteHelperCupboard.
 * Robolectric makes a new application, with a new Cupboard and an empty database, for each test
 * in the same process: tests that use the database call register() first.
 */
class CupboardEntities {

	static void register() {
		Cupboard cupboard = CupboardFactory.cupboard();
		if (!cupboard.isRegisteredEntity(PersonDetails.class)) {
			for (Class<?> entity : new Class<?>[] { Itinerary.class, Itinerary.FlightRoute.class,
					Itinerary.FlightRoute.FlightSegment.class, Itinerary.Passenger.class,
					PaymentOption.PaymentCalculation.class, PersonDetails.class }) {
				cupboard.register(entity);
			}
			cupboard.withDatabase(DataAccess.database).createTables();
		}
	}
}
