/*
 * Implements the collection calls on top of GatewayApi, wrapping each request in safeApiCall so
 * failures come back as Either.Failure and mapping successful responses to domain objects.
 * Authentication returns the credentials stored in TrustConfig and calls the gateway only when one
 * of them is empty. A new authentication result is read from response headers, checked, and saved
 * back to TrustConfig, so later calls can reuse it. The client id then feeds
 * fetchSecurityParameters and sendPing, and the ping headers also carry a signed app state.
 */
package app.remote

import app.annotation.SafeApiCaller
import app.config.GatewayAuthentication
import app.config.TrustConfig
import app.failure.ApiError
import app.failure.Either
import app.failure.NetworkFailure
import app.mapping.PingDataMapper
import app.mapping.SecurityParametersMapper
import app.network.headers.GeoVaultHeadersBuilder
import app.util.getResponseHeader
import com.callaria.geolocation.auth.dto.request.GetClientIdRequest
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext
import com.callaria.geolocation.collection.security.entities.SecurityParameters
import com.callaria.geolocation.collection.security.entities.hasMissingElement
import gateway.AppStateSigner
import okhttp3.Interceptor
import retrofit2.Response

class GatewayClient(
    interceptors: List<Interceptor>,
    gatewayUrl: String,
    private val appStateSigner: AppStateSigner,
    private val pingDataMapper: PingDataMapper,
    private val securityParametersResponseMapper: SecurityParametersMapper,
    private val gatewayStorageRepository: TrustConfig,
    private val pingHeadersBuilder: GeoVaultHeadersBuilder,
    private val gatewayApiService: GatewayApi,
) : SafeApiCaller(), CollectionApi {
    // Reuses the stored credentials unless one of them is missing.
    override suspend fun authenticate(gatewayAcl: String): Either<ApiError, GatewayAuthentication> {
        return when {
            listOf(
                gatewayStorageRepository.clientId,
                gatewayStorageRepository.clientIdTimestamp,
                gatewayStorageRepository.personId
            ).any { it.isEmpty() } -> {
                // Any one empty value, such as an empty personId with the other two set, causes
                // all stored values to be ignored and a fresh authentication request to be made.
                fetchClientId(gatewayAcl)
            }

            else -> {
                Either.Success(
                    GatewayAuthentication(
                        clientId = gatewayStorageRepository.clientId,
                        clientIdTimestamp = gatewayStorageRepository.clientIdTimestamp,
                        personId = gatewayStorageRepository.personId
                    )
                )
            }
        }
    }

    override suspend fun fetchSecurityParameters(clientId: String): Either<ApiError, SecurityParameters> {
        val securityParamsResult =
            safeApiCall { gatewayApiService.fetchCsrfToken(clientId) }.map(securityParametersResponseMapper::convert)
        // A response that passes the HTTP layer but has an element missing, as judged by
        // hasMissingElement, becomes the same ServerError used for incomplete authentication. A
        // failure from safeApiCall is returned unchanged.
        return if (securityParamsResult is Either.Success && securityParamsResult.right.hasMissingElement()) {
            Either.Failure(ApiError.ServerError(NetworkFailure.DEFAULT))
        } else {
            securityParamsResult
        }
    }

    private suspend fun fetchClientId(gatewayAcl: String): Either<ApiError, GatewayAuthentication> {
        // The response body is Void, so ClientIdExtractor builds the credentials only from
        // response headers, and only on the success branch of the result.
        val result =
            safeApiCall { gatewayApiService.authenticate(GetClientIdRequest(gatewayAcl)) }.map(ClientIdExtractor)
        if (result is Either.Success) {
            val auth = result.right
            // An authentication response missing any of the headers counts as a server error.
            if (listOf(auth.clientId, auth.clientIdTimestamp, auth.personId).any { it.isEmpty() }) {
                return Either.Failure(ApiError.ServerError(NetworkFailure.DEFAULT))
            }
            // Reached only when all three values are non-empty, so save never gets partial
            // credentials.
            gatewayStorageRepository.save(auth)
        }
        // A failure from safeApiCall reaches this line untouched, and nothing is saved for it.
        return result
    }

    override suspend fun sendPing(
        clientId: String,
        geoVault: String,
        path: String,
        securityContext: SecurityContext?
    ): Either<ApiError, PingData> {
        // A null signed app state is replaced by an empty string, so the builder always receives a
        // non-null value.
        val headers = pingHeadersBuilder.build(
            clientId = clientId,
            geoVault = geoVault,
            signedAppState = appStateSigner.getSignedAppState().orEmpty(),
            securityContext = securityContext
        )
        // The path goes into the encoded template of pingGeoEndpoint, so it is resolved against
        // the service's base URL as given.
        return safeApiCall { gatewayApiService.pingGeoEndpoint(headers, path) }
            .map(pingDataMapper::convert)
    }

    /**
     * This stateless singleton is passed to map as a plain function from Response to
     * GatewayAuthentication. Whether fetchClientId's empty check rejects the result depends on
     * what getResponseHeader returns for each of the three headers.
     */
    private object ClientIdExtractor : (Response<Void>) -> GatewayAuthentication {
        override fun invoke(response: Response<Void>): GatewayAuthentication {
            return GatewayAuthentication(
                clientId = response.getResponseHeader("x-client-id"),
                clientIdTimestamp = response.getResponseHeader("x-client-id-timestamp"),
                personId = response.getResponseHeader("x-gateway-person-id")
            )
        }
    }
}
