/*
 * Runs flight searches as a started service, with a new background thread for each start request.
 * onStartCommand packs the start id, a job id and an optional test-mode flag into a message for a
 * fresh FlightSearchHandler. The handler looks up the job and runs the search if the job holds a
 * FlightSearchRequest. It then broadcasts the result locally, stops the service for that start id
 * and quits its own looper. Each handler has its own thread and queue, so separate start requests
 * never share a queue.
 */
package com.quanera.easylipad.app;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.quanera.easylipad.service.FlightSearchFacade;
import com.quanera.easylipad.service.FlightSearchRequest;
import com.quanera.easylipad.service.FlightSearchResult;

public class FlightSearchService extends Service {
    boolean mAllowRebind = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The job id is the key for the request stored in EasyLipadApplication; a missing extra
        // reads as 0.
        int jobId = intent.getIntExtra("jobid_to_flightsearchrequestobject", 0);

        /*
         * Every request to startService (this method) gets its own thread to
         * perform the work and its own finished signal. The startId parameter
         * of the Service.stopSelf method determines if there are indeed any
         * other requests queued up while servicing this request.
         */
        HandlerThread thread = new HandlerThread("FLIGHT_SEARCH_THREAD_" + startId,
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        FlightSearchHandler flightSearchHandler = new FlightSearchHandler(thread.getLooper());
        Message msg = flightSearchHandler.obtainMessage();
        msg.arg1 = startId;
        msg.arg2 = jobId;
        // Only the presence of the key is checked, so an extra holding false still turns on test
        // mode in the handler.
        if (intent.getExtras().containsKey(FlightSearchResultFragment.PARAM_KEY_TEST_MODE)) {
            Bundle data = new Bundle();
            data.putBoolean(FlightSearchResultFragment.PARAM_KEY_TEST_MODE, true);
            msg.setData(data);
        }
        // Must be set before sendMessage, because handleMessage uses the manager without a null
        // check.
        flightSearchHandler.setLocalBroadcastManager(LocalBroadcastManager.getInstance(this));
        flightSearchHandler.sendMessage(msg);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // just to redeliver this work.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, return null
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, rather than onBind, when a client binds
        // again.
        return mAllowRebind;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    /**
     * Handles the one message sent to it on its own HandlerThread, then quits that thread's
     * looper.
     */
    private final class FlightSearchHandler extends Handler {
        private LocalBroadcastManager localBroadcastManager;

        public FlightSearchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int startId = msg.arg1;
            int jobId = msg.arg2;

            Intent responseIntent = new Intent(FlightSearchResultFragment.BROADCAST_SVC_RESULT_FLIGHTS);
            EasyLipadApplication.ServiceJob serviceJob = EasyLipadApplication.pullServiceJob(jobId);
            // If the job does not hold a FlightSearchRequest, the broadcast below still goes out,
            // but without the result extra.
            if (serviceJob.jobRequest instanceof FlightSearchRequest) {
                FlightSearchRequest flightSearchRequest = (FlightSearchRequest) serviceJob.jobRequest;

                // The facade's static test switches are set on every message, so a test run's
                // setting does not carry over into a later live search.
                if (msg.getData() != null && msg.getData().getBoolean(FlightSearchResultFragment.PARAM_KEY_TEST_MODE, false)) {
                    FlightSearchFacade.TEST_FAKE_RESPONSE = true;
                    FlightSearchFacade.TEST_FAKE_FILE = "MIXEDSEG";
                } else {
                    FlightSearchFacade.TEST_FAKE_RESPONSE = false;
                }
                FlightSearchResult flightResult = FlightSearchFacade.searchAirline(flightSearchRequest);
                responseIntent.putExtra(FlightSearchResultFragment.SVC_RESULT_KEY_FLIGHTS, flightResult);
            }
            // once it is completed, broadcast the fact
            localBroadcastManager.sendBroadcast(responseIntent);
            // Stop the service - or the given request at least.
            stopSelf(startId);
            // this request's thread ends with it
            getLooper().quit();
        }

        /**
         * Called from onStartCommand before the message is sent.
         */
        public void setLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
            this.localBroadcastManager = localBroadcastManager;
        }
    }
}
