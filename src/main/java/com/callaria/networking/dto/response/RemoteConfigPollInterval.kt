/*
 * Gson-mapped entry of the remote config poll interval list.
 */
package com.callaria.networking.dto.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key maxMeters fills maxMetres, and a missing key leaves its value null.
 */
data class RemoteConfigPollInterval(
    @SerializedName("maxMeters") val maxMetres: Int?,
    @SerializedName("frequency") val frequency: Int?
)
