/*
 * Decides whether a pack of position samples can be trusted, returning the first failing reason or
 * Success. The checks are lambdas in a lazy sequence, so map and firstOrNull evaluate them one at
 * a time, and later checks do not run once one fails. An empty pack therefore yields
 * PositionUnavailable before anything else is asked. Device-level checks go through the injected
 * SpoofingDetectionUseCases.
 */
package validation

import app.geolocation.PositionSamples
import app.geolocation.haversineDistance
import com.callaria.geolocation.validation.entities.ValidationResult
import device.spoofing.DeveloperOptions
import device.spoofing.SpoofingDetectionUseCases

internal class ZeroTrustValidator(private val useCases: SpoofingDetectionUseCases) :
    DataValidator {

    /**
     * Root detection runs once, on first use, and its result is reused for every later validate
     * call on this instance.
     */
    private val rootedCheck by lazy { useCases.isDeviceRooted.detector.isRooted() }

    // Checks run in order and stop at the first failure.
    override fun validate(samplePack: PositionSamples) = sequenceOf<() -> ValidationResult>(
        { validateSamplesExist(samplePack) },
        { validateLocationNotSpoofed(samplePack) },
        { validateDeviceNotRooted() },
        { validateNoMockLocationApps() },
        { validateDeveloperOptionsNotEnabled() },
        { validateNoBigDelta(samplePack) }
    )
        .map { it() }
        .firstOrNull { it != ValidationResult.Success }
        ?: ValidationResult.Success

    private fun validateSamplesExist(samplePack: PositionSamples) =
        if (samplePack.samples.size < 1) ValidationResult.NoLocReason.PositionUnavailable
        else ValidationResult.Success

    /**
     * Mock flags count only when the use cases report that the pack's mock status is not trusted;
     * in that case a single mock sample fails the whole pack.
     */
    private fun validateLocationNotSpoofed(samplePack: PositionSamples) =
        if (useCases.isSamplePackMockStatusTrusted(samplePack).not()
            && samplePack.samples.any { it.isMock }
        ) {
            ValidationResult.ZeroTrustReason.SpoofedMockLocation
        } else {
            ValidationResult.Success
        }

    private fun validateDeviceNotRooted() = if (rootedCheck) {
        ValidationResult.ZeroTrustReason.RootedDevice
    } else {
        ValidationResult.Success
    }

    private fun validateNoMockLocationApps() =
        if (useCases.mockLocationAppsAreInstalled()) {
            ValidationResult.ZeroTrustReason.MockLocationAppsInstalled
        } else {
            ValidationResult.Success
        }

    /**
     * When the developer-options state is marked trusted, takeIf yields null and the elvis
     * operator returns Success without reading the setting.
     */
    private fun validateDeveloperOptionsNotEnabled() =
        useCases.isDeveloperOptionsStateTrusted.takeIf { it.isTrusted.not() }
            ?.let {
                if (DeveloperOptions.isDeveloperOptionsEnabled(it.context)) {
                    ValidationResult.ZeroTrustReason.DeveloperOptionsEnabled
                } else {
                    ValidationResult.Success
                }
            }
            ?: ValidationResult.Success

    // For each sample, calculate the distance to the first one and evaluate if it's equals or greater than 199.
    private fun validateNoBigDelta(samplePack: PositionSamples) = samplePack.samples.run {
        // With no samples the list is empty and any() is false, although validateSamplesExist
        // already stops that case earlier.
        val firstLocation = samplePack.samples.firstOrNull() ?: return@run emptyList<Double>()
        mapIndexed { index, current ->
            if (index == 0) return@mapIndexed 0.0
            haversineDistance(firstLocation, current)
        }
    }.any { it >= 199 }.let {
        // For example, distances [0, 150, 250] give BigDelta because 250 >= 199, while [0, 150,
        // 198] pass. Only distances from the first sample are compared, so samples that drift
        // apart step by step are judged against that first point.
        if (it) ValidationResult.ZeroTrustReason.BigDelta else ValidationResult.Success
    }
}
