/*
 * Builds the request headers for geo vault calls: the client id, vault and signed app state
 * always, plus the CSRF token and transaction id when a security context is given.
 */
package app.network.headers

import app.collections.StringKeyedMap
import com.callaria.geolocation.collection.security.entities.SecurityContext

class GeoVaultHeadersBuilder : SecurityCheckService {
    override fun build(
        clientId: String,
        geoVault: String,
        signedAppState: String,
        securityContext: SecurityContext?
    ): StringKeyedMap = when {
        securityContext != null -> StringKeyedMap().apply {
            putAll(
                mapOf(
                    "x-client-id" to clientId,
                    "x-gateway-geo-vault" to geoVault,
                    "x-gateway-app-state" to signedAppState
                )
            )
            // Reached only with a non-null context, so these two headers are added together or not
            // at all.
            putAll(
                mapOf(
                    "x-gateway-geo-csrf-token" to securityContext.parameters.csrfToken,
                    "x-gateway-geo-transaction-id" to securityContext.transactionId
                )
            )
        }
        else -> StringKeyedMap().apply {
            // Without a context, only the three base headers are sent.
            putAll(
                mapOf(
                    "x-client-id" to clientId,
                    "x-gateway-geo-vault" to geoVault,
                    "x-gateway-app-state" to signedAppState
                )
            )
        }
    }
}
