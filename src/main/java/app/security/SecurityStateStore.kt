/*
 * Interface for holding a nullable security context and an enabled flag, each set separately, with
 * a clear operation.
 */
package app.security

import com.callaria.geolocation.collection.security.entities.SecurityContext

interface SecurityStateStore {

    val context: SecurityContext?

    val isEnabled: Boolean

    fun clear()

    fun setContext(securityContext: SecurityContext)

    fun setEnabled(enabled: Boolean)
}
