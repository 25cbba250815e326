package device.spoofing

import app.geolocation.PositionSamples

/**
 * Tells whether the pack's mock-location flags are to be trusted: the host's trustMockLocationsEnabled
 * developer option, whatever the pack holds (the name says nothing of airplane mode).
 */
class AirplaneModeChecker(private val trustMockLocationsEnabled: Boolean) {
    operator fun invoke(samplePack: PositionSamples): Boolean = trustMockLocationsEnabled
}
