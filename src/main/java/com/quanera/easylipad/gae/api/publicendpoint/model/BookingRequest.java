package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * Request body for creating a booking. Each annotated field maps to one JSON key. A field left
 * null is omitted from the serialized JSON rather than sent as null. Keys in incoming JSON that
 * match no field are kept in the GenericJson map, so they are not lost.
 */
public final class BookingRequest extends com.google.api.client.json.GenericJson {

  /**
   * The JSON key comes from the annotation string, not the field name. Renaming the Java field is
   * harmless, but the string must match the server's key exactly.
   */
  @com.google.api.client.util.Key("client_details_contact_email")
  private String clientDetailsContactEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getClientDetailsContactEmail() {
    return clientDetailsContactEmail;
  }

  /**
   * @param clientDetailsContactEmail clientDetailsContactEmail or {@code null} for none
   */
  public BookingRequest setClientDetailsContactEmail(String clientDetailsContactEmail) {
    this.clientDetailsContactEmail = clientDetailsContactEmail;
    return this;
  }

  @com.google.api.client.util.Key("client_details_contact_phone")
  private String clientDetailsContactPhone;

  /**
   * @return value or {@code null} for none
   */
  public String getClientDetailsContactPhone() {
    return clientDetailsContactPhone;
  }

  /**
   * @param clientDetailsContactPhone clientDetailsContactPhone or {@code null} for none
   */
  public BookingRequest setClientDetailsContactPhone(String clientDetailsContactPhone) {
    this.clientDetailsContactPhone = clientDetailsContactPhone;
    return this;
  }

  @com.google.api.client.util.Key("client_details_first_name")
  private String clientDetailsFirstName;

  /**
   * @return value or {@code null} for none
   */
  public String getClientDetailsFirstName() {
    return clientDetailsFirstName;
  }

  /**
   * @param clientDetailsFirstName clientDetailsFirstName or {@code null} for none
   */
  public BookingRequest setClientDetailsFirstName(String clientDetailsFirstName) {
    this.clientDetailsFirstName = clientDetailsFirstName;
    return this;
  }

  @com.google.api.client.util.Key("client_details_last_name")
  private String clientDetailsLastName;

  /**
   * @return value or {@code null} for none
   */
  public String getClientDetailsLastName() {
    return clientDetailsLastName;
  }

  /**
   * @param clientDetailsLastName clientDetailsLastName or {@code null} for none
   */
  public BookingRequest setClientDetailsLastName(String clientDetailsLastName) {
    this.clientDetailsLastName = clientDetailsLastName;
    return this;
  }

  @com.google.api.client.util.Key("client_details_salutation")
  private String clientDetailsSalutation;

  /**
   * @return value or {@code null} for none
   */
  public String getClientDetailsSalutation() {
    return clientDetailsSalutation;
  }

  /**
   * @param clientDetailsSalutation clientDetailsSalutation or {@code null} for none
   */
  public BookingRequest setClientDetailsSalutation(String clientDetailsSalutation) {
    this.clientDetailsSalutation = clientDetailsSalutation;
    return this;
  }

  @com.google.api.client.util.Key
  private java.util.List<FlightRouteRequest> flightRouteRequests;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<FlightRouteRequest> getFlightRouteRequests() {
    return flightRouteRequests;
  }

  /**
   * @param flightRouteRequests flightRouteRequests or {@code null} for none
   */
  public BookingRequest setFlightRouteRequests(java.util.List<FlightRouteRequest> flightRouteRequests) {
    // Stores the caller's list reference. Later changes to that list show up when this object is
    // serialized.
    this.flightRouteRequests = flightRouteRequests;
    return this;
  }

  @com.google.api.client.util.Key
  private java.util.List<PassengerRequest> passengerRequests;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<PassengerRequest> getPassengerRequests() {
    return passengerRequests;
  }

  /**
   * @param passengerRequests passengerRequests or {@code null} for none
   */
  public BookingRequest setPassengerRequests(java.util.List<PassengerRequest> passengerRequests) {
    this.passengerRequests = passengerRequests;
    return this;
  }

  @com.google.api.client.util.Key
  private java.util.List<PaymentCalculation> paymentCalculations;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<PaymentCalculation> getPaymentCalculations() {
    return paymentCalculations;
  }

  /**
   * @param paymentCalculations paymentCalculations or {@code null} for none
   */
  public BookingRequest setPaymentCalculations(java.util.List<PaymentCalculation> paymentCalculations) {
    this.paymentCalculations = paymentCalculations;
    return this;
  }

  /**
   * Boxed Integer, so "not chosen" is null and omitted from the JSON instead of being sent as 0.
   */
  @com.google.api.client.util.Key("payment_selection_type")
  private Integer paymentSelectionType;

  /**
   * @return value or {@code null} for none
   */
  public Integer getPaymentSelectionType() {
    return paymentSelectionType;
  }

  /**
   * @param paymentSelectionType paymentSelectionType or {@code null} for none
   */
  public BookingRequest setPaymentSelectionType(Integer paymentSelectionType) {
    this.paymentSelectionType = paymentSelectionType;
    return this;
  }

  /**
   * Narrows the return type so chained calls keep the BookingRequest type. A name matching a
   * declared key sets that field; any other name goes into the map.
   */
  @Override
  public BookingRequest set(String fieldName, Object value) {
    return (BookingRequest) super.set(fieldName, value);
  }

  /**
   * Covariant override, so callers get a BookingRequest without casting.
   */
  @Override
  public BookingRequest clone() {
    return (BookingRequest) super.clone();
  }

}
