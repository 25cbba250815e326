/*
 * Scores a sample pack from four unweighted slices, each worth 25 points before flooring: location
 * resolution, sample age against the current time, whether the positions moved, and a level taken
 * from how the accuracy values spread and trend. The trend comes from accuracyProgress, which
 * checks for outliers first and then compares the first and last accuracy.
 */
package app.trust

import app.accuracy.AccuracyProgress
import app.geolocation.PositionSamples
import app.log.MessageValidator
import com.callaria.geolocation.collection.entities.Position
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.ceil
import kotlin.math.sqrt

class DetailedTrustCalculator(
    private val scoreCalculators: ScoreCalculators
): TrustCalculator {
    fun createSlice(levelAchieved: Int, weight: Double?): Slice {
        return Slice(levelAchieved, weight)
    }

    override fun calculate(pack: PositionSamples, timestamp: Long): TrustScore {
        // Any accuracy above 99000 zeroes this part. Otherwise the trend's place in the list sets
        // the level: DECREASE 25, CONSISTENT 50, INCREASE 75, IRREGULAR 100.
        val accuracyScore: Int = if (pack.samples.any { it.accuracy > 99000 }) {
            0
        } else {
            val accuracyProgressList = listOf(
                AccuracyProgress.DECREASE,
                AccuracyProgress.CONSISTENT,
                AccuracyProgress.INCREASE,
                AccuracyProgress.IRREGULAR
            )
            // An empty pack yields null, so indexOfFirst returns -1 and the level is (-1 + 1) / 4
            // * 100 = 0.
            val index: Int = accuracyProgressList.indexOfFirst { item ->
                accuracyProgress(pack) == item
            }

            ((index.toDouble().inc() / accuracyProgressList.size)* 100).toInt()
        }

        // Gives 100 when the samples hold more than one distinct latitude or longitude, and 0 for
        // an empty pack, a single sample or repeated identical fixes.
        val latLongVariation: Int = (pack.samples.map {it.latitude}.toSet().size).coerceAtLeast(
            pack.samples.map { it.longitude }.toSet().size
        ).let {
            if (it > 1) {
                100
            } else {
                0
            }
        }

        val locationResolutionScore: Int =
            scoreCalculators.locationResolutionScore(pack)
        // The reference time is the current UTC time minus five seconds, not the given timestamp
        val timestampVarianceScore: Int =
            scoreCalculators.timestampVarianceScore(
                pack, Calendar.getInstance(
                    TimeZone.getTimeZone("UTC")
                ).time.time - 5000)

        MessageValidator.log(
            "Samples count: ${pack.samples.size}, accuracyScore=$accuracyScore, latLongVariation=$latLongVariation, locationResolution=$locationResolutionScore, timestampVariance=$timestampVarianceScore"
        )

        val breakdown = listOf(
            createSlice(locationResolutionScore, null),
            createSlice(timestampVarianceScore, null),
            createSlice(latLongVariation, null),
            createSlice(accuracyScore, null)
        )

        val score = TrustCalculator.SliceAggregator.computeScore(breakdown)

        return TrustScore(
            score = score.toInt(),
            breakdown = breakdown
        )
    }

    /**
     * Returns null when there are no samples and IRREGULAR when any accuracy falls outside mean ±
     * ceil(sample standard deviation). Otherwise the sign of the summed consecutive differences
     * picks the trend.
     */
    private fun accuracyProgress(pack: PositionSamples): AccuracyProgress? {
        if (pack.samples.isEmpty()) return null

        val accArr = pack.samples.map { it.accuracy }
        val mean: Double = accArr.reduce { acc, d -> acc + d } / accArr.size
        val differenceFromMean: List<Double> =
            accArr.map { it.minus(mean) }
        val powersOfThatDifference: List<Double> =
            differenceFromMean.map { it * it }
        val deviation: Double =
            powersOfThatDifference.reduce { acc, d -> acc + d } / (accArr.size - 1)

        val standardDeviation: Double = ceil(sqrt(deviation))
        val possibleOutliers: List<Double> = accArr.filter {
            it > (mean + standardDeviation) || it < (mean - standardDeviation)
        }

        if (possibleOutliers.isNotEmpty()) return AccuracyProgress.IRREGULAR

        val differenceFromPreviousValue: List<Double> =
            pack.samples.mapIndexed {
                index: Int, position: Position ->
                if (index >= 1) {
                    pack.samples[index - 1].accuracy.minus(position.accuracy)
                } else {
                    0.0
                }
            }
        // The sum telescopes to first minus last accuracy. For example, 10 then 20 gives -10,
        // which maps to DECREASE even though the value rose.
        val total =
            differenceFromPreviousValue.reduce { acc, d -> acc + d }

        return if (total < 0) {
            AccuracyProgress.DECREASE
        } else if (total > 0) {
            AccuracyProgress.INCREASE
        } else {
            AccuracyProgress.CONSISTENT
        }
    }
}
