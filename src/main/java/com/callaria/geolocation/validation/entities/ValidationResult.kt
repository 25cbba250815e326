package com.callaria.geolocation.validation.entities

/**
 * Every result carries a state code and an optional reason code. Success is the only result with a
 * null reason code. NoLoc reasons report state NOLOC, but zero-trust reasons still report state
 * OK. A consumer checking stateCode alone therefore cannot tell Success from a zero-trust result;
 * only the non-null reasonCode separates them.
 */
sealed class ValidationResult(val stateCode: StateCode, val reasonCode: String?) {

    /**
     * When validation has completed successfully
     */
    object Success: ValidationResult(stateCode = StateCode.OK, reasonCode = null)

    /**
     * Different reasons why the state might be NoLoc
     */
    sealed class NoLocReason(reasonCode: String):
        ValidationResult(stateCode = StateCode.NOLOC, reasonCode = reasonCode) {

        /**
         * when Android's location API is unavailable for whatever reason
         */
        object ApiUnavailable : NoLocReason(reasonCode = "API")

        /**
         * when the permission has been denied
         */
        object LocationPermissionDenied : NoLocReason(reasonCode = "DENIED")

        /**
         * when this position is expired
         */
        object PositionExpired : NoLocReason(reasonCode = "EXPRD")

        /**
         * when a position is not available
         */
        object PositionUnavailable : NoLocReason(reasonCode = "POS")

        /**
         * when gettting a position has timed out
         */
        object Timeout : NoLocReason(reasonCode = "TIME")
    }

    /**
     * Different reasons why the state might be ZeroTrustDetected
     */
    sealed class ZeroTrustReason(reasonCode: String):
        ValidationResult(stateCode = StateCode.OK, reasonCode = reasonCode) {

        /**
         * DevToLdb is when developer options has been enabled
         */
        object DeveloperOptionsEnabled : ZeroTrustReason(reasonCode = "DEVTOLDB")

        /**
         * JlBrk is when the device is rooted or ZeroTrustReason is jailbroken
         */
        object RootedDevice : ZeroTrustReason(reasonCode = "JLBRK")

        /**
         * MockL is when location spoofing detected (test location provider)
         */
        object SpoofedMockLocation : ZeroTrustReason(reasonCode = "MOCKL")

        /**
         * MockAp is when detects the presence of a mock location app installed
         */
        object MockLocationAppsInstalled : ZeroTrustReason(reasonCode = "MOCKAP")

        /**
         * BgDelta is when the position is moving at an unfeasible rate
         */
        object BigDelta : ZeroTrustReason(reasonCode = "BGDELTA")
    }
}
