/*
 * Reads the current wall-clock time as milliseconds since the Unix epoch.
 */
package app.clock;

import java.time.Instant;

public final class TimeUtil {

    public static long nowMillis() {
        return Instant.now().toEpochMilli();
    }

}
