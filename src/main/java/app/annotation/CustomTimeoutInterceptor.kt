/*
 * Applies a per-request timeout, read in seconds from the CUSTOM_TIMEOUT request header, to the
 * connect, read and write timeouts of this call only, then forwards the request without that
 * header.
 */
package app.annotation

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * A interceptor to set custom timeout.
 */
class CustomTimeoutInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        // A missing or empty header gives 10 seconds; a non-numeric value makes toInt throw.
        val customTimeOut = (request.header(timeOutHeader)?.let {
            if (it.isNotEmpty()) it.toInt() else defaultTimeout
        }) ?: defaultTimeout

        val newRequest = request.newBuilder().removeHeader(timeOutHeader).build()

        return chain
            .withConnectTimeout(customTimeOut, TimeUnit.SECONDS)
            .withReadTimeout(customTimeOut, TimeUnit.SECONDS)
            .withWriteTimeout(customTimeOut, TimeUnit.SECONDS)
            .proceed(newRequest)
    }

    companion object {
        const val timeOutHeader = "CUSTOM_TIMEOUT"
        const val defaultTimeout = 10
    }
}
