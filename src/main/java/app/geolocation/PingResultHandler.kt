/*
 * Turns ping outcomes into location events and poll scheduling. handlePingData parses the reported
 * distance to the border, reports the validated location and, unless the ping is mono, picks the
 * next poll interval from that distance; handleResult and reportPingError cover failed pings,
 * rescheduling at a fixed interval. isRetryableError tells which failures may be retried.
 */
package app.geolocation

import app.clock.ConfigUseCases
import app.clock.TimeUtil
import app.config.PollIntervalTable
import app.failure.ApiError
import app.failure.FailureReason
import app.ping.PingService
import app.security.CsrfStatusProvider
import app.security.crypto.SecurityUseCases
import app.timing.RepositoryClockHolder
import com.callaria.geolocation.collection.entities.PingData
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import kotlinx.coroutines.CoroutineScope

class PingResultHandler(
    val locationEvent: GeoEventDelegate,
    val locationWatcher: LocationWatcher?,
    val apiService: PingService,
    val configUseCases: ConfigUseCases,
    val saveConnectionHash: RepositoryClockHolder,
    val securityContextSynchronizationManager: CsrfStatusProvider,
    val securityUseCases: SecurityUseCases,
    val scope: CoroutineScope,
) {
    fun handlePingData(pingData: PingData, isMono: Boolean) {
        val backoffMillis: Long?
        val borderDistance: Int
        // A non-OK gateway status is reported as an error with empty code and as out of region,
        // before any distance is parsed.
        if (pingData.gatewayStatus != "OK") {
            reportPingError("", "", isMono)
            locationEvent.eventOutOfRegion()
            return
        }

        // A blank distance counts as far away, "N+" as just beyond N and "A-B" as its upper bound B
        borderDistance = when {
            // For example "500+" gives 501, "100-250" gives 250 and "300" gives 300; text that is
            // not a number makes toInt throw.
            pingData.distanceToBorder.isBlank() -> 4000000
            pingData.distanceToBorder.indexOf("+") != -1 -> {
                pingData.distanceToBorder.replace("+", "").toInt() + 1
            }
            else -> {
                val parts = pingData.distanceToBorder.split("-")
                if (parts.size > 1) parts[1].toInt()
                else pingData.distanceToBorder.toInt()
            }
        }
        // For a mono ping, no backoff is computed and no next poll is scheduled.
        if (!isMono) {
            val intervals = configUseCases.getPollIntervalUseCase.pollIntervals()
                .takeIf { it.isNullOrEmpty().not() } ?: PollIntervalTable.intervals
            // The first entry whose maximumDistanceToBorder is at least the distance wins, so
            // order matters; its frequency is in seconds, e.g. 30 gives 30000 ms, and no match
            // gives 1800000 ms.
            backoffMillis = intervals.find { borderDistance.toDouble() <= it.maximumDistanceToBorder }?.let { it.frequency * 1000L } ?: 1800000L
        }
        else {
            backoffMillis = null
        }
        pingData.connectionHash?.let { saveConnectionHash.repository.store(it, TimeUtil.nowMillis()) }
        locationEvent.onLocationSuccessfullyValidated(borderDistance.toDouble(), backoffMillis, pingData.region, pingData.personId)
        // next poll interval to be determined based on distance to border
        backoffMillis?.let { locationWatcher?.onPollIntervalChanged(it) }
    }

    fun handleResult(error: ApiError, isMono: Boolean) {
        // Geo service errors count as leaving the region; other gateway errors are only reported,
        // server errors are reported with empty code and treated as out of region, and any other
        // error type is ignored.
        if (error is ApiError.GeolocsError && FailureReason.geoServiceErrors.any { it.code == error.geoErrorCode }) {
            reportPingError(error.geoErrorCode, error.geoErrorDescription, isMono)
            locationEvent.eventOutOfRegion()
        } else {
            if (error is ApiError.GeolocsError) {
                reportPingError(error.geoErrorCode, error.geoErrorDescription, isMono)
            } else if (error is ApiError.ServerError) {
                reportPingError("", "", isMono)
                locationEvent.eventOutOfRegion()
            }
            return
        }
    }

    fun reportPingError(geoErrorCode: String, geoErrorDescription: String?, isMono: Boolean) {
        // Errors reschedule the next poll after 60000 ms, except for a mono ping.
        val interval = if (isMono) null else 60000L
        interval?.let { locationWatcher?.onPollIntervalChanged(it) }
        locationEvent.handlePingError(geoErrorCode, geoErrorDescription, interval)
    }

    fun isRetryableError(error: ApiError): Boolean {
        // CSRF failures and vault problems are retryable; everything else, including server
        // errors, is not.
        return (error is ApiError.GeolocsError && FailureReason.csrfErrors.any { it.code == error.geoErrorCode })
                || (error is ApiError.GeolocsError && error.geoErrorCode == FailureReason.ProblemWithVault.code)
    }

    suspend fun sendPing(clientId: String, geoVault: String, geoPingServiceName: String?, isMono: Boolean) =
        PingCoroutine(this, clientId, geoVault, geoPingServiceName, isMono).run()
}
