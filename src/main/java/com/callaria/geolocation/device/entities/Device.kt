/*
 * Holds the device traits, screen ratio, UTC offset and platform name, that each payload carries.
 */
package com.callaria.geolocation.device.entities

internal data class Device(
    val screenRatio: Float,
    val utcOffset: Int,
    val platform: String,
)
