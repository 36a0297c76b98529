package com.quanera.easylipad.gae.api.publicendpoint.model;

/**
 * A travel agent record with a password, contact details and a status code.
 */
public final class TravelAgent extends com.google.api.client.json.GenericJson {

  @com.google.api.client.util.Key
  private String password;

  /**
   * @return value or {@code null} for none
   */
  public String getPassword() {
    return password;
  }

  /**
   * @param password password or {@code null} for none
   */
  public TravelAgent setPassword(String password) {
    this.password = password;
    return this;
  }

  @com.google.api.client.util.Key("travel_agent_email")
  private String travelAgentEmail;

  /**
   * @return value or {@code null} for none
   */
  public String getTravelAgentEmail() {
    return travelAgentEmail;
  }

  /**
   * @param travelAgentEmail travelAgentEmail or {@code null} for none
   */
  public TravelAgent setTravelAgentEmail(String travelAgentEmail) {
    this.travelAgentEmail = travelAgentEmail;
    return this;
  }

  @com.google.api.client.util.Key("travel_agent_name")
  private String travelAgentName;

  /**
   * @return value or {@code null} for none
   */
  public String getTravelAgentName() {
    return travelAgentName;
  }

  /**
   * @param travelAgentName travelAgentName or {@code null} for none
   */
  public TravelAgent setTravelAgentName(String travelAgentName) {
    this.travelAgentName = travelAgentName;
    return this;
  }

  @com.google.api.client.util.Key("travel_agent_phone")
  private String travelAgentPhone;

  /**
   * @return value or {@code null} for none
   */
  public String getTravelAgentPhone() {
    return travelAgentPhone;
  }

  /**
   * @param travelAgentPhone travelAgentPhone or {@code null} for none
   */
  public TravelAgent setTravelAgentPhone(String travelAgentPhone) {
    this.travelAgentPhone = travelAgentPhone;
    return this;
  }

  /**
   * Integer status code; this class gives the values no meaning. Absent means null, not 0.
   */
  @com.google.api.client.util.Key("travel_agent_status")
  private Integer travelAgentStatus;

  /**
   * @return value or {@code null} for none
   */
  public Integer getTravelAgentStatus() {
    return travelAgentStatus;
  }

  /**
   * @param travelAgentStatus travelAgentStatus or {@code null} for none
   */
  public TravelAgent setTravelAgentStatus(Integer travelAgentStatus) {
    this.travelAgentStatus = travelAgentStatus;
    return this;
  }

  /**
   * Narrows the return type for chaining. Undeclared names go into the GenericJson map.
   */
  @Override
  public TravelAgent set(String fieldName, Object value) {
    return (TravelAgent) super.set(fieldName, value);
  }

  @Override
  public TravelAgent clone() {
    return (TravelAgent) super.clone();
  }

}
