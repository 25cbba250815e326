/*
 * Turns each place-geofence transition broadcast into a background job. The geofencing event is
 * read from the intent; an error is logged and dropped, and only enter, exit and dwell transitions
 * go further. For every triggering geofence it schedules a separate job on the notification job
 * service. The job extras carry the geofence request id and the transition as "enter", "exit" or
 * "dwell", and the job waits for a network connection of any kind.
 */
package com.prinevel.locations.ui.geofences;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GeofenceTransitionReceiver extends BroadcastReceiver {

    // This method builds a job request
    @Override
    public void onReceive(Context context, Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError()) {
            Log.i("GeofenceJob", "Error: " + geofencingEvent.getErrorCode());
            return;
        }

        // Filter for the enter, exit and dwell transitions
        int transitionType = geofencingEvent.getGeofenceTransition();

        if ((transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) ||
                (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) ||
                (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL)) {

            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {

                Log.i("GeofenceJob", "triggered: " + geofence.getRequestId());

                // Create a PersistableBundle from geofence ID
                PersistableBundle extras
                        = new PersistableBundle();
                extras.putString(
                        "geofence_request_id",
                        geofence.getRequestId());

                // The outer check guarantees that one of these three cases matches, so
                // "geofence_action" is always set.
                switch (transitionType) {

                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        extras.putString("geofence_action", "enter");
                        break;
                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        extras.putString("geofence_action", "exit");
                        break;
                    case Geofence.GEOFENCE_TRANSITION_DWELL:
                        extras.putString("geofence_action", "dwell");
                        break;
                }

                // Schedule the job
                // Get a reference to the job scheduler object
                JobScheduler scheduler = (JobScheduler)
                        context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                // Each triggering fence gets a job id of its own, past the pending jobs and the
                // geofence job's fixed 1000: scheduling with a pending job's id replaces that job.
                int jobId = 1001;
                // Example: with pending jobs 1000 and 1003, jobId becomes 1004; with none pending
                // it stays 1001.
                for (JobInfo pending : scheduler.getAllPendingJobs()) {
                    jobId = Math.max(jobId, pending.getId() + 1);
                }

                // The job service is named by a class string, and the extras carry the request id
                // and action to it.
                JobInfo jobInfo = new JobInfo.Builder(jobId,
                        new ComponentName(context, "com.prinevel.locations.ui.geofences.GeofenceNotificationJobService"))
                        .setExtras(extras)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .build();

                scheduler.schedule(jobInfo);

            }
        }

    }
}
