/*
 * Sends usage statistics to a remote endpoint taken from GaeApiConfig: one method registers an app
 * installation, the other records a named use case action such as the UC_ constants. Each builds a
 * request model, runs the call and reports the outcome only as a boolean, since every exception is
 * caught and dropped.
 */
package com.quanera.easylipad.service;

import com.quanera.easylipad.config.GaeApiConfig;
import com.quanera.easylipad.gae.api.publicendpoint.Publicendpoint;
import com.quanera.easylipad.gae.api.publicendpoint.model.UniqueAppInstallation;
import com.quanera.easylipad.gae.api.publicendpoint.model.UseCaseAction;

import java.io.IOException;
import java.net.ConnectException;

public class StatisticsFacade {
	
	// interface to service
	public static final int SERVICE_VERSION = 1;

	// session tracking
	public static final String UC_FLIGHT_SEARCH_EXECUTE = "UC_FLIGHT_SEARCH_EXECUTE";
	/**
	 * Values meant for registerUseCaseAction.
	 */
	public static final String UC_BOOKING_REQUEST = "UC_BOOKING_REQUEST";
	public static final String UC_TRAVEL_ADD_FLIGHT = "UC_TRAVEL_ADD_FLIGHT";
	public static final String UC_TRAVEL_ADD_PASSENGER = "UC_TRAVEL_ADD_PASSENGER";
	
	
	
	public static boolean registerAppInstallation(final String clientInstallationUuid, final Integer clientApplicationVersion, final Integer clientAndroidSdkVersion, final Boolean clientCapabilityDualPane) {
		// Stays false unless execute returns without throwing.
		boolean registeredSuccessfully = false;
		
		Publicendpoint servicePublic = GaeApiConfig.getPublicendpoint();
		UniqueAppInstallation appInstallationRequest = new UniqueAppInstallation();
		appInstallationRequest.setClientInstallationUuid(clientInstallationUuid);
		appInstallationRequest.setClientApplicationVersion(clientApplicationVersion);
		appInstallationRequest.setClientAndroidSdkVersion(clientAndroidSdkVersion);
		// The dual-pane capability argument goes into the request's dual-pane config field.
		appInstallationRequest.setClientConfigDualPane(clientCapabilityDualPane);
		
		try {
			Publicendpoint.InsertUniqueAppInstallation insertUniqueAppInstallation = servicePublic.insertUniqueAppInstallation(appInstallationRequest);
			// execute sends the request and returns only after a response or a failure, so the
			// calling thread waits on the network.
			insertUniqueAppInstallation.execute();
			// Any exception, ConnectException and IOException included, lands in an empty catch
			// and leaves the result false.
			registeredSuccessfully = true;
		} catch (ConnectException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		
		return registeredSuccessfully;
	}


	public static boolean registerUseCaseAction(final String useCaseActionValue) {
		boolean registeredSuccessfully = false;
		
		// The endpoint is fetched from GaeApiConfig on every call.
		Publicendpoint servicePublic = GaeApiConfig.getPublicendpoint();
		UseCaseAction useCaseAction = new UseCaseAction();
		// The value is sent as given; nothing checks that it is one of the UC_ constants.
		useCaseAction.setUseCaseAction(useCaseActionValue);
		
		try {
			Publicendpoint.CreateUseCaseAction createUseCaseAction = servicePublic.createUseCaseAction(useCaseAction);
			createUseCaseAction.execute();
			registeredSuccessfully = true;
		}
		catch (ConnectException ce) {
		} catch (IOException e) {
		} catch (Exception e) {
		}
		
		return registeredSuccessfully;
	}
	


}
