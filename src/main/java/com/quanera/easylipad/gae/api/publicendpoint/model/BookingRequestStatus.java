package com.quanera.easylipad.gae.api.publicendpoint.model;

import com.google.api.client.util.DateTime;

/**
 * Booking state together with the booking agent's contact details, the booking code and the UUID.
 * Each field is null when its key is absent.
 */
public final class BookingRequestStatus extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key("booking_agent_email")
  private String bookingAgentEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getBookingAgentEmail() {
    return bookingAgentEmail;
  }

  /**
   * @param bookingAgentEmail bookingAgentEmail or {@code null} for none
   */
  public BookingRequestStatus setBookingAgentEmail(String bookingAgentEmail) {
    this.bookingAgentEmail = bookingAgentEmail;
    return this;
  }

  @com.google.api.client.util.Key("booking_agent_name")
  private String bookingAgentName;

  /**
   * @return value or {@code null} for none
   */
  public String getBookingAgentName() {
    return bookingAgentName;
  }

  /**
   * @param bookingAgentName bookingAgentName or {@code null} for none
   */
  public BookingRequestStatus setBookingAgentName(String bookingAgentName) {
    this.bookingAgentName = bookingAgentName;
    return this;
  }

  @com.google.api.client.util.Key("booking_agent_phone")
  private String bookingAgentPhone;

  /**
   * @return value or {@code null} for none
   */
  public String getBookingAgentPhone() {
    return bookingAgentPhone;
  }

  /**
   * @param bookingAgentPhone bookingAgentPhone or {@code null} for none
   */
  public BookingRequestStatus setBookingAgentPhone(String bookingAgentPhone) {
    this.bookingAgentPhone = bookingAgentPhone;
    return this;
  }

  @com.google.api.client.util.Key("booking_code")
  private String bookingCode;

  /**
   * @return value or {@code null} for none
   */
  public String getBookingCode() {
    return bookingCode;
  }

  /**
   * @param bookingCode bookingCode or {@code null} for none
   */
  public BookingRequestStatus setBookingCode(String bookingCode) {
    this.bookingCode = bookingCode;
    return this;
  }

  /**
   * Integer status code; this class gives the values no meaning. A missing key leaves it null, not
   * 0, so callers must check for null before unboxing.
   */
  @com.google.api.client.util.Key("booking_status")
  private Integer bookingStatus;

  /**
   * @return value or {@code null} for none
   */
  public Integer getBookingStatus() {
    return bookingStatus;
  }

  /**
   * @param bookingStatus bookingStatus or {@code null} for none
   */
  public BookingRequestStatus setBookingStatus(Integer bookingStatus) {
    this.bookingStatus = bookingStatus;
    return this;
  }

  /**
   * The library's DateTime is read and written as an RFC 3339 string under "booking_timestamp".
   */
  @com.google.api.client.util.Key("booking_timestamp")
  private DateTime bookingTimestamp;

  /**
   * @return value or {@code null} for none
   */
  public DateTime getBookingTimestamp() {
    return bookingTimestamp;
  }

  /**
   * @param bookingTimestamp bookingTimestamp or {@code null} for none
   */
  public BookingRequestStatus setBookingTimestamp(DateTime bookingTimestamp) {
    this.bookingTimestamp = bookingTimestamp;
    return this;
  }

  /**
   * bookingCode and bookingUuid are separate keys that can each be null on their own. This class
   * does not require either one.
   */
  @com.google.api.client.util.Key("booking_uuid")
  private String bookingUuid;

  /**
   * @return value or {@code null} for none
   */
  public String getBookingUuid() {
    return bookingUuid;
  }

  /**
   * @param bookingUuid bookingUuid or {@code null} for none
   */
  public BookingRequestStatus setBookingUuid(String bookingUuid) {
    this.bookingUuid = bookingUuid;
    return this;
  }

  /**
   * Narrows the return type for chaining. Undeclared names land in the GenericJson map.
   */
  @Override
  public BookingRequestStatus set(String fieldName, Object value) {
    return (BookingRequestStatus) super.set(fieldName, value);
  }

  /**
   * Covariant override that returns BookingRequestStatus.
   */
  @Override
  public BookingRequestStatus clone() {
    return (BookingRequestStatus) super.clone();
  }

}
