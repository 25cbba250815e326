/*
 * Declares the Retrofit endpoints for gateway authentication, a geolocation ping and fetching
 * security parameters. Each is a suspend call that returns the raw Retrofit Response, leaving
 * status and body handling to the caller.
 */
package app.remote

import app.collections.StringKeyedMap
import com.callaria.geolocation.auth.dto.request.GetClientIdRequest
import com.callaria.networking.dto.response.SecurityParametersResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

interface GatewayApi {
    @POST("gateway/authenticate")
    suspend fun authenticate(
        @Body body: GetClientIdRequest
    ): Response<Void>

    /**
     * With encoded = true the caller's endpoint string replaces the template without escaping, so
     * any slashes in it stay path separators.
     */
    @GET("{geoPingService}")
    suspend fun pingGeoEndpoint(
        @HeaderMap headers: StringKeyedMap,
        @Path(value = "geoPingService", encoded = true) geoPingServiceEndpoint: String
    ): Response<Void>

    @POST("csrftoken")
    suspend fun fetchCsrfToken(
        @Header("x-client-id") clientId: String
    ): Response<SecurityParametersResponse>
}
