package app.geolocation

import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.callaria.geolocation.publicapi.delegates.ActivityProvider
import com.callaria.geolocation.publicapi.delegates.GeoEventDelegate
import app.polling.SampleListener
import app.geodata.GeoDataHolder
import app.log.MessageValidator
import java.util.Timer

/**
 * Combines fused-provider location updates with a fixed-rate timer that hands the sample history
 * to pollingEvent.
 */
class LocationWatcher(
    private val activityProvider: ActivityProvider,
    internal val geoEventDelegate: GeoEventDelegate,
    internal val pollingEvent: SampleListener,
    internal val geoDataStorage: GeoDataHolder,
) : TimeCallback {

    companion object {
        /**
         * Polling period in milliseconds, used until onPollIntervalChanged supplies a different interval.
         */
        private const val PING_INTERVAL = 12000L
        private const val UPDATE_INTERVAL = 10000L // 10 seconds
        private const val FASTEST_UPDATE_INTERVAL = 5000L // 5 seconds
    }

    internal var pollingTimer: PollingTask? = null
    internal var updateCallback: LocationUpdateCallback? = null

    /**
     * Lazy, so the activity is first requested on the first startWatching call.
     */
    internal val fusedClientLazy: Lazy<FusedLocationProviderClient?> = lazy {
        LocationServices.getFusedLocationProviderClient(activityProvider.getActivity())
    }

    private var cycleTime: Long? = null

    /**
     * One timer thread for the watcher's life; a restart or a new interval only replaces its task.
     */
    private val timer = Timer()

    internal val positionHistory = PositionSamples(emptyList())
    
    fun startWatching() {
        // Cancels any previous polling task, so a restart does not leave two tasks firing.
        pollingTimer?.cancel()
        pollingTimer = null

        // Reused across calls, so repeated starts register the same callback object.
        if (updateCallback == null) {
            updateCallback = LocationUpdateCallback(this)
        }

        updateCallback?.let { callback ->
            fusedClientLazy.value?.let { client ->
                val locationRequest = LocationRequest.create()
                    .setInterval(UPDATE_INTERVAL)
                    .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                client.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
            }
        }

        // Uses the last interval set by onPollIntervalChanged, or 12 s before any has arrived.
        val ct = cycleTime ?: PING_INTERVAL
        pollingTimer = PollingTask(this).also {
            timer.scheduleAtFixedRate(it, ct, ct)
        }
    }

    override fun onPollIntervalChanged(intervalMillis: Long) {
        // Ignored until startWatching has created a task.
        val task = pollingTimer ?: return
        if (cycleTime != null && cycleTime == intervalMillis) {
            // Interval not changed, ignore
            return
        }
        MessageValidator.log("DTB changed, setting cycleTime to $intervalMillis")
        // The replacement task uses the interval as both delay and period. For example, 30000 fires
        // every 30 s.
        task.cancel()

        pollingTimer = PollingTask(this).also {
            timer.scheduleAtFixedRate(it, intervalMillis, intervalMillis)
        }
        // Stored only after rescheduling, so a repeated equal interval returns early.
        cycleTime = intervalMillis
    }
}
