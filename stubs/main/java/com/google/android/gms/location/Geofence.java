// Stand-in for Google Play services' Geofence (not available off a device): a circle, the transitions it
// reports and how long a stay counts as dwelling; GeofencingClient watches it against LocationManager's fixes.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    int getLoiteringDelay();

    long getExpirationTime();

    final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;
        private int loiteringDelay;
        private long expirationDuration = Long.MIN_VALUE;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            this.loiteringDelay = loiteringDelayMs;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            this.expirationDuration = durationMillis;
            return this;
        }

        /** As Play services does, refuses a fence without id, transitions, region or expiration. */
        public Geofence build() {
            if (requestId == null || transitionTypes == 0 || radius <= 0 || expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Request ID, transitions, region and expiration must be set.");
            }
            return new ParcelableGeofence(requestId, latitude, longitude, radius, transitionTypes, loiteringDelay,
                    expirationDuration);
        }
    }
}
