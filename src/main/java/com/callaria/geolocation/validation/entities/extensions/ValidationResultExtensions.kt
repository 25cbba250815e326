/*
 * Converts a validation result into the payload State of the matching kind, copying over its state
 * code text and its optional reason code.
 */
package com.callaria.geolocation.validation.entities.extensions

import com.callaria.geolocation.payload.entities.State
import com.callaria.geolocation.validation.entities.ValidationResult

/**
 * The when needs no else branch because its three cases cover every sealed subtype of
 * ValidationResult.
 */
internal fun ValidationResult.toState(): State {
    return when (this) {
        is ValidationResult.Success -> {
            State.OK(
                code = this.stateCode.code,
                reason = this.reasonCode
            )
        }
        is ValidationResult.NoLocReason -> {
            State.NoLoc(
                code = this.stateCode.code,
                reason = this.reasonCode
            )
        }
        is ValidationResult.ZeroTrustReason -> {
            // Zero-trust results keep state code OK, so RootedDevice becomes ZeroTrust with code
            // "OK" and reason "JLBRK".
            State.ZeroTrust(
                code = this.stateCode.code,
                reason = this.reasonCode
            )
        }
    }
}
