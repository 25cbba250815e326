/*
 * Exposes the store's clear call as a no-argument function value.
 */
package app.di

import app.security.SecurityStateStore

class ClearSecurityContextFunction (private val securityStateStore: SecurityStateStore) : () -> Unit {

    override fun invoke() {
        securityStateStore.clear()
    }

}
