/*
 * Defines how a sample pack is scored at a timestamp, plus the shared aggregator that combines
 * slices into a single score out of 100.
 */
package app.trust

import app.geolocation.PositionSamples
import kotlin.math.floor

interface TrustCalculator {
    fun calculate(pack: PositionSamples, timestamp: Long): TrustScore

    object SliceAggregator {
        // Slices without a weight share equally what the weighted ones leave of 100
        fun computeScore(slices: List<Slice>): Double {
            // The explicit weights are subtracted from 100. If they exceed 100, equalWeight turns
            // negative and the whole score becomes 0.
            var remaining: Double = 100.0
            var totalWeightedWeights: Double = 0.0

            slices.forEach { slice ->
                if (slice.weight != null) { remaining -= slice.weight }
                if (slice.weight != null) totalWeightedWeights = totalWeightedWeights.inc()
            }

            var equalWeight: Double = remaining / (slices.size - totalWeightedWeights)

            return if (equalWeight < 0.0) {
                0.0
            } else {
                var total = 0.0
                slices.forEach {
                    val weight = it.weight ?: equalWeight
                    val rawScoreInThisSlice = (weight * (it.levelAchieved.toDouble() / 100))
                    // Each contribution is floored, so three unweighted slices at level 100 give
                    // 33 each, a total of 99. Weights 40, null and null with levels 50, 80 and 100
                    // give 20 + 24 + 30 = 74.
                    total = total.plus(floor(rawScoreInThisSlice))
                }
                total
            }
        }
    }
}
