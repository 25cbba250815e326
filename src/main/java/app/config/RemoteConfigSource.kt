/*
 * Declares the remote config source: one suspending fetch from a URL whose outcome is an Either,
 * plus nullable getters for the base endpoint, the poll intervals and the geo ping service
 * endpoints.
 */
package app.config

import app.failure.ApiError
import app.failure.Either
import com.callaria.geolocation.publicapi.entities.GeoPingServiceEndpoint
import com.callaria.geolocation.publicapi.entities.PollInterval
import com.callaria.geolocation.publicapi.entities.RemoteConfig

interface RemoteConfigSource {

    /**
     * An ApiError comes back as the left side.
     */
    suspend fun fetchRemoteConfig(url: String): Either<ApiError, RemoteConfig>

    fun getBaseEndpoint(): String?

    fun getPollIntervals(): Set<PollInterval>?

    fun getGeoPingServiceEndpoints(): Set<GeoPingServiceEndpoint>?
}
