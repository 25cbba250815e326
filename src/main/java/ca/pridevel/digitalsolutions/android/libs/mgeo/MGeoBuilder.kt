/*
 * Creates an MGeo instance by passing every argument unchanged to its constructor, as a static
 * factory callable from Java.
 */
package ca.pridevel.digitalsolutions.android.libs.mgeo

import com.callaria.geolocation.publicapi.MGeo
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import com.callaria.geolocation.publicapi.delegates.GeoSetupDelegate
import com.callaria.geolocation.publicapi.entities.ConsumerAppParameters
import com.callaria.geolocation.publicapi.entities.MGeoDeveloperOptions
import com.callaria.geolocation.publicapi.entities.RemotePingConfigFetchParameters
import java.io.IOException
import java.security.GeneralSecurityException

import kotlin.jvm.JvmStatic

object MGeoBuilder {

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun build(
        activityProvider: ActivityProvider,
        eventsDelegate: GeoEventDelegate,
        setupDelegate: GeoSetupDelegate,
        consumerAppParameters: ConsumerAppParameters,
        remotePingConfigParameters: RemotePingConfigFetchParameters?,
        developerOptions: MGeoDeveloperOptions,
        apiKey: String
    ): MGeo {
        // The argument order matches the MGeo constructor; remotePingConfigParameters is the only
        // nullable parameter here and is forwarded as is.
        return MGeo(
            activityProvider,
            eventsDelegate,
            setupDelegate,
            consumerAppParameters,
            remotePingConfigParameters,
            developerOptions,
            apiKey
        )
    }

    // Currently does nothing with its arguments.
    fun doMonoPing(mGeo: MGeo, activity: String) {
    }

}
