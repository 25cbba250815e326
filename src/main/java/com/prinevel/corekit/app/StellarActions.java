package com.prinevel.corekit.app;

import android.content.Context;

/**
 * Intent actions the SDK starts screens by; the app's manifest names the activity for each.
 */
public enum StellarActions {
    SessionExpired,
    ContentPage,
    StaticFile;

    public String getAction(Context context) {
        return context.getPackageName() + ".action." + name();
    }
}
