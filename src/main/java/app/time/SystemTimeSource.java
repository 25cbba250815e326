/*
 * Reports the current time as epoch milliseconds, read from a UTC Calendar, along with a lagged
 * time five seconds earlier.
 */
package app.time;

import java.util.Calendar;
import java.util.TimeZone;

public final class SystemTimeSource implements TimeSource {
    @Override
    public final long getLaggedTime() {
        // 5 * 1000L is 5000 ms, so a current time of 1,000,000 gives 995,000.
        return currentTimeMillis() - 5 * 1000L;
    }

    @Override
    public final long currentTimeMillis() {
        // Epoch milliseconds do not depend on the calendar's zone, so choosing UTC here leaves the
        // value unchanged.
        return
                Calendar
                        .getInstance(
                                TimeZone.getTimeZone("UTC")
                        ).getTime().getTime();
    }
}
