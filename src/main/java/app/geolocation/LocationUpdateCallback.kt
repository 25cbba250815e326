/*
 * Handles fused-provider results for a LocationWatcher. Each latest fix is logged and forwarded to
 * the geo event delegate. It is then added to the watcher's sample window and stored as the
 * current position with a Success validation, and the whole window is passed to the polling
 * listener.
 */
package app.geolocation

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.callaria.geolocation.validation.entities.ValidationResult
import app.log.MessageValidator

class LocationUpdateCallback(private val owner: LocationWatcher) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // Results without a last location are dropped.
        val loc = result.lastLocation ?: return
        MessageValidator.log("Location updated to $loc")
        owner.geoEventDelegate.update(loc.latitude, loc.longitude, loc.accuracy.toDouble())
        val position = loc.toPosition()
        // Keeps only the ten most recent samples
        val samples = owner.positionHistory.samples
        if (samples.size > 9) {
            samples.removeAt(0)
        }
        samples.add(position)
        owner.geoDataStorage.geoData = owner.geoDataStorage.geoData.copy(
            position = position,
            validationResult = ValidationResult.Success
        )
        // Passes the watcher's own list object, the same one PollingTask reads on the timer
        // thread.
        owner.pollingEvent.newSample(owner.positionHistory.samples)
    }
}
