/*
 * Groups app and device details with an iss string that defaults to "examplevendor".
 */
package gateway.entities

data class AppState(
    val app: AppInfo,
    val device: DeviceInfo,
    val iss: String = "examplevendor"
)
