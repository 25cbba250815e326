package app.ping

import app.failure.ApiError
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext

/**
 * Sends one geo ping; exactly one of the callbacks receives the outcome.
 */
interface ApiServiceImpl {
    suspend fun ping(
        geoVaultToken: String,
        path: String,
        securityContext: SecurityContext?,
        onReceived: (PingData) -> Unit,
        onFailed: (ApiError) -> Unit
    )
}
