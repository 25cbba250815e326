/*
 * Converts a Position into a payload Location and attaches the trust score the caller passes in.
 */
package com.callaria.geolocation.collection.entities.extensions

import com.callaria.geolocation.collection.entities.Position
import com.callaria.geolocation.payload.entities.Location
import kotlin.math.roundToLong

internal fun Position.toLocation(geoTrustScore: Int): Location {
    // Arguments are positional, so their order must match Location's constructor; speed is rounded
    // (2.5 becomes 3), and timestamp and isMock are dropped.
    return Location(
        latitude,longitude,accuracy, altitude, altitudeAccuracy, heading, speed.roundToLong(), geoTrustScore
    )
}
