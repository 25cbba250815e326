/*
 * Holds the aggregated total, truncated to Int, and the slices that produced it.
 */
package app.trust

data class TrustScore(
    val score: Int,
    val breakdown: List<Slice>
)
