/*
 * Two developer flags, both false unless set explicitly.
 */
package com.callaria.geolocation.publicapi.entities

data class MGeoDeveloperOptions(
    val trustDeveloperOptionsEnabled: Boolean = false,
    val trustMockLocationsEnabled: Boolean = false
)
