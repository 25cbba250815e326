/*
 * Copies an Android Location into a Position. Float fields widen to Double, and the bearing
 * truncates to a Long, so 359.9 becomes 359.
 */
package app.geolocation

import android.location.Location
import android.os.Build
import com.callaria.geolocation.collection.entities.Position

fun Location.toPosition() = Position(
        latitude = latitude,
        longitude = longitude,
        accuracy = accuracy.toDouble(),
        altitude = altitude,
        altitudeAccuracy = verticalAccuracyMeters.toDouble(),
        speed = speed.toDouble(),
        heading = bearing.toLong(),
        timestamp = time,
        isMock = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // isMock is read on API 31 and later; older versions use isFromMockProvider.
            isMock
        } else isFromMockProvider
)
