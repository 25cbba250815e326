/*
 * Models the report outcome as one of three sealed variants, each with a code and an optional
 * reason.
 */
package com.callaria.geolocation.payload.entities

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * These base fields are JVM-transient, so Gson skips them and writes only each subclass's own code
 * and reason.
 */
internal sealed class State(@Transient open val code: String, @Transient open val reason: String?) {
    data class OK(override val code: String, override val reason: String?): State(code, reason)
    data class NoLoc(override val code: String, override val reason: String?): State(code, reason)
    /**
     * Gson writes this variant's reason under the JSON key zTReason rather than reason.
     */
    data class ZeroTrust(override val code: String, @SerializedName("zTReason") override val reason: String?): State(code, reason)
}
