/*
 * Runs on a background worker thread and applies booking edits to the locally stored itineraries,
 * then tells in-process listeners the result. Each intent carries an int action code plus a
 * serializable payload. onHandleIntent changes data through DataAccess (and through BookingFacade
 * when a request is sent), then rebuilds a BookingOverviewResponse from the affected itinerary or
 * from all itineraries. The response never travels inside the broadcast:
 * broadcastBookingOverviewResponse parks it in the application's service-job table under a freshly
 * pulled id and broadcasts only that id. As an IntentService, it handles intents one after
 * another, so no two actions touch DataAccess from this service at the same time.
 */
package com.quanera.easylipad.app;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.quanera.apps.ThreadUtil;
import com.quanera.easylipad.app.EasyLipadApplication.ServiceJob;
import com.quanera.easylipad.service.BookingFacade;
import com.quanera.easylipad.service.BookingFacade.ClientDetails;
import com.quanera.easylipad.service.FlightSearchResult;
import com.quanera.easylipad.service.Itinerary;
import com.quanera.easylipad.service.Itinerary.FlightRoute;
import com.quanera.easylipad.service.Itinerary.FlightRoute.FlightSegment;
import com.quanera.easylipad.service.Itinerary.Passenger;
import com.quanera.easylipad.service.PaymentOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BookingService extends IntentService {
    
    /*
     * Constants
     */
    private static final int SVC_DELAY_RELAX_FACTOR = 1;
    
    /**
     * Extra key for the int action code that picks a case in onHandleIntent. The codes run from 1
     * to 9, and each maps to exactly one case; an intent without this extra yields
     * Integer.MAX_VALUE, which matches no case, so nothing is done or broadcast.
     */
    public static final String KEY_BOOKING_SERVICE_INTENT = "BOOKING_SERVICE_INTENT";
    public static final int BOOKING_INTENT_OVERVIEW = 1;
    public static final int BOOKING_INTENT_FLIGHT_ADD = 2;
    public static final int BOOKING_INTENT_FLIGHT_DELETE = 3;
    public static final int BOOKING_INTENT_PASSENGER_ADD = 4;
    public static final int BOOKING_INTENT_PASSENGER_DELETE = 5;
    public static final int BOOKING_INTENT_PASSENGER_BAGGAGE = 6;
    public static final int BOOKING_INTENT_SEND_REQUEST = 7;
    public static final int BOOKING_INTENT_MOVE_HISTORY = 8;
    public static final int BOOKING_INTENT_DELETE = 9;
    
    /**
     * Payload extra keys; each action reads only the keys that belong to it, and the flight,
     * passenger and send payloads are read as Serializable and cast to the expected type.
     */
    public static final String KEY_FLIGHT_TO_ADD = "FLIGHT_TO_ADD";
    public static final String KEY_FLIGHT_TO_DELETE = "FLIGHT_TO_DELETE";
    public static final String KEY_PASSENGER_TO_ADD = "PASSENGER_TO_ADD";
    public static final String KEY_PASSENGER_TO_DELETE = "PASSENGER_TO_DELETE";
    public static final String KEY_PASSENGER_BAGGAGE_CHANGE = "KEY_PASSENGER_BAGGAGE_CHANGE";
    public static final String KEY_CLIENT_TO_SEND = "KEY_CLIENT_TO_SEND";
    public static final String KEY_PAYMENT_METHOD_TO_SEND = "KEY_PAYMENT_METHOD_TO_SEND";
    public static final String KEY_BOOKING_TO_HISTORIZE = "KEY_BOOKING_TO_HISTORIZE";
    public static final String KEY_BOOKING_TO_DELETE = "KEY_BOOKING_TO_DELETE";
    
    /**
     * Broadcast actions, one per outcome. All of them except FLIGHT_ADDED carry the job id under
     * BROADCAST_KEY_BOOKING_OVERVIEW_JOBID.
     */
    public static final String BROADCAST_SVC_RESULT_BOOKING_OVERVIEW = "BROADCAST_SVC_RESULT_BOOKING_OVERVIEW";
    public static final String BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT = "BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT";
    public static final String BROADCAST_SVC_RESULT_FLIGHT_ADDED = "BROADCAST_SVC_RESULT_FLIGHT_ADDED";
    public static final String BROADCAST_SVC_RESULT_FLIGHT_DELETED = "BROADCAST_SVC_RESULT_FLIGHT_DELETED";
    public static final String BROADCAST_SVC_RESULT_PASSENGER_ADDED = "BROADCAST_SVC_RESULT_PASSENGER_ADDED";
    public static final String BROADCAST_SVC_RESULT_PASSENGER_DELETED = "BROADCAST_SVC_RESULT_PASSENGER_DELETED";
    public static final String BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE = "BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE";
    public static final String BROADCAST_SVC_RESULT_BOOKING_HISTORIZED = "BROADCAST_SVC_RESULT_BOOKING_HISTORIZED";
    public static final String BROADCAST_SVC_RESULT_BOOKING_DELETED = "BROADCAST_SVC_RESULT_BOOKING_DELETED";

    /**
     * Receivers read this int from the broadcast and use it to look up the stored
     * BookingOverviewResponse in the application's job table.
     */
    public static final String BROADCAST_KEY_BOOKING_OVERVIEW_JOBID = "BROADCAST_KEY_BOOKING_OVERVIEW_JOBID";
    
    
    /*
     * Public datatypes
     */
    public static class BookingOverviewResponse implements Serializable {
        /**
         * At most one itinerary with STATUS_ACTIVE; it stays null when none of the given
         * itineraries is active.
         */
        public Itinerary activeItinerary;
        /**
         * Holds submitted, assigned, pending, cancelled and scheduled itineraries, so scheduled
         * ones appear here as well as in itinerariesScheduled.
         */
        public List<Itinerary> itinerariesRequested = new ArrayList<Itinerary>();
        public List<Itinerary> itinerariesScheduled = new ArrayList<Itinerary>();
        public List<Itinerary> itinerariesHistory = new ArrayList<Itinerary>();
        /**
         * Filled only when an active itinerary is found; otherwise it stays null.
         */
        public Map<String, Integer> totalFaresByCurrency;
    }
    
    
    /*
     * Constructor
     */
    
    public BookingService() {
        // Names the single worker thread on which every onHandleIntent call runs.
        super("BOOKING_THREAD");
    }
    
    /*
     * Overridden methods
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only delegates, so the stock IntentService queuing and restart behaviour applies
        // unchanged.
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        
        // Integer.MAX_VALUE is the fallback when the extra is missing; it falls through the switch
        // without any action.
        int whatIntent = intent.getIntExtra(KEY_BOOKING_SERVICE_INTENT, Integer.MAX_VALUE);
        
        switch (whatIntent) {
        
            case BOOKING_INTENT_OVERVIEW:
                // The overview reads every stored itinerary, so all status buckets of the response
                // can be filled.
                List<Itinerary> itineraries = DataAccess.getItineraries();
                BookingOverviewResponse response = createBookingOverviewResponse(itineraries);
                broadcastBookingOverviewResponse(response, BROADCAST_SVC_RESULT_BOOKING_OVERVIEW);
                break;
                
            case BOOKING_INTENT_FLIGHT_ADD:
                // Copies the chosen search-result route and tariff into a new FlightRoute. The
                // search-result objects themselves are not stored.
                SelectedFlight selectedFlight = (SelectedFlight) intent.getSerializableExtra(KEY_FLIGHT_TO_ADD);
                FlightSearchResult.Route srRoute = selectedFlight.route;
                FlightSearchResult.Route.Tariff srRouteTariff = selectedFlight.tariff;
                Date travelDate = selectedFlight.travelDate;
                
                FlightRoute flightRouteNew = new FlightRoute();
                flightRouteNew.origin = srRoute.origin;
                flightRouteNew.destination = srRoute.destination;
                flightRouteNew.selectedTravelDate = travelDate;
                flightRouteNew.tariff_name = srRouteTariff.name;
                flightRouteNew.tariff_price_parsed = srRouteTariff.priceInt;
                flightRouteNew.tariff_price_parsed_currency = srRouteTariff.priceCurrency;
                flightRouteNew.tariff_price_unparsed = srRouteTariff.priceString;
                
                // Each segment becomes a FlightSegment in the same order. Times are kept both as
                // the raw string and as the parsed int, while the UTC times are kept only as
                // strings.
                for (FlightSearchResult.Route.Segment srSegment : srRoute.getSegmentCollection()) {
                    
                    FlightSegment flightSegmentNew = new Itinerary.FlightRoute.FlightSegment();
                    flightSegmentNew.flightNo = srSegment.flightNo;
                    flightSegmentNew.carrier = srSegment.carrier;
                    flightSegmentNew.altCarrier = srSegment.altCarrier;
                    flightSegmentNew.takeOff_airport = srSegment.takeOff.airport;
                    flightSegmentNew.takeOff_localTime_unparsed = srSegment.takeOff.localTimeString;
                    flightSegmentNew.takeOff_localTime_parsed = srSegment.takeOff.localTimeInt;
                    flightSegmentNew.takeOff_utcTime_unparsed = srSegment.takeOff.utcTimeString;
                    flightSegmentNew.landing_airport = srSegment.landing.airport;
                    flightSegmentNew.landing_localTime_unparsed = srSegment.landing.localTimeString;
                    flightSegmentNew.landing_localTime_parsed = srSegment.landing.localTimeInt;
                    flightSegmentNew.landing_utcTime_unparsed = srSegment.landing.utcTimeString;
                    
                    flightRouteNew.segments.add(flightSegmentNew);
                }
                
                Itinerary activeItinerary = DataAccess.getActiveItinerary();
                
                // The foreign key is set before saving so the new route is linked to the active
                // itinerary's row; it is also added to the in-memory list that saveItinerary
                // persists.
                flightRouteNew.FK_itineraryId = activeItinerary._id;
                activeItinerary.flightRoutes.add(flightRouteNew);
                
                DataAccess.saveItinerary(activeItinerary);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                
                // This broadcast carries no job id and no overview; listeners get only the signal
                // that the flight was added.
                Intent backToSearchIntent = new Intent(BROADCAST_SVC_RESULT_FLIGHT_ADDED);
                LocalBroadcastManager.getInstance(this).sendBroadcast(backToSearchIntent);
                
                break;
                
            case BOOKING_INTENT_FLIGHT_DELETE:
                // Deletes using the serialized FlightRoute that came with the intent, then
                // rebuilds the response from the active itinerary alone, so the requested,
                // scheduled and history lists of this response are empty.
                FlightRoute flightRouteToDelete = (FlightRoute) intent.getSerializableExtra(KEY_FLIGHT_TO_DELETE);
                
                DataAccess.deleteFlight(flightRouteToDelete);
                Itinerary itineraryWithoutFlight = DataAccess.getActiveItinerary();
                BookingOverviewResponse deleteFlightResponse = createBookingOverviewResponse(itineraryWithoutFlight);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(deleteFlightResponse, BROADCAST_SVC_RESULT_FLIGHT_DELETED);

                break;
                
            case BOOKING_INTENT_PASSENGER_ADD:
                PersonDetails personDetails = (PersonDetails) intent.getSerializableExtra(KEY_PASSENGER_TO_ADD);
                
                // The person's details are stored on their own first; their fields are then copied
                // into a new Passenger attached to the active itinerary.
                DataAccess.savePersonDetails(personDetails);
                
                Passenger passengerNew = new Passenger();
                passengerNew.salutation = personDetails.salutation;
                passengerNew.ident_number = personDetails.ident_number;
                passengerNew.ident_type = personDetails.ident_type;
                passengerNew.name_first = personDetails.name_first;
                passengerNew.name_last = personDetails.name_last;
                passengerNew.name_middle = personDetails.name_middle;
                passengerNew.nationality = personDetails.nationality;
                // Copies the birth date into a new Date so the Passenger does not share the
                // mutable Date object held by personDetails.
                passengerNew.date_of_birth = new Date(personDetails.date_of_birth.getTime());
                
                Itinerary itineraryWithNewPassenger = DataAccess.getActiveItinerary();
                
                // Links the passenger to the itinerary's id before saveItinerary persists the
                // updated passenger list.
                passengerNew.FK_itineraryId = itineraryWithNewPassenger._id;
                itineraryWithNewPassenger.passengers.add(passengerNew);
                
                DataAccess.saveItinerary(itineraryWithNewPassenger);
                
                BookingOverviewResponse passengerAddedResponse = createBookingOverviewResponse(itineraryWithNewPassenger);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(passengerAddedResponse, BROADCAST_SVC_RESULT_PASSENGER_ADDED);
                
                break;
                
            case BOOKING_INTENT_PASSENGER_DELETE:
                Passenger passengerToDelete = (Passenger) intent.getSerializableExtra(KEY_PASSENGER_TO_DELETE);
                
                // Like flight deletion, the response covers only the re-read active itinerary, not
                // the other bookings.
                DataAccess.deletePassenger(passengerToDelete);
                Itinerary itineraryWithoutPassenger = DataAccess.getActiveItinerary();
                BookingOverviewResponse deletePassengerResponse = createBookingOverviewResponse(itineraryWithoutPassenger);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(deletePassengerResponse, BROADCAST_SVC_RESULT_PASSENGER_DELETED);
                
                break;
                
            case BOOKING_INTENT_PASSENGER_BAGGAGE:
                Passenger changedPassengerBaggage = (Passenger) intent.getSerializableExtra(KEY_PASSENGER_BAGGAGE_CHANGE);
                
                // The whole serialized Passenger is saved, not just its baggage field, so every
                // field it carries overwrites the stored values.
                DataAccess.savePassenger(changedPassengerBaggage);
                
                Itinerary itineraryWithBaggage = DataAccess.getActiveItinerary();
                BookingOverviewResponse changeBaggageResponse = createBookingOverviewResponse(itineraryWithBaggage);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(changeBaggageResponse, BROADCAST_SVC_RESULT_PASSENGER_BAGGAGE);
                
                break;
                
            case BOOKING_INTENT_SEND_REQUEST:
                ClientDetails clientDetailsToSend = (ClientDetails) intent.getSerializableExtra(KEY_CLIENT_TO_SEND);
                PaymentOption paymentMethodToSend = (PaymentOption) intent.getSerializableExtra(KEY_PAYMENT_METHOD_TO_SEND);
                
                Itinerary itineraryToRequest = DataAccess.getActiveItinerary();
                // Relations are resolved on the active itinerary before
                // BookingFacade.createBookingRequest receives it, together with the client and
                // payment choice.
                DataAccess.resolveItineraryRelations(itineraryToRequest);
                
                Itinerary requestedItinerary = BookingFacade.createBookingRequest(clientDetailsToSend, paymentMethodToSend, itineraryToRequest);

                // Only the status of the returned itinerary is persisted. The full list is then
                // re-read so that the itinerary is sorted under its new status. This branch
                // broadcasts without the delay call.
                DataAccess.saveItineraryStatus(requestedItinerary);
                
                List<Itinerary> itinerariesWithRequest = DataAccess.getItineraries();
                BookingOverviewResponse overviewWithRequest = createBookingOverviewResponse(itinerariesWithRequest);
                
                broadcastBookingOverviewResponse(overviewWithRequest, BROADCAST_SVC_RESULT_BOOKING_REQUEST_SENT);
                break;
                
            case BOOKING_INTENT_MOVE_HISTORY:
                // getLongExtra falls back to 0, which is boxed into Long; without the extra, id 0
                // is looked up.
                Long idToMoveToHistory = intent.getLongExtra(KEY_BOOKING_TO_HISTORIZE, 0);
                Itinerary itineraryToMoveToHistory = DataAccess.getItinerary(idToMoveToHistory);
                // The status is changed in memory and persisted by saveItineraryStatus. On the
                // next overview the itinerary lands in itinerariesHistory.
                itineraryToMoveToHistory.booking_status = Itinerary.STATUS_HISTORY;
                
                DataAccess.saveItineraryStatus(itineraryToMoveToHistory);
                
                List<Itinerary> itinerariesWithMovedBooking = DataAccess.getItineraries();
                BookingOverviewResponse overviewWithMovedBooking = createBookingOverviewResponse(itinerariesWithMovedBooking);
                
                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(overviewWithMovedBooking, BROADCAST_SVC_RESULT_BOOKING_HISTORIZED);
                break;
                
            case BOOKING_INTENT_DELETE:
                Long idToDelete = intent.getLongExtra(KEY_BOOKING_TO_DELETE, 0);
                // After deletion, all itineraries are re-read so the broadcast overview no longer
                // lists the removed booking.
                DataAccess.deleteItinerary(idToDelete);

                List<Itinerary> itinerariesWithDeletedBooking = DataAccess.getItineraries();
                BookingOverviewResponse overviewWithDeletedBooking = createBookingOverviewResponse(itinerariesWithDeletedBooking);

                ThreadUtil.delayServiceResponse(this, SVC_DELAY_RELAX_FACTOR);
                broadcastBookingOverviewResponse(overviewWithDeletedBooking, BROADCAST_SVC_RESULT_BOOKING_DELETED);
                break;
                
        }
    }

    /**
     * Wraps one itinerary in a list of one, so the response fills only the single bucket that
     * matches that itinerary's status.
     */
    private BookingOverviewResponse createBookingOverviewResponse(Itinerary itinerary) {
        List<Itinerary> itineraries = new ArrayList<Itinerary>(1);
        itineraries.add(itinerary);
        
        return createBookingOverviewResponse(itineraries);
    }
    
    /**
     * Sorts the given itineraries into the response by booking_status and calls
     * resolveItineraryRelations on each itinerary it keeps. Any status not listed in the switch is
     * skipped and left unresolved.
     */
    private BookingOverviewResponse createBookingOverviewResponse(List<Itinerary> itineraries) {
        BookingOverviewResponse response = new BookingOverviewResponse();
        response.activeItinerary = null;
        
        for (Itinerary itinerary : itineraries) {
            switch (itinerary.booking_status) {
                
                case Itinerary.STATUS_ACTIVE:
                    // Enforces at most one active itinerary. With two STATUS_ACTIVE entries, the
                    // second one throws, the exception leaves onHandleIntent, and no broadcast is
                    // sent for that intent.
                    if (response.activeItinerary != null) {
                        // active itinerary already set, we can have only max one of this status
                        throw new IllegalStateException("Found more than one active itinerary.");
                    }
                    
                    DataAccess.resolveItineraryRelations(itinerary);
                    response.activeItinerary = itinerary;
                    // Totals are computed only after relations are resolved, and only for the
                    // active itinerary; the other buckets get no totals.
                    response.totalFaresByCurrency = BookingFacade.calculateTotalFares(response.activeItinerary);
                    break;
                    
                case Itinerary.STATUS_SUBMITTED:
                    DataAccess.resolveItineraryRelations(itinerary);
                    response.itinerariesRequested.add(itinerary);
                    break;
                    
                case Itinerary.STATUS_ASSIGNED:
                    // fall-through
                case Itinerary.STATUS_PENDING:
                    // fall-through
                case Itinerary.STATUS_CANCELLED:
                    // Assigned, pending and cancelled itineraries are handled the same way as
                    // submitted ones and all go into itinerariesRequested.
                    DataAccess.resolveItineraryRelations(itinerary);
                    response.itinerariesRequested.add(itinerary);
                    break;
                    
                case Itinerary.STATUS_SCHEDULED:
                    DataAccess.resolveItineraryRelations(itinerary);
                    // A scheduled itinerary is added to both lists, so the same object is
                    // reachable through itinerariesRequested and itinerariesScheduled.
                    response.itinerariesRequested.add(itinerary);
                    response.itinerariesScheduled.add(itinerary);
                    break;
                    
                case Itinerary.STATUS_HISTORY:
                    DataAccess.resolveItineraryRelations(itinerary);
                    response.itinerariesHistory.add(itinerary);
                    break;
                    
            }
        }
        
        return response;
    }

    /*
     * Private method
     */
    
    private void broadcastBookingOverviewResponse(BookingOverviewResponse bookingOverviewResponse, String intentType) {
        // The response travels as the job's jobRequest through the application-wide job table, not
        // as an intent extra.
        ServiceJob responseJob = new EasyLipadApplication.ServiceJob();
        responseJob.jobRequest = bookingOverviewResponse;
        
        // A fresh id is pulled and the job stored under it before the broadcast goes out, so a
        // receiver reacting at once can already find the job.
        int jobResponseId = EasyLipadApplication.pullServiceJobId();
        EasyLipadApplication.putServiceJob(jobResponseId, responseJob);
        
        Intent responseIntent = new Intent(intentType);
        responseIntent.putExtra(BROADCAST_KEY_BOOKING_OVERVIEW_JOBID, jobResponseId);
        // LocalBroadcastManager delivers only to receivers registered in this process, for the
        // action given in intentType.
        LocalBroadcastManager.getInstance(this).sendBroadcast(responseIntent);
    }
    
}
