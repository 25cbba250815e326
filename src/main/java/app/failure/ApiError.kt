/*
 * Models API failures as a closed set: a server failure carrying a NetworkFailure, or a
 * geolocation error with HTTP code, details and keys.
 */
package app.failure

sealed class ApiError {
    data class ServerError(val type: NetworkFailure = NetworkFailure.DEFAULT): ApiError()

    data class GeolocsError(val httpCode: Int,
                       val geoErrorCode: String,
                       val geoErrorDescription: String,
                       val csrfToken: String?,
                       val publicKeys: PublicKeys?,
    ): ApiError()
}
