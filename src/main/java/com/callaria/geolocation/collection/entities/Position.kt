/*
 * Holds one location fix; altitude, altitude accuracy and heading default to zero, but isMock has
 * no default.
 */
package com.callaria.geolocation.collection.entities

data class Position(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val altitude: Double = 0.0,
    val altitudeAccuracy: Double = 0.0,
    val speed: Double,
    val heading: Long = 0L,
    val timestamp: Long,
    val isMock: Boolean
)
