package app.endpoints

/**
 * Ping paths used when no configured geo ping service is named or found.
 */
enum class PingEndpoints(val endpoint: String) {
    DEFAULT("ping"),
}
