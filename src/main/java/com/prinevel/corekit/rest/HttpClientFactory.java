package com.prinevel.corekit.rest;

import okhttp3.OkHttpClient;

/**
 * Starting point of the shared OkHttp client; the caller adds cache, timeouts and interceptors.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder().retryOnConnectionFailure(true);
    }
}
