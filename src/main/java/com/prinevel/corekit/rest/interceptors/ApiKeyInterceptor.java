/*
 * An OkHttp interceptor that adds one header and passes the request down the chain.
 */
package com.prinevel.corekit.rest.interceptors;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's API key with every request, in the X-Api-Key header.
 */
public class ApiKeyInterceptor implements Interceptor {

    public static final String HEADER = "X-Api-Key";

    private final String apiKey;

    public ApiKeyInterceptor(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no key, the request goes out untouched rather than with an empty header.
        if (apiKey == null || apiKey.isEmpty()) {
            return chain.proceed(chain.request());
        }
        // header() replaces any X-Api-Key the request already had, so the key given here wins.
        return chain.proceed(chain.request().newBuilder().header(HEADER, apiKey).build());
    }
}
