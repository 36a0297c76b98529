package com.quanera.easylipad.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanera.easylipad.config.GaeApiConfig;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The use case statistics and the client's message call against the backend stand-in, started on
 * a free port of this machine (LaunchTest registers the installation).
 */
public class StatisticsFacadeBackendTest {

	@ClassRule
	public static final BackendStandIn backend = new BackendStandIn();

	@Test
	public void registerUseCaseActionIsKeptByTheBackend() {
		assertTrue(StatisticsFacade.registerUseCaseAction(StatisticsFacade.UC_BOOKING_REQUEST));

		assertEquals(StatisticsFacade.UC_BOOKING_REQUEST, backend.stub.useCaseActions.get(0).get("use_case_action").getAsString());
	}

	@Test
	public void messageIsKeptByTheBackend() throws Exception {
		GaeApiConfig.getPublicendpoint().insertMessage("booking help/please").execute();

		assertEquals("booking help/please", backend.stub.messages.get(0));
	}
}
