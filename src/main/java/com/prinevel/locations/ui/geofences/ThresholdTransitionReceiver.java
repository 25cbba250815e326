/*
 * Schedules the geofence job when the device exits the threshold geofence. An event with an error
 * is logged and dropped. Only an exit transition with at least one triggering geofence, on
 * Lollipop or later, schedules the job, which waits for a network connection of any kind.
 */
package com.prinevel.locations.ui.geofences;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

public class ThresholdTransitionReceiver extends BroadcastReceiver {

    /**
     * Logs under ThresholdTransitionsService's name.
     */
    private static final String logTag = ThresholdTransitionsService.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        if (geofencingEvent.hasError()) {
            Log.i(logTag, "Error: " + geofencingEvent.getErrorCode());
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT){

            if (geofencingEvent.getTriggeringGeofences().size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    JobScheduler scheduler = (JobScheduler)
                            context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                    // fixed job ID
                    JobInfo jobInfo = new JobInfo.Builder(1000,
                            new ComponentName(context, "com.prinevel.locations.ui.geofences.GeofenceJobService"))
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .build();

                    scheduler.schedule(jobInfo);
                }
            }
        }
    }

}
