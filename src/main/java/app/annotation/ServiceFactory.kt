/*
 * Builds a Retrofit service on an OkHttp client holding the caller's interceptors, appending a
 * CustomTimeoutInterceptor and a silent HttpLoggingInterceptor when the list lacks them.
 */
package app.annotation

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object ServiceFactory {
    fun <T> createService(
        target: Class<T>,
        interceptors: List<Interceptor>,
        baseUrl: String
    ): T {
        val httpClient = OkHttpClient.Builder()
        interceptors.forEach { interceptor ->
            httpClient.addInterceptor(interceptor)
        }

        // Presence is checked by substring match of class simple names against the list's text, so
        // it relies on each interceptor's toString containing its class name.
        val connectedInterceptors = httpClient.interceptors().toString()
        if (!connectedInterceptors.contains(CustomTimeoutInterceptor::class.simpleName ?: "")) {
            httpClient.addInterceptor(CustomTimeoutInterceptor())
        }

        if (!connectedInterceptors.contains(HttpLoggingInterceptor::class.simpleName ?: "")) {
            httpClient.addInterceptor(HttpLoggingInterceptor().apply {
                setLevel(HttpLoggingInterceptor.Level.NONE)
            })
        }

        val httpClientBuilt = httpClient.build()

        val builder = Retrofit.Builder()
            .client(httpClientBuilt)
            .addConverterFactory(ConverterFactory())
            .baseUrl(baseUrl.ifEmpty { "https://abc.com" })
        val retrofit = builder.build()
        return retrofit.create(target)
    }
}
