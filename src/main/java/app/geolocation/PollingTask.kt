/*
 * On each timer tick, hands the watcher's current sample list to pollingFinished.
 */
package app.geolocation

import java.util.TimerTask

internal class PollingTask(private val owner: LocationWatcher) : TimerTask() {
    override fun run() {
        owner.pollingEvent.pollingFinished(owner.positionHistory.samples)
    }
}
