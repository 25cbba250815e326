/*
 * Rebuilds the device's geofences around its current position, using one location fix per start.
 * onStartCommand checks the fine-location permission and the location settings, then requests
 * updates. The first result is stored in lastLocation, updates are removed, and the threshold and
 * place geofences are removed in sequence. With mode 0 it then fetches nearby places with events
 * for that fix, registers one exit-only threshold circle centred on the fix and reaching the
 * farthest place, and registers one geofence per place; with mode 1 it only removes. The clients,
 * lastLocation and mode are set in onStartCommand and read by the later asynchronous callbacks,
 * whose success and failure handlers call stopSelf to end the work.
 */
package com.prinevel.locations.ui.geofences;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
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

public class GeofenceService extends Service {

    private GeofencingClient geofencingClient;
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;

    private PendingIntent transitionPendingIntent;
    private PendingIntent thresholdPendingIntent;
    /**
     * Fix from the first location result of this start. addNearbyGeofences reads it as the centre
     * of the threshold fence and the point to search around, so it must be set before the removal
     * chain runs, which onLocationResult does.
     */
    private Location lastLocation;
    /**
     * Read from the "args_mode" extra: 0 re-adds geofences after removing them, 1 stops after
     * removing them. A null intent leaves the previous value in place.
     */
    private int mode;
    /**
     * Place geofences from the latest re-registration, passed straight on to addGeofences.
     */
    private List<Geofence> geofences;
    /**
     * Threshold distance in miles as last set by computeThresholdRadius, read only by the log line
     * in addThresholdGeofence.
     */
    private float radiusMiles;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A start that comes while an earlier one still waits for its fix takes its place.
            if (locationCallback != null)
                removeLocationUpdates();

            // The clients are fetched again on every start. removeLocationUpdates above still uses
            // the previous client, because it runs before this reassignment.
            locationClient = LocationServices.getFusedLocationProviderClient(this);
            geofencingClient = LocationServices.getGeofencingClient(this);

            // Removing updates on the first result makes each start use a single fix; the removal
            // chain then decides from mode what follows.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    lastLocation = locationResult.getLastLocation();
                    removeLocationUpdates();
                    removeGeofences();
                }
            };

            locationRequest = new LocationRequest();
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // The settings check uses the same request, so updates are requested only when the
            // device settings can satisfy it; otherwise the service stops without touching the
            // geofences.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);

            Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
            result.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    requestLocationUpdates();
                }
            });

            result.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.i("GeofenceService", "location services not available");
                    stopSelf();
                }
            });

            // The callbacks that read mode run only after the settings check and a location fix
            // complete, so reading it here is early enough; a missing extra gives 0.
            if (intent != null)
                mode = intent.getIntExtra("args_mode", 0);

        } else {
            stopSelf();
        }

        // Asks the system to restart the service with the same intent if it is killed before
        // stopping, so the mode extra survives the restart.
        return START_REDELIVER_INTENT;
    }

    /**
     * Removes every geofence registered under the threshold PendingIntent, then, only after that
     * succeeds, every one under the place PendingIntent; a failure at either step stops the
     * service. Removing by PendingIntent clears all fences added with it, so re-adding does not
     * leave the previous run's fences beside the new ones.
     */
    private void removeGeofences() {
        geofencingClient.removeGeofences(getThresholdPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("GeofenceService", "geofences removed");
                geofencingClient.removeGeofences(getTransitionPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        switch (mode) {
                            case 0:
                                addNearbyGeofences();
                                break;

                            // stop the service
                            case 1:
                                stopSelf();
                                break;
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        stopSelf();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                stopSelf();
            }
        });
    }

    /**
     * Orders places by ascending distance, with equal distances comparing as equal.
     * computeThresholdRadius relies on this to find the farthest place at the end of the list.
     */
    private class PlaceDistanceComparator implements Comparator<StellarPlaces.Model.Place> {
        @Override
        public int compare(StellarPlaces.Model.Place place, StellarPlaces.Model.Place other) {

            if (place.getDistance() < other.getDistance())
                return -1;
            else if (place.getDistance() > other.getDistance())
                return 1;

            return 0;
        }
    }

    /**
     * Asks StellarPlaces for places with events near lastLocation. The failure callback stops the
     * service; the success callback builds both the threshold and the place geofences from the
     * answer.
     */
    private void addNearbyGeofences() {
        StellarPlaces.getNearbyPlacesWithEvents(1, lastLocation.getLatitude(), lastLocation.getLongitude(), new StellarPlaces.PlacesReceivedListener() {
            @Override
            public void success(StellarPlaces.Model.Places places) {

                // Sorts the returned list in place, so its last element is the farthest place.
                Collections.sort(places.getPlaces(), new PlaceDistanceComparator());

                // Example: if the farthest place is 2.0 miles away with radius 0, the threshold
                // radius is 2.0 × 1609 + 50 = 3268 meters around the fix.
                Geofence thresholdGeofence = buildThresholdGeofence(lastLocation.getLatitude(), lastLocation.getLongitude(), computeThresholdRadius(places.getPlaces(), places.getRadius()));
                // The threshold fence is added without waiting for its result; the place fences
                // below go through a separate request.
                addThresholdGeofence(thresholdGeofence);

                geofences = buildGeofences(places.getPlaces());
                // The service stops only after adding the place geofences succeeds or fails, or here
                // when there are none.
                if (geofences.size() > 0)
                    addGeofences(geofences);
                else
                    stopSelf();
            }

            @Override
            public void failure(String error) {
                stopSelf();
            }
        });
    }

    // Get the location updates based on the request configured earlier
    private void requestLocationUpdates() {

        // The permission is checked again because the location client requires it at the call; a
        // revoked permission stops the service instead.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED)
            stopSelf();
        else {
            // A null looper delivers the callback on the calling thread's looper, here the main
            // thread on which the settings task reports success.
            locationClient.requestLocationUpdates(locationRequest,
                    locationCallback, null);
        }
    }

    // adds geofences to the LocationProviders
    private void addGeofences(List<Geofence> geofences) {


        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Fences the device is already inside trigger on registration, as enter or as dwell after
        // the loitering delay, rather than waiting for a crossing.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        builder.addGeofences(geofences);
        GeofencingRequest geofencingRequest = builder.build();

        // Both outcomes stop the service, ending the mode 0 chain once the place geofences are
        // registered.
        geofencingClient.addGeofences(geofencingRequest, getTransitionPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("GeofenceService", "geofences added");
                stopSelf();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                stopSelf();
            }
        });
    }

    // adds geofence to the LocationProviders
    private void addThresholdGeofence(Geofence geofence) {


        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            stopSelf();
            return;
        }

        // The threshold fence gets its own request and PendingIntent, so its exit reaches the
        // threshold handlers and not the place-transition handler.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofence(geofence);
        GeofencingRequest geofencingRequest = builder.build();

        // Only success is handled here; the log reports radiusMiles as set by
        // computeThresholdRadius.
        geofencingClient.addGeofences(geofencingRequest, getThresholdPendingIntent()).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("GeofenceService", "Radius is set to " + radiusMiles + " miles");
            }
        });
    }

    /**
     * Lazily builds the PendingIntent that delivers place geofence transitions
     */
    private PendingIntent getTransitionPendingIntent() {
        // Cached after first use, so removal and re-registration use the same PendingIntent. Both
        // PendingIntents share request code 0 but differ in action, so they stay distinct.
        // FLAG_MUTABLE lets Play services add the geofencing event to the intent, and setPackage
        // keeps the action resolving within this app.
        if (transitionPendingIntent == null) {
            Intent intent = new Intent(GeofenceTransitionsService.getTransitionsAction(this));
            intent.setPackage(getPackageName());
            transitionPendingIntent =
                    PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return transitionPendingIntent;
    }

    /**
     * Lazily builds the PendingIntent that delivers threshold geofence transitions
     */
    private PendingIntent getThresholdPendingIntent() {
        // Built the same way as the transition PendingIntent, but aimed at the threshold action.
        if (thresholdPendingIntent == null) {
            Intent intent = new Intent(ThresholdTransitionsService.getThresholdsAction(this));
            intent.setPackage(getPackageName());
            thresholdPendingIntent =
                    PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }

        return thresholdPendingIntent;
    }


    // Remove the location listener
    protected void removeLocationUpdates() {

        // Remove the location listener from the client
        locationClient.removeLocationUpdates(locationCallback);
    }

    //creates a new geofence
    private Geofence buildThresholdGeofence(double latitude, double longitude, float radiusMeters) {

        // Builds an exit-only circle with id "threshold" centred on the fix. Leaving it hands over
        // to the threshold handlers, and because it never expires it stays until the next removal.
        Geofence.Builder builder = new Geofence.Builder();

        builder.setRequestId("threshold");

        builder.setCircularRegion(latitude, longitude, radiusMeters);

        builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT);
        builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
        return builder.build();
    }


    /**
     * Maps a place's event types to transition bits, ignoring case and unknown types. Example:
     * ["Enter", "DWELL"] gives ENTER | DWELL. A null or empty list gives ENTER + EXIT, where
     * addition equals OR because the two are separate bits. A list of only unknown types gives 0.
     */
    private int getTransitionFlags(StellarPlaces.Model.Place place) {
        List<String> eventTypes = place.getClientEventTypes();

        int transitionFlags = 0;
        if (eventTypes != null && !eventTypes.isEmpty()) {
            for (String eventType : eventTypes) {
                switch (eventType.toLowerCase(Locale.US)) {
                    case "enter":
                        transitionFlags |= Geofence.GEOFENCE_TRANSITION_ENTER;
                        break;

                    case "exit":
                        transitionFlags |= Geofence.GEOFENCE_TRANSITION_EXIT;
                        break;

                    case "dwell":
                        transitionFlags |= Geofence.GEOFENCE_TRANSITION_DWELL;
                        break;
                }
            }
        } else {
            transitionFlags = Geofence.GEOFENCE_TRANSITION_ENTER + Geofence.GEOFENCE_TRANSITION_EXIT;
        }

        Log.i("geofencing", transitionFlags + "");
        return transitionFlags;
    }

    //creates a new geofence
    private List<Geofence> buildGeofences(List<StellarPlaces.Model.Place> places) {

        List<Geofence> geofenceList = new ArrayList<Geofence>();

        for (StellarPlaces.Model.Place place : places) {
            int transitionFlags = getTransitionFlags(place);
            // a place with none of the event types watched here gets no geofence
            if (transitionFlags == 0)
                continue;

            Geofence.Builder builder = new Geofence.Builder();
            // The place id as a string becomes the request id; GeofenceTransitionsService parses
            // it back with Integer.valueOf, so it must stay numeric.
            builder.setRequestId(place.getId() + "");
            builder.setCircularRegion(place.getLatitude(), place.getLongitude(), getRadiusMeters(place));

            // Set the transition type of interest
            builder.setTransitionTypes(transitionFlags);
            // Only matters for dwell transitions.
            builder.setLoiteringDelay(getDwellMillis(place));
            builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
            geofenceList.add(builder.build());
        }

        return geofenceList;
    }

    private int getDwellMillis(StellarPlaces.Model.Place place) {

        // Dwell arrives in seconds and is turned into milliseconds; zero or negative falls back to
        // 300000 ms. Example: dwell 120 gives 120000 ms.
        return place.getDwell() > 0 ? place.getDwell() * 1000 : 300000;
    }


    private float getRadiusMeters(StellarPlaces.Model.Place place) {
        // A zero or negative radius falls back to 50 meters.
        return place.getRadius() > 0 ? (float) place.getRadius() : 50;
    }

    /**
     * Needs the list sorted by ascending distance. Place distances are treated as miles and
     * converted at 1609 meters per mile; with no places, the radius from the response is used
     * instead. Example: an empty list with radius 5 gives 8045 meters. Either branch also records
     * radiusMiles for logging.
     */
    private float computeThresholdRadius(List<StellarPlaces.Model.Place> places, float radius) {

        if (places.size() > 0) {

            radiusMiles = (float) places.get(places.size() - 1).getDistance();
            // threshold reaches the farthest place, including its own radius
            return (radiusMiles * 1609) + getRadiusMeters(places.get(places.size() - 1));
        } else {
            radiusMiles = radius;
            return radius * 1609;   // convert miles to meters

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through starts.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
