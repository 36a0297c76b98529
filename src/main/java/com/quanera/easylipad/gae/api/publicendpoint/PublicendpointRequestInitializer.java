package com.quanera.easylipad.gae.api.publicendpoint;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Request initializer of the Publicendpoint client: every request passes through
 * initializePublicendpointRequest before it is sent, so a subclass can set common parameters.
 */
public class PublicendpointRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
    super.initializeJsonRequest(request);
    initializePublicendpointRequest((PublicendpointRequest<?>) request);
  }

  /**
   * Initializes a Publicendpoint request; does nothing unless overridden.
   */
  protected void initializePublicendpointRequest(PublicendpointRequest<?> request) throws IOException {
  }
}
