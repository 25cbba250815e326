/*
 * A test of whether a given GatewayEnvironment is accepted.
 */
package app.gateway;

import com.callaria.geolocation.publicapi.entities.GatewayEnvironment;

public interface GatewayEnvironmentFilter {
    boolean accepts(GatewayEnvironment environment);
}
