package app.geolocation;

/**
 * Callback that receives an elapsed time as a long value.
 */
public interface TimeCallback {

    void onElapsed(long elapsedTime);
}
