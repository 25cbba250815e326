package com.prinevel.corekit.rest.interceptors;

import com.google.gson.Gson;
import com.prinevel.corekit.models.responses.StellarErrorResponse;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the listener the platform's error code of every unsuccessful answer that carries one in
 * its error body. The body is peeked, so the caller still reads it whole.
 */
public class ErrorReporter implements Interceptor {

    private static final long MAX_PEEK = 64 * 1024;

    public interface Listener {
        void onErrorCode(int errorCode);
    }

    private final Listener listener;

    public ErrorReporter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful() && response.body() != null) {
            try {
                StellarErrorResponse error = new Gson().fromJson(response.peekBody(MAX_PEEK).string(), StellarErrorResponse.class);
                if (error != null && error.getCode() != 0) {
                    listener.onErrorCode(error.getCode());
                }
            } catch (RuntimeException ignored) {
                // not a platform error body
            }
        }
        return response;
    }
}
