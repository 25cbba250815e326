package com.prinevel.corekit.rest.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports member requests ("api/" paths) that go out without an access token: the token is
 * missing, empty or "null", and no client_id (query or form) stands in for it. The request still goes
 * out; the listener may be null, then the report is only logged.
 */
public class NullTokenReporter implements Interceptor {

    private static final String TAG = "NullTokenReporter";

    public interface Listener {
        void onNullToken(String url);
    }

    private final Listener listener;

    public NullTokenReporter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (hasNullToken(request)) {
            String url = request.url().newBuilder().query(null).build().toString();
            Log.w(TAG, "Request without access token: " + url);
            if (listener != null) {
                listener.onNullToken(url);
            }
        }
        return chain.proceed(request);
    }

    static boolean hasNullToken(Request request) {
        HttpUrl url = request.url();
        if (!url.encodedPath().contains("/api/") || url.queryParameter("client_id") != null) {
            return false;
        }
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                if ("client_id".equals(form.name(i))) {
                    return false;
                }
            }
        }
        String token = url.queryParameter("access_token");
        return token == null || token.isEmpty() || "null".equals(token);
    }
}
