/*
 * Carries one position fix, with its accuracies, heading, speed and a trust score, for use in a
 * payload.
 */
package com.callaria.geolocation.payload.entities

internal data class Location(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val altitude: Double,
    val altitudeAccuracy: Double,
    val heading: Long,
    val speed: Long,
    val trust: Int,
)
