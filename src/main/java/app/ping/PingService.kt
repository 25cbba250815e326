package app.ping

import app.failure.ApiError
import app.log.Logger
import app.remote.GatewayRepository
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext

class PingService(
    private val clientId: String,
    private val gatewayRepository: GatewayRepository
) : PingSender {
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
        // Exactly one callback runs, after the outcome is logged, and it gets the same value that
        // was logged.
        pingResult.fold(
            handleFailure = {
                Logger.log("There was a failure $it")
                onFailed(it)
            },
            handleSuccess = {
                Logger.log("Pinging was successful. $it")
                onReceived(it)
            }
        )
    }
}
