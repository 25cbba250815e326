/*
 * Scores a sample pack from two parts: how finely the last sample's coordinate resolves, and how
 * old that sample is relative to the given timestamp. Both parts become unweighted slices, so the
 * aggregator gives each one 50 points. For example, levels 70 and 85 give floor(35) + floor(42.5)
 * = 77, which is stored as the Int score with the two slices as its breakdown.
 */
package app.trust

import app.geolocation.PositionSamples
import app.log.MessageValidator

class BasicTrustCalculator(
    private val scoreCalculators: ScoreCalculators
): TrustCalculator {
    fun createSlice(levelAchieved: Int, weight: Double?): Slice {
        return Slice(levelAchieved, weight)
    }

    override fun calculate(pack: PositionSamples, timestamp: Long): TrustScore {
        val locationResolutionScore: Int =
            scoreCalculators.locationResolutionScore(pack)
        val timestampVarianceScore: Int =
            scoreCalculators.timestampVarianceScore(pack, timestamp)

        MessageValidator.log(
            "Samples count: ${pack.samples.size}, locationResolution=$locationResolutionScore, timestampVariance=$timestampVarianceScore"
        )

        val breakdown = listOf(
            createSlice(locationResolutionScore, null),
            createSlice(timestampVarianceScore, null)
        )

        val score = TrustCalculator.SliceAggregator.computeScore(breakdown)

        return TrustScore(
            score = score.toInt(),
            breakdown = breakdown
        )
    }
}
