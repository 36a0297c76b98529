/*
 * Shows a launch screen and starts two background tasks. One waits, then opens the flight search
 * screen; the other registers this installation once per app version. Registration keeps three
 * values in this activity's private preferences: an installation UUID created on first run, the
 * app version last registered, and a done flag. The flag is cleared whenever the UUID is new or
 * the version has changed, and it is set only after the statistics call succeeds. On every launch
 * the UUID is passed to the application object, whatever the registration outcome.
 */
package com.quanera.easylipad.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.quanera.apps.ThreadUtil;
import com.quanera.easylipad.flightsearch.R;
import com.quanera.easylipad.service.StatisticsFacade;

import java.util.UUID;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.easy_fade_in, R.anim.easy_fade_out);
        setContentView(R.layout.layout_act_launch);

        // From Honeycomb on, plain execute() runs tasks one at a time on a serial executor. The
        // thread pool lets registration run alongside the launch delay instead of waiting for it
        // to finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LaunchScreenDelay().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            new InstallationRegistration().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new LaunchScreenDelay().execute();
            new InstallationRegistration().execute();
        }
    }

    /**
     * Runs on the UI thread from LaunchScreenDelay.onPostExecute. CLEAR_TOP reuses an existing
     * FlightSearchActivity in the task and removes any activities above it.
     */
    public void onLaunchScreenDelayDone() {
        Intent launchFlightSearch = new Intent(this, FlightSearchActivity.class);
        launchFlightSearch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchFlightSearch);
    }

    private class LaunchScreenDelay extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... notused) {
            ThreadUtil.delayServiceResponse(this, 1);
            return null;
        }

        @Override
        protected void onPostExecute(Void notused) {
            onLaunchScreenDelayDone();
        }
    }

    private class InstallationRegistration extends AsyncTask<Void, Void, Void> {
        private static final String APP_VERSION_KEY = "APP_VERSION_KEY";
        private static final String APP_INSTALL_ID_KEY = "APP_INSTALL_ID_KEY";
        private static final String APP_INSTALL_REG_DONE_KEY = "APP_INSTALL_REG_DONE_KEY";

        @Override
        protected Void doInBackground(Void... notused) {
            // getPreferences returns a file private to this activity, so these keys live only in
            // LaunchActivity's preferences.
            SharedPreferences appSettings = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = appSettings.edit();

            String installationUuid = appSettings.getString(APP_INSTALL_ID_KEY, "");
            if (installationUuid.equals("")) {
                /*
                 * Use a random unique ID for the installation instance rather
                 * than one for the device itself.
                 */
                UUID uuid = UUID.randomUUID();
                installationUuid = uuid.toString();
                editor.putString(APP_INSTALL_ID_KEY, installationUuid);
                editor.putBoolean(APP_INSTALL_REG_DONE_KEY, false);
                // commit writes synchronously, which is acceptable here because doInBackground
                // runs off the UI thread.
                editor.commit();
            }

            /*
             * If the stored app version differs from the current one, set the
             * registration done flag to false so the installation is
             * registered again.
             */
            int appVersion = appSettings.getInt(APP_VERSION_KEY, 0);
            // A missing value reads as 0, which forces registration.
            if (appVersion != EasyLipadApplication.APP_VERSION) {
                editor.putBoolean(APP_INSTALL_REG_DONE_KEY, false);
                editor.commit();
            }

            // This read comes after the commits above, so a flag cleared for a new UUID or a
            // changed version is seen here.
            boolean installationRegistrationDone = appSettings.getBoolean(APP_INSTALL_REG_DONE_KEY, false);
            if (!installationRegistrationDone) {
                boolean clientCapabilityDualPane = false;
                // On a false return nothing is stored. The done flag stays false and the old
                // version stays in place, so registration is tried again on the next launch.
                if (StatisticsFacade.registerAppInstallation(installationUuid, EasyLipadApplication.APP_VERSION,
                        Build.VERSION.SDK_INT, clientCapabilityDualPane)) {
                    // The version is stored only after success, which keeps the mismatch that
                    // triggers a retry until a call succeeds.
                    editor.putInt(APP_VERSION_KEY, EasyLipadApplication.APP_VERSION);
                    editor.putBoolean(APP_INSTALL_REG_DONE_KEY, true);
                    editor.commit();
                }
            }
            ((EasyLipadApplication) getApplication()).setAppInstallUuid(installationUuid);
            return null;
        }

        @Override
        protected void onPostExecute(Void notused) {
            ;
        }
    }
}
