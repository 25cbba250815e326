/*
 * Stores gateway authentication values in SharedPreferences under three fixed keys and reads them
 * back as strings. Each getter returns an empty string when its key is absent, so callers never
 * receive null.
 */
package app.config

import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferencesGatewayStorage(val preferences: SharedPreferences): TrustConfig {

    override fun getPersonId(): String = preferences.getString(GATEWAY_PERSON_ID_KEY, "") ?: ""

    override fun getClientIdTimestamp(): String = preferences.getString(GATEWAY_CLIENT_ID_TIMESTAMP_KEY, "") ?: ""

    override fun getClientId(): String = preferences.getString(GATEWAY_CLIENT_ID_KEY, "") ?: ""

    override fun save(gatewayAuthentication: GatewayAuthentication) {
        // Each field is written in its own edit block with apply, so the three writes are queued
        // as separate asynchronous edits rather than one atomic commit.
        preferences.edit { putString(GATEWAY_CLIENT_ID_KEY, gatewayAuthentication.clientId); apply() }
        preferences.edit { putString(GATEWAY_CLIENT_ID_TIMESTAMP_KEY, gatewayAuthentication.clientIdTimestamp); apply() }
        preferences.edit { putString(GATEWAY_PERSON_ID_KEY, gatewayAuthentication.personId); apply() }
    }

    private companion object {
        private const val GATEWAY_CLIENT_ID_KEY = "GATEWAY_CLIENT_ID_KEY"
        private const val GATEWAY_CLIENT_ID_TIMESTAMP_KEY = "GATEWAY_CLIENT_ID_TIMESTAMP_KEY"
        private const val GATEWAY_PERSON_ID_KEY = "GATEWAY_PERSON_ID_KEY"
    }
}
