/*
 * Accepts a gateway environment only when its URL passes the URL validator and both the client id
 * and its timestamp contain non-whitespace characters.
 */
package app.gateway

import app.validation.HttpsUrlValidator
import app.validation.UrlValidator
import com.callaria.geolocation.publicapi.entities.GatewayEnvironment

class GatewayEnvironmentValidator(urlValidator: HttpsUrlValidator) :
    GatewayEnvironmentFilter {

    val urlValidator: UrlValidator = urlValidator

    override fun accepts(environment: GatewayEnvironment): Boolean =
        urlValidator.isValid(environment.url) &&
            environment.clientId.isNotBlank() &&
            environment.clientIdTimestamp.isNotBlank()
}
