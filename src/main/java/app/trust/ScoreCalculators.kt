/*
 * Turns the last sample of a pack into two levels from 0 to 100. One level comes from how many
 * decimal digits the smaller of its latitude and longitude prints with. The other comes from how
 * far its timestamp lies before a reference time. An empty pack gives 0 for both.
 */
package app.trust

import app.geolocation.PositionSamples
import com.callaria.geolocation.collection.entities.Position
import kotlin.math.floor

class ScoreCalculators {
    fun locationResolutionScore(pack: PositionSamples): Int {
        val lastSamplePosition: Position =
            pack.samples.lastOrNull() ?: return 0

        val levelAchievementByLengthOfOneOfTheCommaSeparatedPartOfALatLong =
            mapOf(
                0 to 0,
                1 to 5,
                2 to 15,
                3 to 25,
                4 to 50,
                5 to 60,
                6 to 70
            )

        val firstLatOrLongVar = minOf(lastSamplePosition.latitude, lastSamplePosition.longitude)

        val coordinate: String? = if (
            floor(firstLatOrLongVar) != firstLatOrLongVar
        ) {
            firstLatOrLongVar.toString().split(".").getOrNull(1)
        } else { null }

        // Counts the digits after the '.' in toString, with a whole number counting 0. For
        // example, min(52.12, 13.4) = 13.4 has one digit and scores 5, while seven or more digits
        // reach 100.
        val commaSeparatedPartLength: Int = coordinate?.length ?: 0
        val extraPartLength = (commaSeparatedPartLength - levelAchievementByLengthOfOneOfTheCommaSeparatedPartOfALatLong.size)

        if (extraPartLength >= 0) return 100

        return levelAchievementByLengthOfOneOfTheCommaSeparatedPartOfALatLong[commaSeparatedPartLength]
            ?: 0
    }

    fun timestampVarianceScore(pack: PositionSamples, timestamp: Long): Int {
        val mapOfmillseconds =
            mapOf(
                60000L to 100,
                120000L to 85,
                240000L to 75,
                300000L to 50,
                420000L to 30,
                540000L to 10
            )
        val lastSamplePosition: Position =
            pack.samples.lastOrNull() ?: return 0
        val millsecondsDiffBetweenTheTimestampOfTheLastSample =
            timestamp.minus(lastSamplePosition.timestamp)

        // mapOf keeps insertion order, so the first key at or above the difference wins. A
        // difference of 150000 ms gives 75, anything over 540000 gives 0, and a negative
        // difference gives 100.
        val levelAchieved = mapOfmillseconds.entries.firstOrNull {
            millsecondsDiffBetweenTheTimestampOfTheLastSample <= it.key
        }?.value ?: 0

        return levelAchieved
    }
}
