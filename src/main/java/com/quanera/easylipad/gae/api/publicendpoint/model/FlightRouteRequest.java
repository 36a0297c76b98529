package com.quanera.easylipad.gae.api.publicendpoint.model;

import com.google.api.client.util.DateTime;

/**
 * One route of a booking: origin, destination, travel date, tariff, and the list of segments that
 * make it up.
 */
public final class FlightRouteRequest extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String destination;

  /**
   * @return value or {@code null} for none
   */
  public String getDestination() {
    return destination;
  }

  /**
   * @param destination destination or {@code null} for none
   */
  public FlightRouteRequest setDestination(String destination) {
    this.destination = destination;
    return this;
  }

  /**
   * May be null when the key is absent. The list reference is stored as given.
   */
  @com.google.api.client.util.Key
  private java.util.List<FlightSegmentRequest> flightSegmentRequests;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<FlightSegmentRequest> getFlightSegmentRequests() {
    return flightSegmentRequests;
  }

  /**
   * @param flightSegmentRequests flightSegmentRequests or {@code null} for none
   */
  public FlightRouteRequest setFlightSegmentRequests(java.util.List<FlightSegmentRequest> flightSegmentRequests) {
    this.flightSegmentRequests = flightSegmentRequests;
    return this;
  }

  @com.google.api.client.util.Key
  private String origin;

  /**
   * @return value or {@code null} for none
   */
  public String getOrigin() {
    return origin;
  }

  /**
   * @param origin origin or {@code null} for none
   */
  public FlightRouteRequest setOrigin(String origin) {
    this.origin = origin;
    return this;
  }

  @com.google.api.client.util.Key("tariff_name")
  private String tariffName;

  /**
   * @return value or {@code null} for none
   */
  public String getTariffName() {
    return tariffName;
  }

  /**
   * @param tariffName tariffName or {@code null} for none
   */
  public FlightRouteRequest setTariffName(String tariffName) {
    this.tariffName = tariffName;
    return this;
  }

  /**
   * The price is kept in two forms: this whole-number Integer with its currency under a separate
   * key, and the string under "tariff_price_unparsed". Setting one never updates the other, so
   * callers keep them consistent. The Integer cannot go above 2147483647.
   */
  @com.google.api.client.util.Key("tariff_price_parsed")
  private Integer tariffPriceParsed;

  /**
   * @return value or {@code null} for none
   */
  public Integer getTariffPriceParsed() {
    return tariffPriceParsed;
  }

  /**
   * @param tariffPriceParsed tariffPriceParsed or {@code null} for none
   */
  public FlightRouteRequest setTariffPriceParsed(Integer tariffPriceParsed) {
    this.tariffPriceParsed = tariffPriceParsed;
    return this;
  }

  @com.google.api.client.util.Key("tariff_price_parsed_currency")
  private String tariffPriceParsedCurrency;

  /**
   * @return value or {@code null} for none
   */
  public String getTariffPriceParsedCurrency() {
    return tariffPriceParsedCurrency;
  }

  /**
   * @param tariffPriceParsedCurrency tariffPriceParsedCurrency or {@code null} for none
   */
  public FlightRouteRequest setTariffPriceParsedCurrency(String tariffPriceParsedCurrency) {
    this.tariffPriceParsedCurrency = tariffPriceParsedCurrency;
    return this;
  }

  /**
   * The string form of the price, carried alongside the parsed Integer and not derived from it.
   */
  @com.google.api.client.util.Key("tariff_price_unparsed")
  private String tariffPriceUnparsed;

  /**
   * @return value or {@code null} for none
   */
  public String getTariffPriceUnparsed() {
    return tariffPriceUnparsed;
  }

  /**
   * @param tariffPriceUnparsed tariffPriceUnparsed or {@code null} for none
   */
  public FlightRouteRequest setTariffPriceUnparsed(String tariffPriceUnparsed) {
    this.tariffPriceUnparsed = tariffPriceUnparsed;
    return this;
  }

  @com.google.api.client.util.Key
  private DateTime travelDate;

  /**
   * @return value or {@code null} for none
   */
  public DateTime getTravelDate() {
    return travelDate;
  }

  /**
   * @param travelDate travelDate or {@code null} for none
   */
  public FlightRouteRequest setTravelDate(DateTime travelDate) {
    this.travelDate = travelDate;
    return this;
  }

  /**
   * Narrows the return type for chaining.
   */
  @Override
  public FlightRouteRequest set(String fieldName, Object value) {
    return (FlightRouteRequest) super.set(fieldName, value);
  }

  @Override
  public FlightRouteRequest clone() {
    return (FlightRouteRequest) super.clone();
  }

}
