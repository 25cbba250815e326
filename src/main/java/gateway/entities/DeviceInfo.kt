/*
 * Plain value holding a device's name, operating system and OS version.
 */
package gateway.entities

data class DeviceInfo(
    val name: String,
    val os: String,
    val osVersion: String
)
