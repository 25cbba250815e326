/*
 * Restarts the geofence rebuild when the device leaves the threshold geofence. As an IntentService
 * it handles each threshold intent on a worker thread, and an exit transition with at least one
 * triggering geofence starts GeofenceService.
 */
package com.prinevel.locations.ui.geofences;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import app.common.navigation.intents.IntentActions;

public class ThresholdTransitionsService extends IntentService {

    private static final String logTag = ThresholdTransitionsService.class.getSimpleName();

    public ThresholdTransitionsService() {
        // The log tag also names the worker thread.
        super(logTag);
    }

    public static String getThresholdsAction(Context context) {
        return IntentActions.Geofences.getThresholdAction(context);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent==null){
            Log.e(logTag, "Error: geofencingEvent is null");
            return;
        }

        if (geofencingEvent.hasError()) {
            Log.i(logTag, "Error: " + geofencingEvent.getErrorCode());
            return;
        }

        int transitionType = geofencingEvent.getGeofenceTransition();
        if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {

            if (geofencingEvent.getTriggeringGeofences().size() > 0) {

                // The intent carries no "args_mode" extra, so GeofenceService reads mode 0 and
                // re-registers geofences around a new fix.
                startService(new Intent(getApplicationContext(), GeofenceService.class));
            }
        }
    }
}
