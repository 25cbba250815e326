/*
 * Plain value holding an app's name, version and build strings.
 */
package gateway.entities

data class AppInfo(
    val name: String,
    val version: String,
    val build: String
)
