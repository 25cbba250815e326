/*
 * Gson-mapped remote configuration with a poll interval switch, a list of poll intervals, ping
 * service URIs keyed by string, and a base endpoint.
 */
package com.callaria.networking.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, and the JSON keys differ from the property names.
 */
data class RemoteConfigResponse(
    @SerializedName("ConfigGeoPollInterval") val shouldUseConfigGeoPollInterval: Boolean? = null,
    @SerializedName("GeoPollInterval") val pollIntervals: List<RemoteConfigPollInterval>? = null,
    @SerializedName("GeoPingServiceURI") val geoPingServiceURIs: Map<String, String>? = null,
    @SerializedName("BaseEndpoint") val baseEndpoint: String? = null,
)
