package com.callaria.geolocation.publicapi.delegates

/**
 * Told whether the gateway environment was resolved (before location watching starts) or not.
 */
interface GeoSetupDelegate {
    fun setupSucceeded()

    fun failedToSetup()
}
