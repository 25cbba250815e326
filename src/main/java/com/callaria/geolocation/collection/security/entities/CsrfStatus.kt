/*
 * Models three CSRF states: enabled with its security context, disabled, or an API error.
 */
package com.callaria.geolocation.collection.security.entities

sealed class CsrfStatus {

    data class CsrfEnabled(val securityContext: SecurityContext) : CsrfStatus()
    object CsrfDisabled : CsrfStatus()
    object ApiError : CsrfStatus()
}
