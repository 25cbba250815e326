/*
 * Resolves the gateway environment for an ACL by first choosing a base URL and then authenticating
 * against the collection API. The URL comes from the supplied environment or from config, while
 * the client id and timestamp come only from the authentication response. Every failure is reduced
 * to an AuthError, and a blank base URL stops the method before any network call.
 */
package gateway.resolution

import app.auth.AuthError
import app.clock.ConfigUseCases
import app.config.TrustConfig
import app.failure.Either
import app.gateway.GatewayEnvironmentFilter
import app.remote.CollectionApi
import com.callaria.geolocation.publicapi.entities.GatewayEnvironment

class GatewayEnvironmentFetcher(
    val environmentValidator: GatewayEnvironmentFilter,
    val storageRepository: TrustConfig,
    gatewayRepository: CollectionApi,
    val configUseCases: ConfigUseCases
) {

    val gatewayRepository: CollectionApi = gatewayRepository

    suspend fun resolveEnvironment(
        gatewayAcl: String,
        environment: GatewayEnvironment?
    ): Either<AuthError, GatewayEnvironment> {
        // Uses the environment URL when valid, otherwise falls back to the stored base endpoint.
        val getBaseEndpointUseCase = configUseCases.getBaseEndpointUseCase
        val environmentUrl = environment?.url
        // A valid environment URL wins; otherwise the remote config's base endpoint, with empty as
        // the last default.
        val baseUrl = if (getBaseEndpointUseCase.urlValidator.isValid(environmentUrl)) environmentUrl ?: "" else getBaseEndpointUseCase.configRepository.getBaseEndpoint() ?: ""
        // For example, an invalid environment URL combined with a null stored endpoint gives an
        // empty baseUrl, so NO_BASE_ENDPOINT is returned and authenticate is never called.
        if (baseUrl.isBlank()) {
            return Either.Failure(AuthError.NO_BASE_ENDPOINT)
        }
        // Any authentication failure is mapped to API_ERROR, and the failure's own details are
        // discarded.
        return when (val result = gatewayRepository.authenticate(gatewayAcl)) {
            is Either.Success ->
                Either.Success(
                    GatewayEnvironment(
                        url = baseUrl,
                        clientId = result.right.clientId,
                        clientIdTimestamp = result.right.clientIdTimestamp,
                    ),
                )
            is Either.Failure -> Either.Failure(AuthError.API_ERROR)
        }
    }
}
