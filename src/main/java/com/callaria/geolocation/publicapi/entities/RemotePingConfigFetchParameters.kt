/*
 * Bundles the configuration URL to fetch with the handler that takes the success or error result.
 */
package com.callaria.geolocation.publicapi.entities

import com.callaria.geolocation.publicapi.delegates.RemotePingConfigResultHandler

data class RemotePingConfigFetchParameters(
    val remoteConfigUrl: String,
    val resultHandler: RemotePingConfigResultHandler
)
