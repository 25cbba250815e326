/*
 * Receives the outcome of loading a remote configuration file: a RemoteConfig on success, or a
 * ConfigurationFileLoadingError on failure.
 */
package com.callaria.geolocation.publicapi.delegates

import com.callaria.geolocation.publicapi.entities.ConfigurationFileLoadingError
import com.callaria.geolocation.publicapi.entities.RemoteConfig

interface RemotePingConfigResultHandler {
    fun onRemoteConfigurationFileLoadingSuccess(
        remoteConfig: RemoteConfig
    )

    fun onRemoteConfigurationFileLoadingError(error: ConfigurationFileLoadingError)
}
