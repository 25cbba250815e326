/*
 * Builds a string-to-string map from a client id, a geo vault, a signed app state and a security
 * context.
 */
package app.network.headers;

import com.callaria.geolocation.collection.security.entities.SecurityContext;

import app.collections.StringKeyedMap;

public interface SecurityCheckService {
    public StringKeyedMap build(String clientId, String geoVault, String signedAppState, SecurityContext securityContext);
}
