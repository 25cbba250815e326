/*
 * Returns a response header value, or an empty string if absent.
 */
package app.util

import retrofit2.Response

fun <T> Response<T>.getResponseHeader(key: String): String =
    headers().get(key).orEmpty()
