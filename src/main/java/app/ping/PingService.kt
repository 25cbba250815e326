/*
 * Sends one ping through the collection API using the stored client id and the caller's geovault
 * token, path and optional security context, then folds the outcome. A failure is logged and
 * handed to onFailed as an ApiError, and a success is logged and handed to onReceived as PingData.
 * The callbacks run only after the suspending sendPing call has returned.
 */
package app.ping

import app.failure.ApiError
import app.log.MessageValidator
import app.remote.CollectionApi
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext

class PingService(
    private val clientId: String,
    private val gatewayRepository: CollectionApi
) : ApiServiceImpl {
    override suspend fun ping(
        geoVaultToken: String,
        path: String,
        securityContext: SecurityContext?,
        onReceived: (PingData) -> Unit,
        onFailed: (ApiError) -> Unit
    ) {
        val pingResult = gatewayRepository.sendPing(
            clientId = clientId,
            geoVault = geoVaultToken,
            path = path,
            securityContext = securityContext
        )
        pingResult.fold(
            handleFailure = {
                MessageValidator.log("There was a failure $it")
                onFailed(it)
            },
            handleSuccess = {
                MessageValidator.log("Pinging was successful. $it")
                onReceived(it)
            }
        )
    }
}
