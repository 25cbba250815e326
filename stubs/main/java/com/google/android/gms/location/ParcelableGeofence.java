// Stand-in for Google Play services' geofence value (not available off a device); it travels in the
// transition intent as bytes, as Play services' own does.
package com.google.android.gms.location;

import android.os.Parcel;

final class ParcelableGeofence implements Geofence {

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int transitionTypes;
    private final int loiteringDelay;
    private final long expirationTime;

    ParcelableGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes,
                       int loiteringDelay, long expirationTime) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.loiteringDelay = loiteringDelay;
        this.expirationTime = expirationTime;
    }

    static ParcelableGeofence fromBytes(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return new ParcelableGeofence(parcel.readString(), parcel.readDouble(), parcel.readDouble(),
                    parcel.readFloat(), parcel.readInt(), parcel.readInt(), parcel.readLong());
        } finally {
            parcel.recycle();
        }
    }

    byte[] toBytes() {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(requestId);
            parcel.writeDouble(latitude);
            parcel.writeDouble(longitude);
            parcel.writeFloat(radius);
            parcel.writeInt(transitionTypes);
            parcel.writeInt(loiteringDelay);
            parcel.writeLong(expirationTime);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    @Override
    public int getTransitionTypes() {
        return transitionTypes;
    }

    @Override
    public int getLoiteringDelay() {
        return loiteringDelay;
    }

    @Override
    public long getExpirationTime() {
        return expirationTime;
    }
}
