/*
 * Turns flight, airport, passenger and booking objects into display strings through static
 * helpers, and keeps search-result price fields current. formatFlightRoute fills one result row.
 * For a tariff that still needs taxes, formatFlightDetailsPrice shows "Loading...", tags the
 * TextView with the tariff and registers an observer. It starts one PriceWithTaxesRequest per
 * tariff. When that task finishes on the UI thread, callBackOnPriceUpdate notifies each observer.
 * An observer writes the price only if its view is still tagged with a tariff of the same flight
 * id, then unregisters itself. The date formats and colour fields are static and shared by every
 * caller.
 */
package com.quanera.easylipad.app;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.TextView;

import com.quanera.easylipad.service.Airline;
import com.quanera.easylipad.service.Airport;
import com.quanera.easylipad.service.CebuPacificPriceFacade;
import com.quanera.easylipad.service.FlightRouting;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.Itinerary;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ViewFormatter {

    /**
     * These patterns use the default locale; in timeStampFormat, kk is the hour of day from 1 to
     * 24, so midnight prints as 24.
     */
    private static final SimpleDateFormat travelDateFormat = new SimpleDateFormat("E, MMM dd, yyyy");
    private static final SimpleDateFormat dateOfBirthFormat = new SimpleDateFormat("MMM dd, yyyy");
    private static final SimpleDateFormat timeStampFormat = new SimpleDateFormat("MMM dd, yyyy, kk:mm");
    
    // view format constants
    public static int colorCodeFadeAirline;
    /**
     * Static colours stay 0 until a caller assigns them; setRouteStopOverText applies
     * colorCodeHighlightNonStop, and a colour int of 0 is fully transparent.
     */
    public static int colorCodeHighlightNonStop;   

    // passenger date of birth formatter  
    public static String formatDateOfBirth(Calendar date) {
        // getTime() converts the Calendar to the Date that SimpleDateFormat formats.
        return dateOfBirthFormat.format(date.getTime());
    }  
    
    // booking timestamp formatter  
    public static String formatBookingTimestamp(Date date) {
        return timeStampFormat.format(date);
    }      
    
    // passenger name formatter
    public static <T> String formatPassengerName(T passengerGeneric) {
        // Both supported types give "salutation last, first"; any other type, or null, fails both
        // instanceof checks and yields "".
        StringBuilder passengerName = new StringBuilder();
        if (passengerGeneric instanceof Itinerary.Passenger) {
            Itinerary.Passenger passenger = (Itinerary.Passenger)passengerGeneric;
            passengerName.append(passenger.salutation);
            passengerName.append(" ");
            passengerName.append(passenger.name_last);
            passengerName.append(", ");
            passengerName.append(passenger.name_first);
        }
        if (passengerGeneric instanceof PersonDetails) {
            PersonDetails passenger = (PersonDetails)passengerGeneric;
            passengerName.append(passenger.salutation);
            passengerName.append(" ");
            passengerName.append(passenger.name_last);
            passengerName.append(", ");
            passengerName.append(passenger.name_first);
        }        
        return passengerName.toString();
    }

    // passenger details formatter    
    public static <T> String formatPassengerDetails(T passengerGeneric) {
        // The two types order their parts differently: Itinerary.Passenger gives "from
        // nationality, birth date", while PersonDetails gives "birth date, from nationality". Any
        // other type yields "".
        StringBuilder passengerDetails = new StringBuilder();
        if (passengerGeneric instanceof Itinerary.Passenger) {
            Itinerary.Passenger passenger = (Itinerary.Passenger)passengerGeneric;
            passengerDetails.append("from ");
            passengerDetails.append(passenger.nationality);
            passengerDetails.append(", ");
            passengerDetails.append(dateOfBirthFormat.format(passenger.date_of_birth));
        }
        if (passengerGeneric instanceof PersonDetails) {
            PersonDetails passenger = (PersonDetails)passengerGeneric;
            passengerDetails.append(dateOfBirthFormat.format(passenger.date_of_birth));
            passengerDetails.append(", ");
            passengerDetails.append("from ");
            passengerDetails.append(passenger.nationality);
        }   
        return passengerDetails.toString();
    }
  
    // flight search result (Itinerary.route objects) travel date text formatter   
    public static String formatFlightTravelDate(Itinerary.FlightRoute flightRoute) {
        Calendar travelDate = new GregorianCalendar();
        travelDate.setTime(flightRoute.selectedTravelDate);    
        
        // Uses the first segment's unparsed take-off time, so the route must have at least one
        // segment or get(0) throws.
        String travelTime = flightRoute.segments.get(0).takeOff_localTime_unparsed;
    
        return ViewFormatter.formatTravelDate(travelDate) + ", " + travelTime;
    }
    
    // travelbooking status text formatters
    public static String formatBookingRequestStatusShort(Itinerary itinerary) {
        StringBuilder status = new StringBuilder();
        // STATUS_SUBMITTED to STATUS_HISTORY map to labels, and any other code gives "".
        switch (itinerary.booking_status) {
            case Itinerary.STATUS_SUBMITTED:
                    status.append("Submitted");
                    break;
            case Itinerary.STATUS_ASSIGNED:
                    status.append("Assigned");                        
                    break;
            case Itinerary.STATUS_PENDING:
                    status.append("Pending Payment");                        
                    break;
            case Itinerary.STATUS_SCHEDULED:
                    status.append("Confirmed");                        
                    break;
            case Itinerary.STATUS_CANCELLED:
                    status.append("Cancelled");                        
                    break;
            case Itinerary.STATUS_HISTORY:
                status.append("Archived");
                break;
            default: 
                    status.append("");
                    break;
        }
        return status.toString();
    }

    public static String formatBookingRequestStatusLong(Itinerary itinerary) {
        StringBuilder status = new StringBuilder();
        // Unlike the short form, STATUS_HISTORY has no text here and yields an empty string.
        switch (itinerary.booking_status) {
            case Itinerary.STATUS_SUBMITTED:
                    status.append("We have received your booking request. Please wait for the assignment to a travel agent.");
                    break;
            case Itinerary.STATUS_ASSIGNED:
                    status.append("Booking assigned to a travel agent. Please wait for the agent to verify your travel data and until your payment is requested.");                        
                    break;
            case Itinerary.STATUS_PENDING:
                    status.append("Waiting for your payment. Please proceed with the requested payment method.");                        
                    break;
            case Itinerary.STATUS_SCHEDULED:
                    status.append("Your travel itinerary has been confirmed. You will receive your travel documents per email.");                        
                    break;
            case Itinerary.STATUS_CANCELLED:
                    status.append("This booking request has been cancelled.");                        
                    break;
            default: 
                    status.append("");
                    break;
        }
        return status.toString();
    }   

    // flight segment-decorator domain-specific formatter
    public static String formatScheduledSegmentFromTo(BookingScheduleFragment.FlightSegmentDecorator decoratedSegment) {
        // Gives "takeoff - landing" using the airport values exactly as stored on the segment.
        return decoratedSegment.flightSegment.takeOff_airport + " - " + decoratedSegment.flightSegment.landing_airport;
    }
    public static String formatScheduledSegmentWhen(BookingScheduleFragment.FlightSegmentDecorator decoratedSegment) {
        return travelDateFormat.format(decoratedSegment.travelDate) + ", " + decoratedSegment.flightSegment.takeOff_localTime_unparsed;
    }   
    public static String formatScheduledSegmentAirline(BookingScheduleFragment.FlightSegmentDecorator decoratedSegment) {
        // The airline name comes from AirlineResolver for this segment, giving "Flight <flightNo>
        // by <airline>".
        return "Flight " + decoratedSegment.flightSegment.flightNo + " by " + AirlineResolver.resolveAirlineForSegment(decoratedSegment.flightSegment);
    }    
    
    // airport-based formatters
    public static String formatAirportLine1(Airport airport){
    	StringBuilder buffer = new StringBuilder();
    	
    	  // A comma follows every geoRef, so the country always comes after a separator. For
    	  // example, geoRefs A and B, country C and code X give "A, B, C (X)".
    	  for (String geoRef : airport.geoRefs) {
             buffer.append(geoRef);
             buffer.append(", ");
          }
    	  buffer.append(airport.country);
          buffer.append(" (");
          buffer.append(airport.code);
          buffer.append(")");	
       
        return buffer.toString();
    }

    public static String formatAirportLine2(Airport airport){
        return airport.name;
    }     
    
    // date-based formatters
    public static String formatTravelDate(Calendar travelDate){
        return travelDateFormat.format(travelDate.getTime());
    }     
    
    // flight search-based formatters

    public static String formatFromToSearchHeader(FlightSearchRequest flightSearchRequest, boolean isReturn) {
        String origin = AirportResolver.resolveAirportToString(flightSearchRequest.origin);
        String destination = AirportResolver.resolveAirportToString(flightSearchRequest.destination);
        
        // A return header swaps the ends. With origin X and destination Y, it gives "Return from Y
        // to X"; otherwise it gives "X to Y".
        return isReturn ? "Return from " + destination + " to " + origin : origin + " to " + destination;
	}

    public static String formatFromToRoute(FlightSearchResult.Route route) {
        String origin = AirportResolver.resolveAirportToString(route.origin);
        String destination = AirportResolver.resolveAirportToString(route.destination);
    
        return origin + " to " + destination;
    }

    public static String formatFromToFlightDetails(String airportNameOrCode) {
        Airport airport = AirportResolver.resolveAirport(airportNameOrCode);
        
        // fallback to airport name, should we not be able to locate the airport name or code
        return (airport != null && airport.geoRefs.size() != 0) ? airport.geoRefs.get(0) : airportNameOrCode;
    }

    public static String formatFromToRoutingTable(FlightRouting flightRouting) {
    	// Both routing airport codes are expected to resolve, since the returned Airport objects
    	// are dereferenced directly.
    	Airport airportOrigin = AirportResolver.resolveAirport(flightRouting.airport1.code); 
    	Airport airportDestination = AirportResolver.resolveAirport(flightRouting.airport2.code);
    	
    	StringBuilder buffer = new StringBuilder();
    	 
    	int geoRefCntFrom = 0;
    	for (String geoRef : airportOrigin.geoRefs) {
            geoRefCntFrom++;
            
            buffer.append(geoRef);
            // The counter puts commas only between geoRefs. For example, origin geoRefs A and B
            // with destination geoRef C in country D give "A, B to C (D)". Only the destination
            // country is appended.
            if (geoRefCntFrom < airportOrigin.geoRefs.size()) {
                buffer.append(", ");
            }
         }
    	buffer.append(" to ");    	   	
    	
    	int geoRefCntTo = 0;
    	for (String geoRef : airportDestination.geoRefs) {
            geoRefCntTo++;
            buffer.append(geoRef);
            
            if (geoRefCntTo < airportDestination.geoRefs.size()) {
                buffer.append(", ");
            }
         }    	    	
    	    	
    	buffer.append(" (");
    	buffer.append(airportDestination.country);
    	buffer.append(")");
    	
    	return buffer.toString();
    }

    public static String formatAirlinesRoutingTable(FlightRouting flightRouting) {
    	StringBuilder airlines = new StringBuilder();
    	int airlineCnt = 0;
    	for (Airline airline: flightRouting.airlines) {
    		airlineCnt++;
    		airlines.append(airline.name);
    		// Joins the airline names with ", " between them; an empty airline list gives "".
    		if (airlineCnt < flightRouting.airlines.size()) {
    			airlines.append(", ");
    		}
    	}
    	
    	return airlines.toString();
    }
    
    public static String formatFlightFromTo(Itinerary.FlightRoute flightRoute) {
        // Builds the same "origin to destination" text as formatFromToRoute, but from an itinerary
        // flight route.
        String origin = AirportResolver.resolveAirportToString(flightRoute.origin);
        String destination = AirportResolver.resolveAirportToString(flightRoute.destination);
    
        return origin + " to " + destination;
    }

// text-affecting formatters
    public static void formatFlightRouteSeparator(String separatorText,
                                                  FlightSearchResultAdapter.SeparatorViewData separatorViewData) {
        separatorViewData.textSeparator.setText(separatorText);
    }

    public static void formatFlightRoute(FlightSearchResult.Route flightRoute,
                                         FlightSearchResultAdapter.FlightItemViewData flightItemViewData) {

        // Clearing first keeps a recycled row from showing values left over from its previous
        // route.
        flightItemViewData.clear();

        // set the default values
        ColorStateList defaultColor = flightItemViewData.textRouteAirlines.getTextColors();
        // Resets the stop-over colour to the airline text's colour, because setRouteStopOverText
        // changes the colour only for non-stop routes. Without the reset, a recycled row would
        // keep the highlight.
        flightItemViewData.textRouteStopover.setTextColor(defaultColor);        

        // set the text contents    
        flightItemViewData.textRouteScheduledTime.setText(getRouteScheduleTimeText(flightRoute));
        setRouteStopOverText(flightRoute, flightItemViewData.textRouteStopover);
        flightItemViewData.textRouteAirlines.setText(AirlineResolver.formatAirlineForFlightRoute(flightRoute));
        FlightSearchResult.Route.Tariff lowestTariff = flightRoute.getLowestTariff();
        if (lowestTariff != null) {
            // A marker is added when the route offers more than one tariff. For example, three
            // tariffs with the lowest named Promo show "Promo (*)". With no lowest tariff, the
            // name and price views keep whatever clear() left.
            String tariffName = flightRoute.getTariffCollection().size() > 1 ? lowestTariff.name + " (*)" : lowestTariff.name;
            flightItemViewData.textRouteTariffName.setText(tariffName);
            formatFlightDetailsPrice(flightItemViewData.textRouteTariffPrice, lowestTariff);
        }
    }    

//
// flight-route, tariff price handlers    
//    
    
    public static void formatFlightDetailsPrice(TextView priceTextView,
                                                FlightSearchResult.Route.Tariff tariff) {   
        // A tariff still waiting for taxes gets a placeholder now; its real text arrives later
        // through the observer.
        if (tariff.needsUpdateForTaxes()) {
            priceTextView.setText("Loading...");           
            // try to add ourselves as the listener for this tariff's taxes request completion,
            // if the underlying TextView object uses a different tariff object for the handler
            handlePriceDisplay(priceTextView, tariff);
        } else {
            // A tariff needing no tax update already has its final priceString.
            priceTextView.setText(tariff.priceString);
        }
    }
    
    public static void formatFlightDetailsTariffName(TextView tariffNameTextView,
            FlightSearchResult.Route.Tariff tariff) {           
        // A null, empty or whitespace-only name falls back to the label "Tariff".
        if (tariff.name != null && tariff.name.trim().length() > 0) {
            tariffNameTextView.setText(tariff.name);
        } else {
            tariffNameTextView.setText("Tariff");
        }
    } 
    

    
//
// utility methods
//

    // attach the text view to the incomplete tariff and start the price calculation if nobody else did
    private static void handlePriceDisplay(TextView priceTextView,
                                           FlightSearchResult.Route.Tariff incompleteTariff) {
        // Registers only when the view has no tag or is tagged with a tariff for another flight
        // id. Rebinding the same view to the same flight therefore adds no second observer.
        if (priceTextView.getTag() == null ||
            !incompleteTariff.skySalesFlightId.equals(((FlightSearchResult.Route.Tariff)priceTextView.getTag()).skySalesFlightId)) {
            priceTextView.setTag(incompleteTariff);
            incompleteTariff.registerPriceUpdateObserver(new TextViewPriceUpdateObserver(priceTextView));
            // initiate a price update only for the first listener, the others will be updated in batch
            if (incompleteTariff.getPriceUpdateObservers().size() <= 1) {
                // From Honeycomb on, execute() runs tasks one after another, so the thread-pool
                // executor lets price requests for several tariffs run in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new PriceWithTaxesRequest()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
                                   incompleteTariff);
                } else {
                    new PriceWithTaxesRequest().execute(incompleteTariff);
                }                  
            }
        }              
    }
    
    // for propagating completed price Tariff update objects
    public static void callBackOnPriceUpdate(FlightSearchResult.Route.Tariff completedTariff) {
        // Iterates a copy, because each observer unregisters itself inside notifyPriceChanged and
        // would otherwise change the collection being looped over.
        List<FlightSearchResult.Route.Tariff.PriceUpdateObserver> priceUpdateObservers = new ArrayList<FlightSearchResult.Route.Tariff.PriceUpdateObserver>();
        priceUpdateObservers.addAll(completedTariff.getPriceUpdateObservers());
        for (FlightSearchResult.Route.Tariff.PriceUpdateObserver priceUpdateObserver: priceUpdateObservers) {
            priceUpdateObserver.notifyPriceChanged(completedTariff);
        }
    }   

    // for decoupling the async task from the view
    private static class PriceWithTaxesRequest extends AsyncTask<FlightSearchResult.Route.Tariff, Void, FlightSearchResult.Route.Tariff> {
        @Override
        protected FlightSearchResult.Route.Tariff doInBackground(FlightSearchResult.Route.Tariff... tariffs) {
            // Runs on a background thread; only the first tariff passed in is processed.
            FlightSearchResult.Route.Tariff tariffForUpdate = tariffs[0]; // operates on only 1 tariff-object
            int returnCode = CebuPacificPriceFacade.getPriceWithTaxes(tariffForUpdate); 
            // The tariff is marked final whatever returnCode comes back, errors included.
            tariffForUpdate.skySalesPriceFinal = true;
            // Negative codes swap priceString for a status text and clear priceInt. Any other code
            // keeps what getPriceWithTaxes set. Both ERROR_TECH and ERROR_PARSE show "n/a".
            switch (returnCode) {
                case CebuPacificPriceFacade.ERROR_TECH:
                tariffForUpdate.priceString = "n/a";
                tariffForUpdate.priceInt = null;
                break;

                case CebuPacificPriceFacade.ERROR_PRICE:
                tariffForUpdate.priceString = "Outdated";
                tariffForUpdate.priceInt = null;
                break;

                case CebuPacificPriceFacade.ERROR_PARSE:
                tariffForUpdate.priceString = "n/a";
                tariffForUpdate.priceInt = null;
                break;

                case CebuPacificPriceFacade.ERROR_SESSION:
                tariffForUpdate.priceString = "Expired";
                tariffForUpdate.priceInt = null;
                break;

                default:
                break;
            }
            // AsyncTask passes the returned tariff to onPostExecute on the UI thread.
            return tariffForUpdate;
        }
        
        @Override
        protected void onPostExecute(FlightSearchResult.Route.Tariff completedTariff) {
            // Runs on the UI thread, so observers may set TextView text directly.
            callBackOnPriceUpdate(completedTariff);
        }    
    }     
    
    private static class TextViewPriceUpdateObserver implements FlightSearchResult.Route.Tariff.PriceUpdateObserver, Serializable {
    	private static final long serialVersionUID = 1L;
    	
        /**
         * Transient, so after deserialization the view is null. notifyPriceChanged then skips the
         * update but still unregisters.
         */
        private transient TextView priceTextView;
        
        public TextViewPriceUpdateObserver(TextView priceTextView) {
            this.priceTextView = priceTextView;
        }        
        
        @Override
        public void notifyPriceChanged(FlightSearchResult.Route.Tariff updatedTariff) {
            // verify that we are still referrent of the same flight-route?
            // if yes, we can cast to tarrif and do the comparison and reload/update this row
            if (priceTextView != null &&
                priceTextView.getTag() != null &&
                priceTextView.getTag() instanceof FlightSearchResult.Route.Tariff) {
                FlightSearchResult.Route.Tariff attachedTariff = (FlightSearchResult.Route.Tariff)priceTextView.getTag();
                // Comparing flight ids leaves the text alone when the recycled view now shows a
                // different tariff.
                if (attachedTariff.skySalesFlightId.equals(updatedTariff.skySalesFlightId)) {
                    priceTextView.setText(updatedTariff.priceString);
                }
            }
            // Unregistering after every notification, whether or not the text changed, makes each
            // observer fire at most once.
            updatedTariff.unregisterPriceUpdateObserver(this);
        }
        
        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            
            if (this == obj) {
                equal = true;
            } else {
                if (obj == null || getClass() != obj.getClass()) {
                    equal = false;
                } else {                   
                    TextViewPriceUpdateObserver other = (TextViewPriceUpdateObserver)obj;
                    // Observers are equal when they wrap equal TextViews, so two observers for one
                    // view match. An observer with a null view equals only itself.
                    equal = priceTextView != null && priceTextView.equals(other.priceTextView);      
                }    
            }
            
            return equal;
        }
    }    
    
    // utility methods for getting seveal pieces of info into 1 whole text
    private static StringBuilder getRouteScheduleTimeText(FlightSearchResult.Route flightRoute) {
        StringBuilder stringBuilder = new StringBuilder();
        List<FlightSearchResult.Route.Segment> segments = flightRoute.getSegmentCollection();
        
        // Spans the whole route, from the first segment's take-off to the last segment's landing.
        // With three segments, that is segment 0's take-off and segment 2's landing; with no
        // segments the text is "".
        if (segments.size() > 0) {
            FlightSearchResult.Route.Segment firstSegment = segments.get(0);
            FlightSearchResult.Route.Segment lastSegment = segments.get(segments.size() - 1);
            stringBuilder.append(firstSegment.takeOff.localTimeString);
            stringBuilder.append(" - ");
            stringBuilder.append(lastSegment.landing.localTimeString);
        } else {
            stringBuilder.append("");
        }
        
        return stringBuilder;
    }
    
    private static void setRouteStopOverText(FlightSearchResult.Route flightRoute, TextView textView) {
        StringBuilder stringBuilder = new StringBuilder();
        List<FlightSearchResult.Route.Segment> segments = flightRoute.getSegmentCollection();
        
        // One segment is non-stop and gets the highlight colour. Two segments name the take-off
        // airport of the second segment. More than two list the take-off airports of every segment
        // after the first, so take-offs A, B and C give "Multiple stop-overs in B, C". No segments
        // give empty text.
        if (segments.size() == 1) {
            stringBuilder.append("Non-stop flight");
            textView.setTextColor(colorCodeHighlightNonStop);
        } else if (segments.size() == 2) {
            stringBuilder.append("Stop-over in ");
            stringBuilder.append(segments.get(1).takeOff.airport);
        } else if (segments.size() > 2) {
            stringBuilder.append("Multiple stop-overs in ");
            int segmentIndex = -1;
            for (FlightSearchResult.Route.Segment segment: segments) {
                segmentIndex++;
                
                if (segmentIndex == 0) { // source-airport
                    continue; // skip the first segment and go to the next, which is the 1st con flight
                }
                
                stringBuilder.append(segment.takeOff.airport);
                stringBuilder.append(segmentIndex < segments.size() - 1 ? ", " : "");
            }            
        }        
        

        
        // The text is always replaced, but the colour is changed only in the non-stop case.
        textView.setText(stringBuilder.toString());
    }      

}
