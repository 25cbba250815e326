/*
 * Groups the developer-options, root, mock-location-app and AirplaneModeChecker checks so they can
 * be passed around together.
 */
package device.spoofing

data class SpoofingDetectionUseCases(
    val isDeveloperOptionsStateTrusted: DeveloperOptionsStateCheck,
    val isDeviceRooted: RootDetector,
    val mockLocationAppsAreInstalled: MockLocationAppsDetector,
    val isSamplePackMockStatusTrusted: AirplaneModeChecker,
)
