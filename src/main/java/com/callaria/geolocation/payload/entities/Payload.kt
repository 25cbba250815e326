/*
 * Bundles device, optional location and state into one report; source, issuer and SDK string come
 * from fixed defaults.
 */
package com.callaria.geolocation.payload.entities

import com.callaria.geolocation.device.entities.Device

/**
 * Callers must supply device, state and iat, since they have no defaults; location may be null.
 */
internal data class Payload(
    val device: Device,
    val location: Location?,
    val sdkVersion: String = "3.0.12-Kansas",
    val source: String = "ANDROID",
    val state: State,
    val identities: Map<String, String>? = null,
    val iat: Long,
    val activity: String? = null,
    val connectionHash: String? = null,
    val iss: String = "examplecorp",
)
