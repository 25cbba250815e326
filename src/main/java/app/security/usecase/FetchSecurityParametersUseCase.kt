/*
 * Fetches security parameters for a client and maps any failure to an error kind. A 403 from the
 * geolocation API becomes PKI_DISABLED, every other failure becomes API_ERROR, and a success
 * passes through unchanged.
 */
package app.security.usecase

import app.error.ErrorKind
import app.failure.ApiError
import app.failure.Either
import app.remote.CollectionApi
import com.callaria.geolocation.collection.security.entities.SecurityParameters

class FetchSecurityParametersUseCase(private val gatewayRepository: CollectionApi) {

    suspend fun fetchSecurityParameters(clientId: String): Either<ErrorKind, SecurityParameters> =
        with(gatewayRepository.fetchSecurityParameters(clientId)) {
            when (this) {
                is Either.Failure -> when {
                    (this.error as? ApiError.GeolocsError)?.httpCode == 403 -> Either.Failure(ErrorKind.PKI_DISABLED)
                    else -> Either.Failure(ErrorKind.API_ERROR)
                }
                is Either.Success -> this
            }
        }
}
