/*
 * Holds one route of the generated table: two airport codes, merged from either direction, and the
 * airlines serving it.
 */
package com.quanera.easylipad.schedule;

public class RoutingEntry {

  public RoutingEntry(String airportCode1, String airportCode2, String[] airlines){
    this.airportCode1 = airportCode1;
    this.airportCode2 = airportCode2;
    this.airlines = airlines;
  }

  public String airportCode1;
  public String airportCode2;
  public String[] airlines;
}
