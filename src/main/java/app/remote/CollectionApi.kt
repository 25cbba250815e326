package app.remote

import app.config.GatewayAuthentication
import app.failure.ApiError
import app.failure.Either
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.collection.security.entities.SecurityContext
import com.callaria.geolocation.collection.security.entities.SecurityParameters

interface CollectionApi {

    /**
     * The client credentials for a gateway ACL: the stored ones, or new ones from gateway/authenticate.
     */
    suspend fun authenticate(gatewayAcl: String): Either<ApiError, GatewayAuthentication>

    /**
     * Pings the path with the geo vault; securityContext is null when CSRF is disabled.
     */
    suspend fun sendPing(clientId: String, geoVault: String, path: String, securityContext: SecurityContext?): Either<ApiError, PingData>

    /**
     * An ApiError comes back as the left side.
     */
    suspend fun fetchSecurityParameters(clientId: String): Either<ApiError, SecurityParameters>
}
