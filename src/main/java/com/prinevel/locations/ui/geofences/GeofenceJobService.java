/*
 * Refreshes the device's geofences from one location fix, as a scheduled job. onStartJob checks
 * the location settings and then asks for balanced-power updates. The first result stops the
 * updates and stores lastLocation, and resetGeofences removes the threshold set and then the
 * per-place set, one after the other. The "args_mode" extra then either ends the job or fetches
 * nearby places. Those places are sorted by distance, an exit-only "threshold" geofence centred on
 * the fix and reaching past the farthest place is added, and one geofence per place with watched
 * event types is registered against the transition intent.
 */
package com.prinevel.locations.ui.geofences;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.prinevel.locations.core.StellarPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Fields carry the state of one run across its asynchronous callbacks: jobParameters is what
 * finishJob reports, and lastLocation is the fix used both for the place query and as the
 * threshold centre.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GeofenceJobService extends JobService {

    /**
     * Created on first use and then cached, so the geofences of one run are added and removed
     * through the same PendingIntent.
     */
    private GeofencingClient geofencingClient;
    private PendingIntent transitionIntent;

    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    private JobParameters jobParameters;
    private float radiusMiles;
    /**
     * Cached like transitionIntent; it points at ThresholdTransitionReceiver rather than
     * GeofenceTransitionReceiver, so leaving the threshold circle and crossing a place boundary
     * arrive as separate broadcasts.
     */
    private PendingIntent thresholdIntent;

    private Location lastLocation;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("GeofenceJob", "onStartJob");

        // Kept so that finishJob, which is called from later callbacks rather than from here,
        // reports this job.
        jobParameters = params;

        // A start that comes while an earlier one still waits for its fix takes its place.
        if (locationCallback != null) {
            removeLocationUpdates();
        }

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        geofencingClient = LocationServices.getGeofencingClient(this);

        // Removing updates inside the first result limits each run to a single fix and a single
        // resetGeofences call.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                lastLocation = locationResult.getLastLocation();
                removeLocationUpdates();
                resetGeofences();
            }
        };

        // This request is used twice: first to check the device settings, then to ask for the
        // updates themselves.
        locationRequest = new LocationRequest();

        locationRequest.setInterval(10000L); // 10s
        locationRequest.setFastestInterval(5000L); // 5s
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder();
        locationSettingsBuilder.addLocationRequest(locationRequest);

        // Location updates are requested only once the settings check succeeds; a failed check
        // ends the job without a fix.
        Task<LocationSettingsResponse> task
                = LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsBuilder.build());

        task.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                requestLocationUpdates();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.i("GeofenceJob", "location services not available");
                finishJob();
            }
        });

        // Returning true keeps the job running after this method returns, until finishJob calls
        // jobFinished.
        return true;
    }

    /**
     * Request code 0 is shared with the transition intent, but the two intents name different
     * receivers, so they stay two separate PendingIntents. FLAG_MUTABLE lets the geofencing
     * service add its event data to the broadcast.
     */
    private PendingIntent getThresholdPendingIntent() {
        if (thresholdIntent == null) {
            Intent intent = new Intent(this, ThresholdTransitionReceiver.class);
            intent.setAction("com.prinevel.locations.ui.geofences.action.REFRESH_GEOFENCES");
            thresholdIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        }

        return thresholdIntent;
    }

    /**
     * The threshold set is removed first and the place set second. Only when both removals succeed
     * is the mode read, so new geofences replace the old set rather than join it. A failure at
     * either step ends the job.
     */
    private void resetGeofences() {
        geofencingClient.removeGeofences(getThresholdPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("GeofenceJob", "geofences removed");

                        geofencingClient.removeGeofences(getTransitionPendingIntent())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // mode 0 registers new geofences, mode 1 only clears the old ones
                                        switch (jobParameters.getExtras().getInt("args_mode")) {
                                            // Bundle.getInt returns 0 for a missing key, so a job
                                            // scheduled without args_mode takes this branch.
                                            case 0:
                                                fetchNearbyPlaces();
                                                break;
                                            case 1:
                                                finishJob();
                                                break;
                                        }
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        finishJob();
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        finishJob();
                    }
                });
    }

    /**
     * Runs only after the location callback has stored lastLocation, so the query and the
     * threshold centre use the same fix.
     */
    private void fetchNearbyPlaces() {
        StellarPlaces.getNearbyPlacesWithEvents(
                1,
                lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                new StellarPlaces.PlacesReceivedListener() {
                    @Override
                    public void failure(String message) {
                        finishJob();
                    }

                    @Override
                    public void success(StellarPlaces.Model.Places places) {
                        if (places != null && places.getPlaces() != null) {
                            // Ascending order puts the farthest place last, and computeRadius
                            // reads that last element.
                            Collections.sort(places.getPlaces(), new DistanceComparator());

                            final Geofence thresholdGeofence
                                    = buildThresholdGeofence(
                                    lastLocation.getLatitude(),
                                    lastLocation.getLongitude(),
                                    computeRadius(places.getPlaces(), places.getRadius())
                            );

                            // The threshold add is not waited on. The job's end depends only on
                            // the place registration, or on an empty list below.
                            addThresholdGeofence(thresholdGeofence);

                            // Places with no watched event types are dropped. If none are left,
                            // the job ends with only the threshold geofence requested.
                            List<Geofence> geofenceList = buildGeofences(places.getPlaces());

                            if (geofenceList.size() > 0) {
                                addGeofences(geofenceList);
                            } else {
                                finishJob();
                            }
                        } else {
                            finishJob();
                        }
                    }
                }
        );
    }

    /**
     * The permission is checked again here at run time. A null looper delivers results on the
     * calling thread's looper, which is the main thread where the settings success listener runs.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            finishJob();
            return;
        }

        locationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                null
        );
    }

    /**
     * Updates are matched by the callback object. This is called on the first result and also when
     * a new start replaces a run that is still waiting for a fix.
     */
    private void removeLocationUpdates() {
        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Needs fine-location permission. Without it the job ends before any request is made.
     */
    @SuppressLint("MissingPermission")
    private void addGeofences(List<Geofence> geofenceList) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            finishJob();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // trigger right away for places the device is already in or dwelling at
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        builder.addGeofences(geofenceList);

        // The job finishes only after the place geofences are accepted or refused.
        geofencingClient.addGeofences(
                builder.build(),
                getTransitionPendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.i("GeofenceJob", "geofences added");
                        finishJob();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        finishJob();
                    }
                });
    }

    /**
     * Passing false means the system does not reschedule this run, whether it succeeded or failed.
     */
    private void finishJob() {
        Log.i("GeofenceJob", "job finished");
        jobFinished(jobParameters, false);
    }

    /**
     * The flags are ORed from the place's types, compared in lower case under Locale.US, and
     * strings it does not know are ignored. For example, ["Enter", "dwell", "enter"] gives ENTER |
     * DWELL (1 | 4 = 5); the duplicate changes nothing. A list made only of unknown strings gives
     * 0.
     */
    private int getEventTypeFlags(StellarPlaces.Model.Place place) {
        int transitionTypes = 0;
        List<String> types = place.getClientEventTypes();

        if (types == null || types.isEmpty()) {
            // no event types given: watch entering and exiting
            transitionTypes = Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
        } else {
            for (String type : types) {
                switch (type.toLowerCase(Locale.US)) {
                    case "enter":
                        transitionTypes |= Geofence.GEOFENCE_TRANSITION_ENTER;
                        break;
                    case "exit":
                        transitionTypes |= Geofence.GEOFENCE_TRANSITION_EXIT;
                        break;
                    case "dwell":
                        transitionTypes |= Geofence.GEOFENCE_TRANSITION_DWELL;
                        break;
                }
            }
        }

        Log.i("GeofenceJob", transitionTypes + "");

        return transitionTypes;
    }

    /**
     * The fixed request id means each run's threshold replaces the earlier one. Only an exit
     * transition is watched, so the broadcast fires when the device leaves the circle around the
     * fix.
     */
    private Geofence buildThresholdGeofence(final double latitude,
                                            final double longitude,
                                            final float radius) {

        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId("threshold");
        builder.setCircularRegion(latitude, longitude, radius);
        builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT);
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);

        return builder.build();
    }

    /**
     * The place geofences are registered and removed through this intent, which targets
     * GeofenceTransitionReceiver with the CHECK_EVENTS action.
     */
    private PendingIntent getTransitionPendingIntent() {
        if (transitionIntent == null) {
            Intent intent = new Intent(this, GeofenceTransitionReceiver.class);
            intent.setAction("com.prinevel.locations.ui.geofences.action.CHECK_EVENTS");
            transitionIntent = PendingIntent.getBroadcast(
                    this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        }

        return transitionIntent;
    }

    /*
    Create one geofence per place to be registered.
     */
    private List<Geofence> buildGeofences(List<StellarPlaces.Model.Place> places) {
        List<Geofence> geofenceList = new ArrayList<>();

        for (StellarPlaces.Model.Place place : places) {
            int transitionTypes = getEventTypeFlags(place);
            // a place with none of the event types watched here gets no geofence
            if (transitionTypes == 0)
                continue;

            Geofence.Builder builder = new Geofence.Builder();
            // The request id is the place id as text. Adding a geofence with an id that is already
            // registered replaces the earlier one.
            builder.setRequestId(place.getId() + "");
            builder.setCircularRegion(place.getLatitude(), place.getLongitude(), getRadiusMeters(place));
            builder.setTransitionTypes(transitionTypes);
            // The loitering delay takes effect only when DWELL is among the transition types, but
            // it is set for every place.
            builder.setLoiteringDelay(getDwellMillis(place));
            builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
            geofenceList.add(builder.build());
        }

        return geofenceList;
    }

    /**
     * A radius of zero or less falls back to 50 m: a place radius of 0 gives 50, and a radius of
     * 120 gives 120.
     */
    private float getRadiusMeters(StellarPlaces.Model.Place place) {
        return place.getRadius() > 0 ? (float) place.getRadius() : 50;
    }

    /**
     * Only success is logged. A failed threshold add neither ends the job nor stops the place
     * registration.
     */
    @SuppressLint("MissingPermission")
    private void addThresholdGeofence(Geofence geofence) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            finishJob();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofence(geofence);

        geofencingClient.addGeofences(
                builder.build(),
                getThresholdPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("GeofenceJob", "Radius is set to " + radiusMiles + " miles");
            }
        });
    }

    /**
     * Converts the place's dwell from seconds to milliseconds: 30 gives 30000, while 0 or less
     * gives the 5-minute default of 300000.
     */
    private int getDwellMillis(StellarPlaces.Model.Place place) {
        return place.getDwell() > 0 ? place.getDwell() * 1000 : 5 * 60 * 1000;
    }

    /**
     * The radius is in metres, at 1609 m per mile, and must reach just past the farthest place.
     * For example, a farthest place at 2.5 miles with a 100 m radius gives 2.5 * 1609 + 100 =
     * 4122.5 m. With no places, the server radius is used: 5 miles gives 8045 m. radiusMiles is
     * kept only for the log line in addThresholdGeofence.
     */
    private float computeRadius(List<StellarPlaces.Model.Place> places, float radius) {
        if (places.size() > 0) {
            radiusMiles = (float) places.get(places.size()-1).getDistance();
            return (radiusMiles * 1609) + getRadiusMeters(places.get(places.size()-1));
        }

        radiusMiles = radius;
        return radiusMiles * 1609;
    }

    /**
     * Returning false means a run stopped early by the system is not retried.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * Orders places by distance, nearest first; places at equal distance compare as 0 and keep
     * their relative order under Collections.sort.
     */
    private class DistanceComparator
            implements Comparator<StellarPlaces.Model.Place> {

        @Override
        public int compare(StellarPlaces.Model.Place place1,
                           StellarPlaces.Model.Place place2) {

            if (place1.getDistance() < place2.getDistance()) {
                return -1;
            } else if (place1.getDistance() > place2.getDistance()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
