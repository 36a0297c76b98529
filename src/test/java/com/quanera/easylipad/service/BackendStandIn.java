package com.quanera.easylipad.service;

import org.junit.rules.ExternalResource;

import publicendpoint.PublicendpointStub;

/**
 * The backend stand-in on a free port of this machine, with the app pointed at it, for the tests
 * of a class (as a ClassRule) or for each test (as a Rule).
 */
public class BackendStandIn extends ExternalResource {

	public static final String URL_SETTING = "easylipad.publicendpoint.url";

	public PublicendpointStub stub;

	@Override
	protected void before() throws Throwable {
		stub = PublicendpointStub.start(0);
		System.setProperty(URL_SETTING, stub.getRootUrl());
	}

	@Override
	protected void after() {
		System.clearProperty(URL_SETTING);
		stub.stop();
	}
}
