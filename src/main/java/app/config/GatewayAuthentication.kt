/*
 * Holds the gateway client id, its timestamp and person id, each defaulting to an empty string.
 */
package app.config

data class GatewayAuthentication(
    val clientId: String = "",
    val clientIdTimestamp: String = "",
    val personId: String = "",
)
