package app.config;

/**
 * Supplies host, base URL and API key, and takes a GatewayAuthentication listener.
 */
public interface TrustConfig {

    String getHost();

    void setListener(GatewayAuthentication listener);

    String getBaseUrl();

    String getApiKey();

    /**
     * The key the geo vault is signed with (HS256): the client id's timestamp, which the gateway issued along
     * with the client id and which, unlike the client id, the SDK never sends.
     */
    default String getSecretKey() {
        return getBaseUrl();
    }
}
