/*
 * Retrofit call that fetches remote configuration from a full URL given per call.
 */
package app.remote.config

import com.callaria.networking.dto.response.RemoteConfigResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

interface RemoteConfigApi {
    @GET
    suspend fun fetchRemoteConfig(
        @Url url: String,
    ): Response<RemoteConfigResponse>
}
