package com.quanera.easylipad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import publicendpoint.PublicendpointStub;

/**
 * The statistics calls against the backend stand-in, started on a free port of this machine.
 */
public class StatisticsFacadeBackendTest {

	private static PublicendpointStub backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = PublicendpointStub.start(0);
		System.setProperty("easylipad.publicendpoint.url", backend.getRootUrl());
	}

	@AfterClass
	public static void stopBackend() {
		System.clearProperty("easylipad.publicendpoint.url");
		backend.stop();
	}

	@Test
	public void registerAppInstallationIsKeptByTheBackend() {
		assertTrue(StatisticsFacade.registerAppInstallation("install-1", 1, 35, true));

		JsonObject installation = backend.installations.get("install-1");
		assertEquals(1, installation.get("client_application_version").getAsInt());
		assertEquals(35, installation.get("client_android_sdk_version").getAsInt());
		assertTrue(installation.get("client_config_dual_pane").getAsBoolean());
	}

	@Test
	public void registerUseCaseActionIsKeptByTheBackend() {
		assertTrue(StatisticsFacade.registerUseCaseAction(StatisticsFacade.UC_BOOKING_REQUEST));

		assertEquals(StatisticsFacade.UC_BOOKING_REQUEST, backend.useCaseActions.get(0).get("use_case_action").getAsString());
	}
}
