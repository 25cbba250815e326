/*
 * Every field defaults to null, so RemoteConfig() with no arguments carries no settings.
 */
package com.callaria.geolocation.publicapi.entities

data class RemoteConfig(
    val pollIntervals: Set<PollInterval>? = null,
    val geoPingServiceEndpoints: Set<GeoPingServiceEndpoint>? = null,
    val baseEndpoint: String? = null
)
