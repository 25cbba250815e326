package app.geolocation;

/**
 * Exposes the current ServiceState along with an operation to reset it.
 */
public interface StateHolder {

    void reset();

    ServiceState getState();
}
