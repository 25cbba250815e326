/*
 * Holds a level achieved as a percent; a null weight means an equal share.
 */
package app.trust

data class Slice(
    val levelAchieved: Int,
    val weight: Double?
)
