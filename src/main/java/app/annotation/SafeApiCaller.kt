/*
 * Wraps Retrofit calls so callers get an Either instead of exceptions or raw error responses;
 * safeApiCall runs the call and hands non-2xx responses to toErrorResult, which maps the gateway
 * headers into an error value.
 */
package app.annotation

import app.failure.ApiError
import app.failure.Either
import app.failure.FailureReason
import app.failure.NetworkFailure
import app.util.PairParser
import kotlinx.coroutines.CancellationException
import retrofit2.Response

abstract class SafeApiCaller {
    /**
     * Non-2xx responses become GeolocsError. The calling coroutine's cancellation is rethrown, and
     * any other thrown exception becomes ServerError with NetworkFailure.DEFAULT.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): Either<ApiError, Response<T>> {
        return try {
            val response = apiCall()
            if (response.isSuccessful) Either.Success(response) else response.toErrorResult()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Either.Failure(ApiError.ServerError(NetworkFailure.DEFAULT))
        }

    }

    /**
     * An absent failure-code header becomes an empty code; the description is the message of the
     * FailureReason with that code, or empty when none matches, while a missing CSRF token stays
     * null.
     */
    fun <S> Response<S>.toErrorResult(): Either.Failure<ApiError> {
        return Either.Failure(
            ApiError.GeolocsError(
                code(),
                headers().get("x-gateway-geo-failure-code") ?: "",
                FailureReason.values().find { it.code == (headers().get("x-gateway-geo-failure-code") ?: "") }?.message ?: "",
                headers().get("x-gateway-geo-csrf-token"),
                PairParser.parsePair(headers().get("x-gateway-geo-public-key"))
            )
        )
    }
}
