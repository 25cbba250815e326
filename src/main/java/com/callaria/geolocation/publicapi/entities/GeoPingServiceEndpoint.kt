/*
 * Names an endpoint string; data class equality makes identical pairs collapse into one entry in a
 * Set.
 */
package com.callaria.geolocation.publicapi.entities

data class GeoPingServiceEndpoint(
    val name: String,
    val endpoint: String
)
