package com.prinevel.corekit.rest.interceptors;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the X-Session-Id header: one id for each run of the app, so the server can group the
 * requests of one session.
 */
public class SessionInterceptor implements Interceptor {

    public static final String HEADER = "X-Session-Id";

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public SessionInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header(HEADER, SESSION_ID).build());
    }
}
