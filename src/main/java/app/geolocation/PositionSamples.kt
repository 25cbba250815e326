/*
 * Holds a mutable copy of positions; instances are equal when their sample lists match element by
 * element.
 */
package app.geolocation

import com.callaria.geolocation.collection.entities.Position

class PositionSamples(rawSamples: List<Position>) {
    val samples: MutableList<Position> = rawSamples.toMutableList()

    override fun equals(other: Any?): Boolean {
        return samples == (other as? PositionSamples)?.samples
    }
}
