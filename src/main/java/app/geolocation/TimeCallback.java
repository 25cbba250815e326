package app.geolocation;

/**
 * Callback that receives the next polling interval, in milliseconds.
 */
public interface TimeCallback {

    void onPollIntervalChanged(long intervalMillis);
}
