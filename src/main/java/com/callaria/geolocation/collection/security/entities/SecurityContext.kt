/*
 * Bundles security parameters with a transaction id and an expiration time.
 */
package com.callaria.geolocation.collection.security.entities

data class SecurityContext(
    val parameters: SecurityParameters,
    val transactionId: String,
    val expirationTime: Long
)
