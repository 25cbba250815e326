// Stand-in for Google Play services' LocationSettingsResponse (not available off a device): the answer of a
// settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
