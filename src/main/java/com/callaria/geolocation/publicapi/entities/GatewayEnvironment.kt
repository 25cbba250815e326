/*
 * Value type pairing a URL with a client id and that id's timestamp string.
 */
package com.callaria.geolocation.publicapi.entities

data class GatewayEnvironment(
    val url: String,
    val clientId: String,
    val clientIdTimestamp: String
)
