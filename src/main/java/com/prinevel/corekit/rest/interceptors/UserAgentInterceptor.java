/*
 * The User-Agent text is built once, in the constructor. Every request passing through the chain
 * then carries it.
 */
package com.prinevel.corekit.rest.interceptors;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app, its version and the device's Android version in the User-Agent header.
 */
public class UserAgentInterceptor implements Interceptor {

    private final String userAgent;

    public UserAgentInterceptor(Context context) {
        String version = "unknown";
        try {
            // A failed lookup keeps "unknown". A null versionName is concatenated as the text
            // "null".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // keep "unknown"
        }
        // This gives text shaped like app.package/1.4.0 (Android 12; maker model).
        userAgent = context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent the request already carries.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
