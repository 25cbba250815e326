/*
 * Writes debug lines to the Android log.
 */
package lib.kit.core.util;

import android.util.Log;

/**
 * Debug logging: trace() logs which method called it.
 */
public final class DebugLog {

    private static final String TAG = "Stellar";

    private DebugLog() {
    }

    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frame 3 is taken as trace()'s caller, past the stack-reading frames and trace() itself;
        // a shorter stack logs nothing.
        if (stack.length > 3) {
            StackTraceElement caller = stack[3];
            Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + "()");
        }
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
