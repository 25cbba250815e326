/*
 * Persists the security context and the CSRF enabled flag in SharedPreferences, one entry per
 * field. setContext writes all five context fields in one edit. The context getter reads them back
 * with empty or zero defaults and returns null unless every part is present. clear removes those
 * five entries but keeps the enabled flag.
 */
package app.security

import android.content.SharedPreferences
import androidx.core.content.edit
import com.callaria.geolocation.collection.security.entities.SecurityContext
import com.callaria.geolocation.collection.security.entities.SecurityParameters
import com.callaria.geolocation.collection.security.entities.hasMissingElement

class PreferencesSecurityStorage(
    private val preferences: SharedPreferences
) : SecurityStateStore {
    /**
     * Preference names for each stored field; the transaction id is kept under the name
     * PUBLIC_KEY, while the context's public key uses CSRF_PUBLIC_KEY.
     */
    private object Key {
        const val CSRF_TOKEN =
            "GATEWAY_CSRF_TOKEN"
        const val CSRF_TIME_TO_LIVE =
            "GATEWAY_CSRF_TTL_MS"
        const val CSRF_PUBLIC_KEY =
            "GATEWAY_CSRF_PUBLIC_KEY"
        const val PUBLIC_KEY =
            "GATEWAY_PUBLIC_KEY"
        const val CSRF_EXPIRY_TIME =
            "GATEWAY_CSRF_EXPIRY_TIME"
        const val CSRF_ENABLED =
            "GATEWAY_IS_CSRF_ENABLED"
    }

    // A stored context with any missing part counts as absent
    override val context: SecurityContext?
        get() = SecurityContext(
            parameters = SecurityParameters(
                csrfToken = preferences.getString(Key.CSRF_TOKEN, "").orEmpty(),
                csrfTimeToLiveMillis = preferences.getLong(Key.CSRF_TIME_TO_LIVE, 0),
                publicKey = preferences.getString(Key.CSRF_PUBLIC_KEY, "").orEmpty()
            ),
            transactionId = preferences.getString(Key.PUBLIC_KEY, "").orEmpty(),
            expirationTime = preferences.getLong(Key.CSRF_EXPIRY_TIME, 0L)
        ).takeUnless {
            // The defaults make an unwritten field read as empty or zero, so a store that was
            // never saved or was cleared yields null here; a context saved with expirationTime 0
            // is also reported as absent.
            it.parameters.hasMissingElement() || it.transactionId.isEmpty() || it.expirationTime == 0L
        }

    /**
     * Defaults to true, so CSRF counts as enabled until setEnabled(false) is stored.
     */
    override val isEnabled: Boolean
        get() = preferences.getBoolean(Key.CSRF_ENABLED, true)

    /**
     * Does not touch the enabled flag, so a disabled state survives clear.
     */
    override fun clear() {
        preferences.edit {
            remove(Key.CSRF_TOKEN)
            remove(Key.CSRF_TIME_TO_LIVE)
            remove(Key.CSRF_PUBLIC_KEY)
            remove(Key.PUBLIC_KEY)
            remove(Key.CSRF_EXPIRY_TIME)
            apply()
        }
    }

    override fun setContext(securityContext: SecurityContext) = preferences.edit {
        putString(Key.CSRF_TOKEN, securityContext.parameters.csrfToken)
        putLong(Key.CSRF_TIME_TO_LIVE, securityContext.parameters.csrfTimeToLiveMillis)
        putString(Key.CSRF_PUBLIC_KEY, securityContext.parameters.publicKey)
        putString(Key.PUBLIC_KEY, securityContext.transactionId)
        putLong(Key.CSRF_EXPIRY_TIME, securityContext.expirationTime)
        apply()
    }

    override fun setEnabled(enabled: Boolean) = preferences.edit {
        putBoolean(Key.CSRF_ENABLED, enabled)
        apply()
    }
}
