/*
 * Turns a plain-text airline schedule into generated Java source for a RoutingTable class.
 * parseInput reads the file into Routing objects, with one Routing for each route line, tagged
 * with the airline from the last bracketed header. validateAgainstAirportMetadata then fills in
 * missing codes and names in place, using airport metadata from
 * FlightRoutingConfigurationProvider. createUniqueRouteConfigs merges the routings into one
 * RouteConfig per airport pair, and generateRoutingTableClass writes it out. The steps must run in
 * this order, because merging skips any endpoint that still has no code after validation.
 */
package com.quanera.easylipad.schedule;

import com.google.inject.Guice;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider.AirportConfig;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider.RouteConfig;
import com.quanera.easylipad.config.FlightRoutingConfigurationProvider.RouteConfig.AirlineScheduleConfig;
import com.quanera.easylipad.config.test.ConfigurationModuleDEV;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ParseAirlineSchedules {

  public static void main(String ... args){

    // The returned injector is not kept; it is created before any metadata lookup.
    Guice.createInjector(new ConfigurationModuleDEV());

    List<Routing> routings = parseInput();

    // Validation mutates the AirportDesc objects, and the merge below depends on the codes it
    // fills in.
    validateAgainstAirportMetadata(routings);


    List<RouteConfig> routeConfigs = createUniqueRouteConfigs(routings);

    // Only generation is guarded here; an IOException is printed. A read failure in parseInput
    // escapes as an UncheckedIOException instead.
    try{
      generateRoutingTableClass(routeConfigs);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  /**
   * Keeps the list ordered by first occurrence. Routings for the same pair in either direction
   * share one config, so "AAA to BBB" by X1 and "BBB to AAA" by X2 give one config with
   * airport1=AAA, airport2=BBB and airlines X1, X2.
   */
  private static List<RouteConfig> createUniqueRouteConfigs(List<Routing> routings) {

    List<RouteConfig> routeConfigs = new ArrayList<>();

    for (Routing routing : routings) {

      // a routing whose airport has no code was reported by matchAirportData and is left out
      if(routing.from.code == null || routing.to.code == null){
        continue;
      }

      RouteConfig nextRouteConfig = findMatchingRoutes(
          routing.from.code, routing.to.code, routeConfigs);

      // if no match found, then create entry
      if(nextRouteConfig == null){

        nextRouteConfig = new RouteConfig();
        nextRouteConfig.airport1 = routing.from.code;
        nextRouteConfig.airport2 = routing.to.code;

        routeConfigs.add(nextRouteConfig);
      }

      AirlineScheduleConfig airlineSchedule = new AirlineScheduleConfig();

      airlineSchedule.airlineCode = routing.airline;
      // Start and end dates are never known from the text file, so every schedule is unbounded.
      airlineSchedule.scheduleStart = null;
      airlineSchedule.scheduleEnd = null;

      // prevent duplicates
      if( ! nextRouteConfig.airlineSchedules.contains(airlineSchedule)){
        nextRouteConfig.airlineSchedules.add(airlineSchedule);
      }
    }

    return routeConfigs;
  }

  /**
   * Returns the existing config whose codes equal the pair in either order, or null. Since configs
   * are only created when this returns null, two matches would break the one-config-per-pair rule,
   * and the method throws.
   */
  private static RouteConfig findMatchingRoutes(
      String airportFrom, String airportTo, List<RouteConfig> existingRouteConfigs){

    List<RouteConfig> matchedRouteConfigs = new ArrayList<>();

    for (RouteConfig routeConfig : existingRouteConfigs) {

      // check if from & to are matched in the same order
      if (routeConfig.airport1.equals(airportFrom)
          && routeConfig.airport2.equals(airportTo)){

        matchedRouteConfigs.add(routeConfig);

      }
      // also check if from & to are scrambled
      else if(routeConfig.airport1.equals(airportTo)
          && routeConfig.airport2.equals(airportFrom)){

        matchedRouteConfigs.add(routeConfig);
      }
    }

    if(matchedRouteConfigs.size() > 1){
      throw new IllegalStateException("hmm, more than one config?");
    }

    return matchedRouteConfigs.size() == 1 ? matchedRouteConfigs.get(0) : null;
  }

  /**
   * Builds the whole source in memory, echoes it to standard output, then overwrites fileNameOut.
   * Each route becomes a line like new RoutingEntry("AAA", "BBB", new String[] {"X1", "X2"} ).
   */
  private static void generateRoutingTableClass(List<RouteConfig> routeConfigs)
      throws IOException {

    CharArrayWriter charArrayWriter = new CharArrayWriter();

    // The pattern letter kk gives hours 1 to 24 in the default time zone.
    String timestamp = new SimpleDateFormat(
        "E, MMM dd, yyyy - kk:mm:ss").format(new Date());

    charArrayWriter.write("package com.quanera.easylipad.schedule;");
    charArrayWriter.write("\n");

    charArrayWriter.write("public class RoutingTable {");
    charArrayWriter.write("\n");

    charArrayWriter.write("  public static String TIMESTAMP = \"" + timestamp + "\";");
    charArrayWriter.write("\n");

    charArrayWriter.write("  public static RoutingEntry[] scheduledRoutes = new RoutingEntry[] {");
    charArrayWriter.write("\n");

    // Counting from 1 means the comma is left off only when routeIndex equals the size, that is,
    // on the last entry. An empty list yields an empty array.
    int routeIndex = 1;
    for (RouteConfig routeConfig : routeConfigs) {

      StringBuffer airlineBuffer = new StringBuffer();

      airlineBuffer.append("new String[] {");
      int index = 1;

      // output the airline codes within the new String[] statement
      for (AirlineScheduleConfig airlineSchedule : routeConfig.airlineSchedules) {

        airlineBuffer.append("\"");
        airlineBuffer.append(airlineSchedule.airlineCode);
        airlineBuffer.append("\"");

        // The same rule applies per airline: with two codes, index 1 gets ", " and index 2 does
        // not.
        if(index < routeConfig.airlineSchedules.size()){
          airlineBuffer.append(", ");
        }

        index++;
      }

      airlineBuffer.append("}");

      // now output the entire new RoutingEntry statement
      String routeLine = "    new RoutingEntry(\""
          + routeConfig.airport1 + "\", "
          + "\""
          + routeConfig.airport2 + "\", "
          + airlineBuffer.toString()
          + " )";

      // we use a comma separator to separate the RoutingEntry statements
      // in the array
      String separator = (routeIndex < routeConfigs.size()) ? "," : "";

      routeIndex++;

      String line = routeLine + separator;

      charArrayWriter.write(line);
      charArrayWriter.write("\n");
    }

    charArrayWriter.write("  };");
    charArrayWriter.write("\n");
    charArrayWriter.write("}");
    charArrayWriter.write("\n");

    System.out.print(charArrayWriter.toString());

    // The writer is closed even if writing fails, and the exception still reaches main.
    try(FileWriter fileWriter = new FileWriter(fileNameOut)){

      charArrayWriter.writeTo(fileWriter);
      fileWriter.flush();
    }
  }

  /**
   * Several airports can share a place name, so every geoRef of every airport maps to a list. Both
   * ends of every routing are then checked against these indexes.
   */
  private static void validateAgainstAirportMetadata(List<Routing> routings) {

    Map<String, AirportConfig> airportConfigsByCode = FlightRoutingConfigurationProvider.getAirportConfigs();
    Map<String, List<AirportConfig>> airportConfigsByGeoTag = new HashMap<>();

    // build index of airports by geo names/aliases
    for (AirportConfig airportConfig : airportConfigsByCode.values()) {
      for (String geoRef : airportConfig.geoRefs) {
        if(airportConfigsByGeoTag.containsKey(geoRef)){

          List<AirportConfig> airportConfigsOfTag = 
              airportConfigsByGeoTag.get(geoRef);

          airportConfigsOfTag.add(airportConfig);
        }
        else{

          List<AirportConfig> airportConfigsOfTag = new ArrayList<>();
          airportConfigsOfTag.add(airportConfig);
          airportConfigsByGeoTag.put(geoRef, airportConfigsOfTag);
        }
      }
    }

    // now check each airport descriptor
    for (Routing routing : routings) {
      matchAirportData(airportConfigsByCode, airportConfigsByGeoTag, routing.from);
      matchAirportData(airportConfigsByCode, airportConfigsByGeoTag, routing.to);
    }
  }

  /**
   * Messages go only to standard output and nothing is thrown. With a code, unknown codes are
   * reported. Without one, a code is derived from name only if that tag belongs to exactly one
   * airport; otherwise name2 is tried the same way. For example, name "X" shared by two airports
   * and name2 "Y" unique gives Y's airport code.
   */
  private static void matchAirportData(
      Map<String, AirportConfig> airportConfigsByCode,
      Map<String, List<AirportConfig>> airportConfigsByGeoTag,
      AirportDesc whichAirport) {

    // first use the code
    if(whichAirport.code != null){

      // check if the code is known
      if(airportConfigsByCode.containsKey(whichAirport.code)){
      }
      else{
        System.out.println("  --> metadata by CODE not available for " + whichAirport);
      }

      // if the name is empty, then auto-complete it using the metadata name
      if(whichAirport.name == null || whichAirport.name.trim().equals("")){

        AirportConfig airportConfig = airportConfigsByCode.get(whichAirport.code);
        // The name becomes the first geo reference of the airport with this code, if it is known.
        if(airportConfig != null){
          whichAirport.name = airportConfig.geoRefs.get(0);
        }
      }
    }

    else{
      // check if there is a match on name of airport by geographic identifiers (place names) only
      if(airportConfigsByGeoTag.containsKey(whichAirport.name)){

        List<AirportConfig> airportConfigsOfTag = 
            airportConfigsByGeoTag.get(whichAirport.name);

        // A tag shared by several airports is ambiguous, which is why name2 is consulted.
        if(airportConfigsOfTag.size() == 1){
          whichAirport.code = airportConfigsOfTag.get(0).code;
        }
        else if(whichAirport.name2 != null 
            && airportConfigsByGeoTag.containsKey(whichAirport.name2)){

          List<AirportConfig> airportConfigsOfTag2 = 
              airportConfigsByGeoTag.get(whichAirport.name2);

          if(airportConfigsOfTag2.size() == 1){
            whichAirport.code = airportConfigsOfTag2.get(0).code;
          }
          else{
            System.out.println("Cannot auto-map CODE for the following geo tag_2: " + whichAirport);
          }
        }
        else{
          System.out.println("Cannot auto-map CODE for the following geo tag: " + whichAirport);
        }
      }
      else{
        System.out.println("  --> metadata by GEO NAME not available for NULL CODE" + whichAirport);
      }
    }

    // check if metadata configuration is available for given name
    if(airportConfigsByGeoTag.containsKey(whichAirport.name)){
    }
    else{
      System.out.println("  --> metadata by GEO NAME not available for " + whichAirport);
    }

    // check if metadata configuration is available for given name2
    if(whichAirport.name2 != null && airportConfigsByGeoTag.containsKey(whichAirport.name2)){
    }
    else if(whichAirport.name2 != null){
      System.out.println("  --> metadata by GEO NAME_2 not available for " + whichAirport);
    }
  }

  // attempts to parse the input schedule file
  private static List<Routing> parseInput(){

    // A missing file or a read error ends the run, so no routing table is written from it.
    List<Routing> routings = new ArrayList<>();

    try {
      BufferedReader bufferedReader = new BufferedReader(new FileReader(fileNameIn));

      String lineOrg;

      AirportDesc whichAirport;

      String airlineContext = "";

      // Route lines before any header get the airline "".
      while ( (lineOrg = bufferedReader.readLine()) != null) {

        // ignore empty lines and lines with comments
        if(lineOrg.trim().length() == 0
            || lineOrg.trim().startsWith("#")){
          continue;
        }
        else if(lineOrg.trim().startsWith("[")){
          String lineTrimmed = lineOrg.trim();
          // Removes the first and last characters of the trimmed header, so "[XY]" gives "XY".
          airlineContext = lineTrimmed.substring(1);
          airlineContext = airlineContext.substring(0, airlineContext.length() - 1);
          continue;
        }

        AirportDesc airportFrom = new AirportDesc();
        AirportDesc airportTo = new AirportDesc();

        // Every other line yields a routing, even one with no separator; its destination then
        // stays empty.
        Routing routing = new Routing();
        routings.add(routing);

        routing.airline = airlineContext;
        routing.from = airportFrom;
        routing.to = airportTo;

        whichAirport = airportFrom;

        // Tokens before the first "to" or "-" go to the origin, and all later tokens go to the
        // destination. "Alpha (AAA) to Beta City (BBB)" gives "Alpha (AAA) " and "Beta City (BBB)
        // ".
        StringTokenizer tokenizer = new StringTokenizer(lineOrg, " ");
        while(tokenizer.hasMoreElements()){

          String token = tokenizer.nextToken().trim();

          if(token.equals("to") || token.equals("-")){
            whichAirport = airportTo;
            continue;
          }

          whichAirport.buffer.append(token);
          whichAirport.buffer.append(" ");
        }

        // Name, name2 and code exist only after this step, and fixCapitals reads name.
        parseAirportBuffer(airportFrom);
        parseAirportBuffer(airportTo);

        // Only routings under this airline header are recapitalised.
        if(routing.airline.equals("PAL")){
          fixCapitals(airportFrom);

          fixCapitals(airportTo);
        }

      }

      bufferedReader.close();

    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }

    return routings;
  }

  /**
   * Lowercases the name and capitalises each space-separated word except "de", collapsing repeated
   * spaces. "SAN JOSE DE BUENAVISTA" becomes "San Jose de Buenavista".
   */
  private static void fixCapitals(AirportDesc whichAirport){

    String lowerCase = whichAirport.name.toLowerCase();
    StringBuffer camelCase = new StringBuffer();

    StringTokenizer tokenizer = new StringTokenizer(lowerCase, " ");

    while(tokenizer.hasMoreElements()){

      String token = tokenizer.nextToken().trim();

      if( ! token.equals("de")){
        String firstLetterUp = token.substring(0, 1).toUpperCase();
        String remainingLetters = token.substring(1, token.length());
        camelCase.append(firstLetterUp);
        camelCase.append(remainingLetters);
      }
      else{
        camelCase.append(token);
      }
      camelCase.append(" ");
    }

    whichAirport.name = camelCase.toString().trim();
  }

  /**
   * Words before any parenthesised token form name. A token that starts with "(" and has ")" at
   * index 4, such as "(BBB)", switches to the code buffer; any other "(" token switches to name2.
   * Later tokens stay in the current buffer. "Beta City (Old Town) (BBB)" gives name "Beta City",
   * name2 "Old Town" and code "BBB".
   */
  private static void parseAirportBuffer(AirportDesc whichAirport) {

    StringBuffer nameBuffer = new StringBuffer();
    StringBuffer name2Buffer = new StringBuffer();
    StringBuffer codeBuffer  = new StringBuffer();

    StringBuffer whichBuffer = nameBuffer;

    StringTokenizer tokenizer = new StringTokenizer(whichAirport.buffer.toString(), " ");
    while(tokenizer.hasMoreElements()){

      String token = tokenizer.nextToken().trim();

      // a three-letter code in parentheses is the airport code, anything else in parentheses is a second name
      if(token.startsWith("(")){

        if(token.indexOf(")") != 4){
          whichBuffer = name2Buffer;
        }
        else{
          whichBuffer = codeBuffer;
        }
      }

      whichBuffer.append(token);
      whichBuffer.append(" ");
    }

    whichAirport.name = nameBuffer.toString().trim();

    String name2 = name2Buffer.toString().trim();

    if(name2 != null && name2.length() > 0){
      if(name2.charAt(0) == '('){
        // Strips the outer parentheses, "(Old Town)" becoming "Old Town".
        name2 = name2.substring(1, name2.length() - 1);
        whichAirport.name2 = name2;
      }
      else{
        whichAirport.name2 = name2;
      }
    }
    else{
      // Null rather than "" marks name2 as absent for the checks in matchAirportData.
      whichAirport.name2 = null;
    }

    String code = codeBuffer.toString().trim();

    if(code != null && code.length() > 0){
      if(code.charAt(0) == '('){
        code = code.substring(1, code.length() - 1);
        whichAirport.code = code;
      }
      else{
        whichAirport.code = code;
      }
    }
    else{
      // A null code marks the endpoint for lookup by name and, if that fails, exclusion from the
      // merge.
      whichAirport.code = null;
    }
  }

  /**
   * Holds one parsed route line: the airline from its header and both endpoints.
   */
  public static class Routing {
    @Override
    public String toString() {
      return "Routing [airline=" + airline + ", from=" + from + ", to=" + to
          + "]";
    }
    public String airline;
    public AirportDesc from;
    public AirportDesc to;
  }

  public static class AirportDesc {
    @Override
    public String toString() {
      return "AirportDesc [code=" + code + ", name=" + name + ", name2="
          + name2 + "]";
    }
    /**
     * Collects the raw tokens of one side of a line until parseAirportBuffer splits them.
     */
    public volatile StringBuffer buffer = new StringBuffer();
    /**
     * Set by parseAirportBuffer or later resolved by matchAirportData; null while unresolved.
     */
    public String code;
    public String name;
    public String name2;
  }

  /**
   * Default input location, set otherwise by the system property easylipad.schedule.in; fileNameOut
   * (easylipad.schedule.out) is the generated RoutingTable source, overwritten on each run.
   */
  public static String fileNameIn = System.getProperty("easylipad.schedule.in", "/home/jdoe/development/easylipad/android-workspace/easy-lipad-shared/res/schedule_as_text_cleaned.txt");
  public static String fileNameOut = System.getProperty("easylipad.schedule.out", "/home/jdoe/development/easylipad/android-workspace/easy-lipad-shared/src/com/quanera/easylipad/schedule/RoutingTable.java");
}
