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
    override suspend fun sendPing(
        deviceId: String,
        sessionId: String,
        context: SecurityContext,
        onSuccess: (PingData) -> Unit,
        onFailure: (ApiError) -> Unit
    ) {
        val pingResult = gatewayRepository.sendPing(
            clientId = clientId,
            deviceId = deviceId,
            sessionId = sessionId,
            ctx = context
        )
        // Exactly one callback runs, after the outcome is logged, and it gets the same value that
        // was logged.
        pingResult.fold(
            handleFailure = {
                MessageValidator.log("There was a failure $it")
                onFailure(it)
            },
            handleSuccess = {
                MessageValidator.log("Pinging was successful. $it")
                onSuccess(it)
            }
        )
    }
}
