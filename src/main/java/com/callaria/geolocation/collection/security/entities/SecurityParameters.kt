/*
 * Holds a CSRF token, its lifetime and a public key, each defaulting to empty or zero.
 */
package com.callaria.geolocation.collection.security.entities

data class SecurityParameters(
    val csrfToken: String = "",
    val csrfTimeToLiveMillis: Long = 0,
    val publicKey: String = ""
)

/**
 * True when any field still holds its default, so a zero lifetime alone makes it true.
 */
fun SecurityParameters.hasMissingElement(): Boolean =
    csrfToken.isEmpty() || csrfTimeToLiveMillis == 0L || publicKey.isEmpty()
