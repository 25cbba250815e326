// Stand-in for Google Play services' geofencing (not available off a device). Like Play services it keeps
// the registered fences for the whole app, follows the GPS fixes of Android's LocationManager (which a
// Robolectric run sets) and sends a fence's PendingIntent, filled in with the GeofencingEvent extras, when a
// fix enters or leaves it, or after it stayed inside for the loitering delay.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GeofencingClient {

    private static final Map<Context, Device> DEVICES = new WeakHashMap<>();

    private final Device device;

    GeofencingClient(Context context) {
        synchronized (DEVICES) {
            device = DEVICES.computeIfAbsent(context.getApplicationContext(), Device::new);
        }
    }

    /**
     * Returns a task that has already succeeded, whatever the request; Play services' task can
     * fail instead, for example when geofencing is not available.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        device.add(request, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        device.remove(pendingIntent);
        return Tasks.forResult(null);
    }

    /** Not in Play services' API: the fences the device holds for the app, for a run to look at. */
    public List<Geofence> getRegisteredGeofences() {
        List<Geofence> geofences = new ArrayList<>();
        for (Fence fence : device.fences) {
            geofences.add(fence.geofence);
        }
        return geofences;
    }

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        boolean inside;
        Runnable dwell;

        Fence(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }

        boolean contains(Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(), location.getLatitude(),
                    location.getLongitude(), distance);
            return distance[0] <= geofence.getRadius();
        }

        boolean reports(int transition) {
            return (geofence.getTransitionTypes() & transition) != 0;
        }
    }

    private static final class Device implements LocationListener {
        final Context context;
        final LocationManager locationManager;
        final Handler handler = new Handler(Looper.getMainLooper());
        final List<Fence> fences = new ArrayList<>();
        boolean listening;

        Device(Context context) {
            this.context = context;
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        void add(GeofencingRequest request, PendingIntent pendingIntent) {
            Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            int initial = request.getInitialTrigger();
            // A fence's expiration time is never acted on, so fences stay until removed; Play
            // services drops a fence once its expiration duration has passed.
            for (Geofence geofence : request.getGeofences()) {
                // a fence with the id of a registered one replaces it
                for (Fence old : new ArrayList<>(fences)) {
                    if (old.geofence.getRequestId().equals(geofence.getRequestId())) {
                        drop(old);
                    }
                }
                Fence fence = new Fence(geofence, pendingIntent);
                // No cap is kept on the number of fences, unlike Play services, which refuses more
                // than 100 active fences per app.
                fences.add(fence);
                fence.inside = here != null && fence.contains(here);
                if (fence.inside && (initial & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    report(fence, Geofence.GEOFENCE_TRANSITION_ENTER, here);
                }
                if (fence.inside && (initial & GeofencingRequest.INITIAL_TRIGGER_DWELL) != 0) {
                    startDwelling(fence, here);
                }
                if (here != null && !fence.inside && (initial & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                    report(fence, Geofence.GEOFENCE_TRANSITION_EXIT, here);
                }
            }
            if (!listening) {
                listening = true;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, this,
                        Looper.getMainLooper());
            }
        }

        void remove(PendingIntent pendingIntent) {
            for (Fence fence : new ArrayList<>(fences)) {
                if (fence.pendingIntent.equals(pendingIntent)) {
                    drop(fence);
                }
            }
            if (fences.isEmpty() && listening) {
                listening = false;
                locationManager.removeUpdates(this);
            }
        }

        private void drop(Fence fence) {
            fences.remove(fence);
            if (fence.dwell != null) {
                handler.removeCallbacks(fence.dwell);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            for (Fence fence : new ArrayList<>(fences)) {
                boolean inside = fence.contains(location);
                if (inside == fence.inside) {
                    continue;
                }
                fence.inside = inside;
                if (inside) {
                    report(fence, Geofence.GEOFENCE_TRANSITION_ENTER, location);
                    startDwelling(fence, location);
                } else {
                    if (fence.dwell != null) {
                        handler.removeCallbacks(fence.dwell);
                        fence.dwell = null;
                    }
                    report(fence, Geofence.GEOFENCE_TRANSITION_EXIT, location);
                }
            }
        }

        private void startDwelling(Fence fence, Location location) {
            if (fence.reports(Geofence.GEOFENCE_TRANSITION_DWELL)) {
                fence.dwell = () -> {
                    fence.dwell = null;
                    report(fence, Geofence.GEOFENCE_TRANSITION_DWELL, location);
                };
                handler.postDelayed(fence.dwell, fence.geofence.getLoiteringDelay());
            }
        }

        private void report(Fence fence, int transition, Location location) {
            if (!fence.reports(transition)) {
                return;
            }
            ArrayList<byte[]> list = new ArrayList<>();
            list.add(((ParcelableGeofence) fence.geofence).toBytes());
            Intent event = new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, list)
                    .putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, location);
            try {
                fence.pendingIntent.send(context, 0, event);
            } catch (PendingIntent.CanceledException e) {
                // Play services drops the fences of a cancelled PendingIntent
                remove(fence.pendingIntent);
            }
        }
    }
}
