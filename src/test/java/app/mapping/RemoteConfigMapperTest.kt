/*
 * Checks that the remote config mapper keeps only the usable parts of the server's answer.
 */
package app.mapping

import com.callaria.geolocation.publicapi.entities.GeoPingServiceEndpoint
import com.callaria.geolocation.publicapi.entities.PollInterval
import com.callaria.geolocation.publicapi.entities.RemoteConfig
import com.callaria.networking.dto.response.RemoteConfigPollInterval
import com.callaria.networking.dto.response.RemoteConfigResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response

class RemoteConfigMapperTest {

    private val mapper = RemoteConfigMapper { it?.startsWith("https://") == true }

    @Test
    fun keepsCompleteIntervalsServicePathsWithoutTheirSlashAndAnHttpsBase() {
        // Intervals missing either value are dropped, the leading slash of /geo/ping is removed
        // and the empty path is left out.
        val config = mapper.convert(Response.success(RemoteConfigResponse(true,
            listOf(RemoteConfigPollInterval(250, 5), RemoteConfigPollInterval(null, 9), RemoteConfigPollInterval(900, null)),
            mapOf("Casino" to "/geo/ping", "Poker" to "poker", "Empty" to ""), "https://gateway.example/")))
        assertEquals(RemoteConfig(setOf(PollInterval(250, 5)),
            setOf(GeoPingServiceEndpoint("Casino", "geo/ping"), GeoPingServiceEndpoint("Poker", "poker")),
            "https://gateway.example/"), config)
    }

    @Test
    fun intervalsNeedTheFlagAndTheBaseNeedsHttps() {
        // With a null flag the interval is dropped even though it is complete, and the http base
        // is rejected, which leaves the default config.
        assertEquals(RemoteConfig(), mapper.convert(Response.success(RemoteConfigResponse(null,
            listOf(RemoteConfigPollInterval(250, 5)), emptyMap(), "http://gateway.example/"))))
    }
}
