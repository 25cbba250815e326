package app.config;

/**
 * Supplies host, base URL and API key, and takes a GatewayAuthentication listener.
 */
public interface TrustConfig {

    String getHost();

    void setListener(GatewayAuthentication listener);

    String getBaseUrl();

    String getApiKey();
}
