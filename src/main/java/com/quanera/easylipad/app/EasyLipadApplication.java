/*
 * Application subclass that sets up process-wide state at startup and keeps a synchronized
 * registry of pending service jobs. onCreate stores the instance for getApplicationInstance,
 * configures Cupboard for annotations, and opens the writable database into DataAccess's static
 * fields. Jobs are stored under ids taken from pullServiceJobId and fetched later by id;
 * pullServiceJob also removes them.
 */
package com.quanera.easylipad.app;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.google.inject.Guice;
import com.quanera.apps.ConfigurationModuleAndroid;
import com.quanera.apps.SQLiteHelperCupboard;

import java.util.HashMap;
import java.util.Map;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class EasyLipadApplication extends Application {
	private static EasyLipadApplication APPLICATION;
	public static final int APP_VERSION = 1;

	public static class ServiceJob{
		public Object jobRequest = null;
	}

	private String appInstallUuid=null;

	public String getAppInstallUuid() {
		return appInstallUuid;
	}


	public void setAppInstallUuid(String appInstallUuid) {
		this.appInstallUuid = appInstallUuid;
	}

	public static EasyLipadApplication getApplicationInstance(){
		return APPLICATION;
	}

    public static FlightSearchResultAdapter flightSearchResultDataAdapter;

    public static BroadcastReceiver airportDataBroadcastReceiver;
	public static BroadcastReceiver flightSearchBroadcastReceiver;
	public static BroadcastReceiver userInputBroadcastReceiver;
    public static BroadcastReceiver flightAddedToBookingReceiver;
    public static BroadcastReceiver bookingDataBroadcastReceiver;
	
	@Override
	public void onCreate() {
		super.onCreate();

        APPLICATION = this;
		Guice.createInjector(new ConfigurationModuleAndroid());

		// The annotation-enabled Cupboard is registered before cupboard() is called below, so the
		// compartment handed to DataAccess uses it.
		CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().build());
		SQLiteHelperCupboard easySQLiteHelper =
				new SQLiteHelperCupboard(this);

		DataAccess.database = easySQLiteHelper.getWritableDatabase();
		DataAccess.databaseCompartment = CupboardFactory.cupboard().withDatabase(DataAccess.database);
	}

	/*
	 * Below are the implementations for service call delegation.
	 */
	private static int serviceJobIdCounter = 0;

	/**
	 * Ids start at 1 and grow by one per call; the class-level lock keeps two threads from getting
	 * the same id.
	 */
	public synchronized static int pullServiceJobId(){
		serviceJobIdCounter = serviceJobIdCounter + 1;
		return serviceJobIdCounter;
	}

	private static Map<Integer, ServiceJob> serviceJobs = new HashMap<Integer, ServiceJob>();

	public synchronized static void putServiceJob(int id, ServiceJob svcJob){
		serviceJobs.put(new Integer(id), svcJob);
		
	}

	public synchronized static ServiceJob getServiceJob(int id){
		return serviceJobs.get(new Integer(id));
	}

	/**
	 * Returns the job, or null if none is stored, and removes it, so a second pull for the same id
	 * gets null; getServiceJob leaves the job in place.
	 */
	public synchronized static ServiceJob pullServiceJob(int id){
		ServiceJob ret =  serviceJobs.get(new Integer(id));
		serviceJobs.remove(id);

		return ret;
	}
}
