/*
 * Opens the app's SQLite booking database and lets Cupboard build its tables from the registered
 * entity classes. Registration runs in a static block, once when the class loads, so it always
 * comes before a helper creates or upgrades tables.
 */
package com.quanera.apps;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quanera.easylipad.app.PersonDetails;
import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.PaymentOption;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class SQLiteHelperCupboard extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "easylipad.db.booking";
    private static final int DATABASE_VERSION = 1;
    
    static {
        cupboard().register(Itinerary.class);
        cupboard().register(Itinerary.FlightRoute.class);
        cupboard().register(Itinerary.FlightRoute.FlightSegment.class);
        cupboard().register(Itinerary.Passenger.class);
        cupboard().register(PaymentOption.PaymentCalculation.class);
        cupboard().register(PersonDetails.class);

    }
    
	public SQLiteHelperCupboard(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		cupboard().withDatabase(db).createTables();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this when DATABASE_VERSION is above the stored version. Cupboard
		// then adjusts the tables to the registered classes.
		cupboard().withDatabase(db).upgradeTables();

	}

}
