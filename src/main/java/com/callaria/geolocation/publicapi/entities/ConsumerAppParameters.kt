/*
 * Value type holding an app name, version number and build number as strings.
 */
package com.callaria.geolocation.publicapi.entities

data class ConsumerAppParameters(
    val appName: String,
    val versionNumber: String,
    val buildNumber: String
)
