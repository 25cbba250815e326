/*
 * Declares callbacks for location updates, leaving a region, validated pings, ping errors and
 * having only coarse permission.
 */
package com.callaria.geolocation.publicapi.delegates

interface GeoEventDelegate {

    fun update(latitude: Double, longitude: Double, accuracy: Double)

    fun eventOutOfRegion()

    /**
     * regionName and millisecondsToNextPing may be null, but uniqueId is always a non-null string.
     */
    fun onLocationSuccessfullyValidated(
        distanceToBorder: Double,
        millisecondsToNextPing: Long?,
        regionName: String?,
        uniqueId: String
    )

    fun handlePingError(errorCode: String, description: String?, millisecondsToNextPing: Long?)

    fun onlyHasCoarsePermissions()
}
