package app.security2;

import com.callaria.geolocation.collection.security.entities.SecurityContext;

/**
 * Holds the current SecurityContext together with an enabled flag.
 */
public interface SecurityStateStore {

    void clear();

    SecurityContext getContext();

    void setContext(SecurityContext context);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
