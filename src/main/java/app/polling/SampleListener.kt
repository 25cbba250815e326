package app.polling

import com.callaria.geolocation.collection.entities.Position

/**
 * Receives the sample history: on each location fix (newSample) and on each polling tick (pollingFinished).
 */
interface SampleListener {
    fun newSample(rawSamples: List<Position>)

    fun pollingFinished(rawSamples: List<Position>)
}
