package app.accuracy

/**
 * How the accuracy values of a sample pack move; in this order they score 25, 50, 75 and 100.
 */
enum class AccuracyProgress {
    DECREASE,
    CONSISTENT,
    INCREASE,
    IRREGULAR,
}
