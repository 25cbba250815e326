/*
 * Loads the remote config through the API, maps the raw response to a RemoteConfig, adds a default
 * geo ping endpoint and caches the result in memory. The three getters read only that cache, so
 * each returns null until a fetch succeeds. Once a config is cached, later fetches return it
 * whatever URL they are given. A failed fetch caches nothing, so the next call tries the network
 * again.
 */
package app.config

import com.callaria.geolocation.publicapi.entities.GeoPingServiceEndpoint
import com.callaria.geolocation.publicapi.entities.PollInterval
import com.callaria.geolocation.publicapi.entities.RemoteConfig
import com.callaria.networking.dto.response.RemoteConfigResponse
import app.annotation.SafeApiCaller
import app.failure.ApiError
import app.failure.Either
import app.mapping.Mapper
import app.mapping.RemoteConfigMapper
import app.remote.config.RemoteConfigApi
import okhttp3.Interceptor
import retrofit2.Response

class RemoteConfigRepository(
    interceptors: List<Interceptor>,
    remoteConfigMapper: RemoteConfigMapper,
    apiService: RemoteConfigApi
) : SafeApiCaller(), RemoteConfigSource {

    private val responseMapper: Mapper<Response<*>, RemoteConfig> =
        remoteConfigMapper

    private val remoteConfigApi: RemoteConfigApi = apiService

    private var cachedRemoteConfig: RemoteConfig? = null

    override suspend fun fetchRemoteConfig(url: String): Either<ApiError, RemoteConfig> {
        // Once loaded, the config is served from memory
        cachedRemoteConfig?.let { return Either.Success(it) }

        // The call goes through safeApiCall, so a failed request comes back as an ApiError instead
        // of a thrown exception.
        return safeApiCall {
            remoteConfigApi.fetchRemoteConfig(url)
        }.map { result ->
            val remoteConfig: RemoteConfig = responseMapper.convert(result)
            // The cache is written inside this call, only on a successful mapping.
            addDefaultGeoPingServiceEndpoint(remoteConfig)
        }
    }

    override fun getPollIntervals(): Set<PollInterval>? {
        return cachedRemoteConfig?.pollIntervals
    }

    override fun getGeoPingServiceEndpoints(): Set<GeoPingServiceEndpoint>? {
        return cachedRemoteConfig?.geoPingServiceEndpoints
    }

    override fun getBaseEndpoint(): String? {
        return cachedRemoteConfig?.baseEndpoint
    }

    private fun addDefaultGeoPingServiceEndpoint(remoteConfig: RemoteConfig): RemoteConfig {
        val geoPingServiceEndpoints = remoteConfig.geoPingServiceEndpoints
        // For example, endpoints {A} become {A, Default}, and null becomes {Default}; set
        // semantics keep an equal default from being listed twice.
        val defaultEndpoints =
            geoPingServiceEndpoints?.plus(defaultGeoPingEndpoint) ?: setOf(defaultGeoPingEndpoint)
        return remoteConfig.copy(geoPingServiceEndpoints = defaultEndpoints)
            .also { cachedRemoteConfig = it }
    }

    companion object {
        val defaultGeoPingEndpoint = GeoPingServiceEndpoint(
            name = "Default",
            endpoint = "ping"
        )
    }
}
