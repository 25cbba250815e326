package app.geolocation;

/**
 * Exposes the current ServiceState along with a request for the location permissions.
 */
public interface StateHolder {

    void requestPermissions();

    ServiceState getState();
}
