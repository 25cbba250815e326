/*
 * Holds the data for one ping; the CSRF token and public keys default to null when omitted.
 */
package com.callaria.geolocation.collection.entities

import app.failure.PublicKeys

data class PingData(
    val personId: String,
    val region: String?,
    val distanceToBorder: String,
    val gatewayStatus: String,
    val connectionHash: String?,
    val csrfToken: String? = null,
    val publicKeys: PublicKeys? = null
)
