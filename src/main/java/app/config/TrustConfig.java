package app.config;

/**
 * Keeps the gateway's client id, its timestamp and the person id, saved together from a GatewayAuthentication.
 */
public interface TrustConfig {

    String getPersonId();

    void save(GatewayAuthentication gatewayAuthentication);

    String getClientIdTimestamp();

    String getClientId();

    /**
     * The key the geo vault is signed with (HS256): the client id's timestamp, which the gateway issued along
     * with the client id and which, unlike the client id, the SDK never sends.
     */
    default String getSecretKey() {
        return getClientIdTimestamp();
    }
}
