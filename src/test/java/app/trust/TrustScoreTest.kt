/*
 * Exercises the pieces of the trust score. These are slice aggregation, the location resolution
 * and timestamp scores, and the basic and detailed calculators built from them.
 */
package app.trust

import app.geolocation.PositionSamples
import com.callaria.geolocation.collection.entities.Position
import org.junit.Assert.assertEquals
import org.junit.Test

class TrustScoreTest {

    /**
     * Taken once, so sample ages and the scoring time agree exactly.
     */
    private val now = System.currentTimeMillis()
    private val scores = ScoreCalculators()

    /**
     * The default longitude has four decimals, and the latitude 39.05 used below has two.
     */
    private fun at(latitude: Double, accuracy: Double = 10.0, ageMillis: Long = 0, longitude: Double = -95.6789) =
        Position(latitude = latitude, longitude = longitude, accuracy = accuracy, speed = 0.0,
            timestamp = now - ageMillis, isMock = false)

    private fun pack(vararg positions: Position) = PositionSamples(positions.toList())

    @Test
    fun unweightedSlicesShareWhatTheWeightedOnesLeaveEachFloored() {
        // Three unweighted slices of 100 each take a third, floored to 33, which makes 99 in all.
        assertEquals(99.0, TrustCalculator.SliceAggregator.computeScore(List(3) { Slice(100, null) }), 0.0)
        // The weighted slice gives 50 × 40% = 20, and the unweighted one gets the other 60% of 100
        // = 60, for 80.
        assertEquals(80.0, TrustCalculator.SliceAggregator.computeScore(listOf(Slice(50, 40.0), Slice(100, null))), 0.0)
        // With a weight over 100, the expected total is 0.
        assertEquals(0.0, TrustCalculator.SliceAggregator.computeScore(listOf(Slice(100, 120.0), Slice(100, null))), 0.0)
    }

    @Test
    fun locationResolutionCountsTheDecimalsOfTheSmallerCoordinate() {
        assertEquals(50, scores.locationResolutionScore(pack(at(39.05))))                     // -95.6789: 4 digits
        // Two longitude decimals give 15, seven give 100, and a whole -95.0 gives 0.
        assertEquals(15, scores.locationResolutionScore(pack(at(39.05, longitude = -95.67))))
        assertEquals(100, scores.locationResolutionScore(pack(at(39.05, longitude = -95.6789123))))
        assertEquals(0, scores.locationResolutionScore(pack(at(39.05, longitude = -95.0))))
    }

    @Test
    fun timestampVarianceFollowsTheAgeOfTheLastSample() {
        // Ages in seconds map to scores: 30 gives 100, 100 gives 85, 200 gives 75, 280 gives 50,
        // 400 gives 30, 500 gives 10 and 600 gives 0.
        assertEquals(listOf(100, 85, 75, 50, 30, 10, 0),
            listOf(30, 100, 200, 280, 400, 500, 600).map { scores.timestampVarianceScore(pack(at(39.0, ageMillis = it * 1000L)), now) })
    }

    @Test
    fun basicTrustIsTwoHalves() {
        // resolution 50 and timestamp variance 100: 25 + 50
        assertEquals(75, BasicTrustCalculator(scores).calculate(pack(at(39.05)), now).score)
    }

    @Test
    fun detailedTrustIsFourQuartersWithTheAccuracyProgress() {
        val calculator = DetailedTrustCalculator(scores)
        // resolution 50, timestamp 100, lat/long variation 100, accuracy going 10, 20, 30 (DECREASE) 25
        assertEquals(12 + 25 + 25 + 6, calculator.calculate(pack(at(39.0511), at(39.0512, 20.0), at(39.0513, 30.0)), now).score)
        // accuracies 10, 10, 10, 100: one outside mean ± stdev (IRREGULAR, 100)
        assertEquals(12 + 25 + 25 + 25, calculator.calculate(pack(at(39.0511), at(39.0512), at(39.0513), at(39.0514, 100.0)), now).score)
        // any accuracy over 99 km zeroes the accuracy slice; one place gives no variation
        assertEquals(12 + 25, calculator.calculate(pack(at(39.0511), at(39.0511, 99_001.0)), now).score)
    }
}
