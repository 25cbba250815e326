/*
 * Gson-mapped security parameters: a CSRF token and its lifetime, a public key, the server time
 * and a client id.
 */
package com.callaria.networking.dto.response

import com.google.gson.annotations.SerializedName

/**
 * Only csrfTimeToLive and serverTime are renamed, since the other JSON keys match their property
 * names.
 */
data class SecurityParametersResponse(
    val csrfToken: String?,
    @SerializedName("csrfTimeToLive")
    val csrfTimeToLiveMillis: Long?,
    val publicKey: String?,
    @SerializedName("serverTime")
    val serverTimeMillis: Long?,
    val xclientId: String?
)
