package com.quanera.easylipad.gae.api.publicendpoint.model;

import com.google.api.client.util.DateTime;

/**
 * One passenger on a booking: name parts, nationality, date of birth and identity document.
 */
public final class PassengerRequest extends com.google.api.client.json.GenericJson {

  /**
   * Integer code; this class gives the values no meaning. Absent means null, not 0.
   */
  @com.google.api.client.util.Key("baggage_class")
  private Integer baggageClass;

  /**
   * @return value or {@code null} for none
   */
  public Integer getBaggageClass() {
    return baggageClass;
  }

  /**
   * @param baggageClass baggageClass or {@code null} for none
   */
  public PassengerRequest setBaggageClass(Integer baggageClass) {
    this.baggageClass = baggageClass;
    return this;
  }

  /**
   * DateTime can hold a date-only value or a full timestamp with an offset. Which one is sent
   * depends on how the value was constructed.
   */
  @com.google.api.client.util.Key("date_of_birth")
  private DateTime dateOfBirth;

  /**
   * @return value or {@code null} for none
   */
  public DateTime getDateOfBirth() {
    return dateOfBirth;
  }

  /**
   * @param dateOfBirth dateOfBirth or {@code null} for none
   */
  public PassengerRequest setDateOfBirth(DateTime dateOfBirth) {
    this.dateOfBirth = dateOfBirth;
    return this;
  }

  /**
   * Sent under "ident_expiry_date" in the same RFC 3339 form as the date of birth.
   */
  @com.google.api.client.util.Key("ident_expiry_date")
  private DateTime identExpiryDate;

  /**
   * @return value or {@code null} for none
   */
  public DateTime getIdentExpiryDate() {
    return identExpiryDate;
  }

  /**
   * @param identExpiryDate identExpiryDate or {@code null} for none
   */
  public PassengerRequest setIdentExpiryDate(DateTime identExpiryDate) {
    this.identExpiryDate = identExpiryDate;
    return this;
  }

  /**
   * A String, so leading zeros and letters in document numbers are kept as given.
   */
  @com.google.api.client.util.Key("ident_number")
  private String identNumber;

  /**
   * @return value or {@code null} for none
   */
  public String getIdentNumber() {
    return identNumber;
  }

  /**
   * @param identNumber identNumber or {@code null} for none
   */
  public PassengerRequest setIdentNumber(String identNumber) {
    this.identNumber = identNumber;
    return this;
  }

  @com.google.api.client.util.Key("ident_type")
  private String identType;

  /**
   * @return value or {@code null} for none
   */
  public String getIdentType() {
    return identType;
  }

  /**
   * @param identType identType or {@code null} for none
   */
  public PassengerRequest setIdentType(String identType) {
    this.identType = identType;
    return this;
  }

  @com.google.api.client.util.Key("name_first")
  private String nameFirst;

  /**
   * @return value or {@code null} for none
   */
  public String getNameFirst() {
    return nameFirst;
  }

  /**
   * @param nameFirst nameFirst or {@code null} for none
   */
  public PassengerRequest setNameFirst(String nameFirst) {
    this.nameFirst = nameFirst;
    return this;
  }

  @com.google.api.client.util.Key("name_last")
  private String nameLast;

  /**
   * @return value or {@code null} for none
   */
  public String getNameLast() {
    return nameLast;
  }

  /**
   * @param nameLast nameLast or {@code null} for none
   */
  public PassengerRequest setNameLast(String nameLast) {
    this.nameLast = nameLast;
    return this;
  }

  /**
   * Left null when there is no middle name, so the key is omitted from the JSON.
   */
  @com.google.api.client.util.Key("name_middle")
  private String nameMiddle;

  /**
   * @return value or {@code null} for none
   */
  public String getNameMiddle() {
    return nameMiddle;
  }

  /**
   * @param nameMiddle nameMiddle or {@code null} for none
   */
  public PassengerRequest setNameMiddle(String nameMiddle) {
    this.nameMiddle = nameMiddle;
    return this;
  }

  @com.google.api.client.util.Key
  private String nationality;

  /**
   * @return value or {@code null} for none
   */
  public String getNationality() {
    return nationality;
  }

  /**
   * @param nationality nationality or {@code null} for none
   */
  public PassengerRequest setNationality(String nationality) {
    this.nationality = nationality;
    return this;
  }

  @com.google.api.client.util.Key
  private String salutation;

  /**
   * @return value or {@code null} for none
   */
  public String getSalutation() {
    return salutation;
  }

  /**
   * @param salutation salutation or {@code null} for none
   */
  public PassengerRequest setSalutation(String salutation) {
    this.salutation = salutation;
    return this;
  }

  /**
   * Narrows the return type for chaining.
   */
  @Override
  public PassengerRequest set(String fieldName, Object value) {
    return (PassengerRequest) super.set(fieldName, value);
  }

  @Override
  public PassengerRequest clone() {
    return (PassengerRequest) super.clone();
  }

}
