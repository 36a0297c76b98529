package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * One flight leg within a route, with carrier, flight number, and take-off and landing airports
 * and times.
 */
public final class FlightSegmentRequest extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String altCarrier;

  /**
   * @return value or {@code null} for none
   */
  public String getAltCarrier() {
    return altCarrier;
  }

  /**
   * @param altCarrier altCarrier or {@code null} for none
   */
  public FlightSegmentRequest setAltCarrier(String altCarrier) {
    this.altCarrier = altCarrier;
    return this;
  }

  @com.google.api.client.util.Key
  private String carrier;

  /**
   * @return value or {@code null} for none
   */
  public String getCarrier() {
    return carrier;
  }

  /**
   * @param carrier carrier or {@code null} for none
   */
  public FlightSegmentRequest setCarrier(String carrier) {
    this.carrier = carrier;
    return this;
  }

  /**
   * Held as a String, so leading zeros and letters survive. For example, "0123" stays "0123",
   * where an Integer would become 123.
   */
  @com.google.api.client.util.Key
  private String flightNo;

  /**
   * @return value or {@code null} for none
   */
  public String getFlightNo() {
    return flightNo;
  }

  /**
   * @param flightNo flightNo or {@code null} for none
   */
  public FlightSegmentRequest setFlightNo(String flightNo) {
    this.flightNo = flightNo;
    return this;
  }

  @com.google.api.client.util.Key("landing_airport")
  private String landingAirport;

  /**
   * @return value or {@code null} for none
   */
  public String getLandingAirport() {
    return landingAirport;
  }

  /**
   * @param landingAirport landingAirport or {@code null} for none
   */
  public FlightSegmentRequest setLandingAirport(String landingAirport) {
    this.landingAirport = landingAirport;
    return this;
  }

  /**
   * The key mixes snake and camel case ("landing_localTime_parsed") and must match the server
   * character for character. The Java field name is plain camelCase.
   */
  @com.google.api.client.util.Key("landing_localTime_parsed")
  private Integer landingLocalTimeParsed;

  /**
   * @return value or {@code null} for none
   */
  public Integer getLandingLocalTimeParsed() {
    return landingLocalTimeParsed;
  }

  /**
   * @param landingLocalTimeParsed landingLocalTimeParsed or {@code null} for none
   */
  public FlightSegmentRequest setLandingLocalTimeParsed(Integer landingLocalTimeParsed) {
    this.landingLocalTimeParsed = landingLocalTimeParsed;
    return this;
  }

  /**
   * Each local time exists as a parsed Integer and an unparsed string, and nothing here keeps the
   * two in step.
   */
  @com.google.api.client.util.Key("landing_localTime_unparsed")
  private String landingLocalTimeUnparsed;

  /**
   * @return value or {@code null} for none
   */
  public String getLandingLocalTimeUnparsed() {
    return landingLocalTimeUnparsed;
  }

  /**
   * @param landingLocalTimeUnparsed landingLocalTimeUnparsed or {@code null} for none
   */
  public FlightSegmentRequest setLandingLocalTimeUnparsed(String landingLocalTimeUnparsed) {
    this.landingLocalTimeUnparsed = landingLocalTimeUnparsed;
    return this;
  }

  /**
   * UTC times are carried only in unparsed string form; there is no parsed UTC field.
   */
  @com.google.api.client.util.Key("landing_utcTime_unparsed")
  private String landingUtcTimeUnparsed;

  /**
   * @return value or {@code null} for none
   */
  public String getLandingUtcTimeUnparsed() {
    return landingUtcTimeUnparsed;
  }

  /**
   * @param landingUtcTimeUnparsed landingUtcTimeUnparsed or {@code null} for none
   */
  public FlightSegmentRequest setLandingUtcTimeUnparsed(String landingUtcTimeUnparsed) {
    this.landingUtcTimeUnparsed = landingUtcTimeUnparsed;
    return this;
  }

  @com.google.api.client.util.Key("takeOff_airport")
  private String takeOffAirport;

  /**
   * @return value or {@code null} for none
   */
  public String getTakeOffAirport() {
    return takeOffAirport;
  }

  /**
   * @param takeOffAirport takeOffAirport or {@code null} for none
   */
  public FlightSegmentRequest setTakeOffAirport(String takeOffAirport) {
    this.takeOffAirport = takeOffAirport;
    return this;
  }

  /**
   * Same mixed-case key rule as the landing keys. The parsed form is an Integer and is null when
   * absent.
   */
  @com.google.api.client.util.Key("takeOff_localTime_parsed")
  private Integer takeOffLocalTimeParsed;

  /**
   * @return value or {@code null} for none
   */
  public Integer getTakeOffLocalTimeParsed() {
    return takeOffLocalTimeParsed;
  }

  /**
   * @param takeOffLocalTimeParsed takeOffLocalTimeParsed or {@code null} for none
   */
  public FlightSegmentRequest setTakeOffLocalTimeParsed(Integer takeOffLocalTimeParsed) {
    this.takeOffLocalTimeParsed = takeOffLocalTimeParsed;
    return this;
  }

  @com.google.api.client.util.Key("takeOff_localTime_unparsed")
  private String takeOffLocalTimeUnparsed;

  /**
   * @return value or {@code null} for none
   */
  public String getTakeOffLocalTimeUnparsed() {
    return takeOffLocalTimeUnparsed;
  }

  /**
   * @param takeOffLocalTimeUnparsed takeOffLocalTimeUnparsed or {@code null} for none
   */
  public FlightSegmentRequest setTakeOffLocalTimeUnparsed(String takeOffLocalTimeUnparsed) {
    this.takeOffLocalTimeUnparsed = takeOffLocalTimeUnparsed;
    return this;
  }

  @com.google.api.client.util.Key("takeOff_utcTime_unparsed")
  private String takeOffUtcTimeUnparsed;

  /**
   * @return value or {@code null} for none
   */
  public String getTakeOffUtcTimeUnparsed() {
    return takeOffUtcTimeUnparsed;
  }

  /**
   * @param takeOffUtcTimeUnparsed takeOffUtcTimeUnparsed or {@code null} for none
   */
  public FlightSegmentRequest setTakeOffUtcTimeUnparsed(String takeOffUtcTimeUnparsed) {
    this.takeOffUtcTimeUnparsed = takeOffUtcTimeUnparsed;
    return this;
  }

  /**
   * Narrows the return type for chaining.
   */
  @Override
  public FlightSegmentRequest set(String fieldName, Object value) {
    return (FlightSegmentRequest) super.set(fieldName, value);
  }

  @Override
  public FlightSegmentRequest clone() {
    return (FlightSegmentRequest) super.clone();
  }

}
