/*
 * Applies the haversine formula to two positions given in degrees and returns the great-circle
 * distance on a sphere of radius 6371.
 */
package app.geolocation

import com.callaria.geolocation.collection.entities.Position
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// Calculates the great-circle distance between two positions in kilometers

fun haversineDistance(location1: Position, location2: Position): Double {
    // Exactly equal coordinates return zero without any trigonometry.
    if (location1.latitude == location2.latitude && location1.longitude == location2.longitude) {
        return 0.0
    } else {
        val R = 6371 // Radius of the earth
        // Degree differences become radians, so a 1 degree latitude gap is about 0.01745 rad, and
        // 6371 times that is about 111.2 km.
        val latDistance = Math.PI * (location2.latitude - location1.latitude) / 180
        val lonDistance = Math.PI * (location2.longitude - location1.longitude) / 180
        val a = sin(latDistance / 2) * sin(latDistance / 2) +
                sin(lonDistance / 2) * sin(lonDistance / 2) *
                cos(Math.PI * location1.latitude / 180) * cos(Math.PI * location2.latitude / 180)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c // output in kilometers
    }
}
