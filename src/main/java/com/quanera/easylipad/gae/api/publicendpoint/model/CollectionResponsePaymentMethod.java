package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * This class is meant to serialize a collection of paymentMethods to JSON.
 */
public final class CollectionResponsePaymentMethod extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private java.util.List<PaymentMethod> items;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<PaymentMethod> getItems() {
    return items;
  }

  /**
   * @param items items or {@code null} for none
   */
  public CollectionResponsePaymentMethod setItems(java.util.List<PaymentMethod> items) {
    this.items = items;
    return this;
  }

  /**
   * Kept as an opaque string that is neither parsed nor validated here.
   */
  @com.google.api.client.util.Key
  private String nextPageToken;

  /**
   * @return value or {@code null} for none
   */
  public String getNextPageToken() {
    return nextPageToken;
  }

  /**
   * @param nextPageToken nextPageToken or {@code null} for none
   */
  public CollectionResponsePaymentMethod setNextPageToken(String nextPageToken) {
    this.nextPageToken = nextPageToken;
    return this;
  }

  @Override
  public CollectionResponsePaymentMethod set(String fieldName, Object value) {
    return (CollectionResponsePaymentMethod) super.set(fieldName, value);
  }

  @Override
  public CollectionResponsePaymentMethod clone() {
    return (CollectionResponsePaymentMethod) super.clone();
  }

}
