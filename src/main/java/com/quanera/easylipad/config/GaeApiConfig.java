package com.quanera.easylipad.config;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.quanera.easylipad.gae.api.publicendpoint.Publicendpoint;
import com.quanera.easylipad.gae.api.publicendpoint.PublicendpointRequest;
import com.quanera.easylipad.gae.api.publicendpoint.PublicendpointRequestInitializer;

import java.io.IOException;

public class GaeApiConfig {

	/**
	 * Builds a new client and HTTP transport on every call. Callers that want reuse have to keep
	 * the result.
	 */
	public static Publicendpoint getPublicendpoint() {

		// Passing null leaves the HTTP request initializer unset.
		Publicendpoint.Builder builderPublic = new Publicendpoint.Builder(getHttpTransport(), getJsonFactory(), null);
		builderPublic.setGoogleClientRequestInitializer(new PublicendpointRequestInitializer()
		{
			@Override
			protected void initializePublicendpointRequest(PublicendpointRequest<?> request) throws IOException {
				// custom init goes here
			}
		});
		builderPublic.setRootUrl(getEndpointUrl()); // includes /_ah/api
		// The application name is sent in the User-Agent header of every request.
		builderPublic.setApplicationName("easylipad");
		return builderPublic.build();
	}	
	
	/*
	 * Root endpoint of the public API; the system property easylipad.publicendpoint.url points it
	 * elsewhere, e.g. at the stand-in in stubs/publicendpoint
	 */
	private static String getEndpointUrl() {
		return System.getProperty("easylipad.publicendpoint.url", "https://api-public.endpoint.example/_ah/api");
	}

	/*
	 * Include standard HTTP and JSON factory instances
	 */
	private static HttpTransport getHttpTransport() {
		return new NetHttpTransport();
	}

	private static JsonFactory getJsonFactory() {
		return new GsonFactory();
	}
}
