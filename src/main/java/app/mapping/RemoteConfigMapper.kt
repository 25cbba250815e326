/*
 * Maps a response whose body is a RemoteConfigResponse into a RemoteConfig, dropping incomplete
 * entries rather than failing. A null body gives RemoteConfig(). Poll intervals are used only when
 * shouldUseConfigGeoPollInterval is true. Endpoint paths lose one leading slash. The base endpoint
 * is kept only if the UrlValidator accepts it.
 */
package app.mapping

import com.callaria.geolocation.publicapi.entities.GeoPingServiceEndpoint
import com.callaria.geolocation.publicapi.entities.PollInterval
import com.callaria.geolocation.publicapi.entities.RemoteConfig
import com.callaria.networking.dto.response.RemoteConfigResponse
import retrofit2.Response
import app.validation.UrlValidator

class RemoteConfigMapper(private val urlValidator: UrlValidator) : Mapper<Response<*>, RemoteConfig> {

    override fun convert(from: Response<*>): RemoteConfig {
        return with(from.body() as RemoteConfigResponse?) {
            this?.let {
                // A false or null flag, a null list or an empty list gives null intervals. A list
                // whose entries all lack a field gives an empty set.
                val pollIntervals = if (shouldUseConfigGeoPollInterval == true) {
                    this.pollIntervals?.takeIf { intervals -> intervals.isNotEmpty() }?.mapNotNull { pollIntervals ->
                        when {
                            // An entry needs both maxMetres and frequency, otherwise it is
                            // skipped.
                            pollIntervals.maxMetres == null -> null
                            pollIntervals.frequency == null -> null
                            else -> PollInterval(maximumDistanceToBorder = pollIntervals.maxMetres!!, frequency = pollIntervals.frequency!!)
                        }
                    }?.toSet()
                } else null

                // A null map, or one where no entry has both a key and a value, ends as null
                // rather than an empty set.
                val geoPingServiceEndpoints = geoPingServiceURIs?.mapNotNull { entry ->
                    when {
                        entry.key.isNullOrEmpty() || entry.value.isNullOrEmpty() -> null
                        // substringAfter drops only the first slash, so "/v1/ping" becomes
                        // "v1/ping" and "//x" becomes "/x".
                        entry.value?.startsWith('/') == true -> GeoPingServiceEndpoint(entry.key!!, entry.value!!.substringAfter('/'))
                        else -> GeoPingServiceEndpoint(entry.key!!, entry.value!!)
                    }
                }?.toSet().takeUnless { endpoints -> endpoints.isNullOrEmpty() }

                // A URL the validator rejects becomes null in the config.
                val baseEndpoint = this.baseEndpoint.takeIf { endpoint ->
                    urlValidator.isValid(endpoint)
                }

                RemoteConfig(pollIntervals, geoPingServiceEndpoints, baseEndpoint)
            } ?: RemoteConfig()
        }
    }
}
