package app.log

/**
 * The body is empty, so a call never throws whatever the message holds.
 */
object MessageValidator {

    /**
     * Accepts a log message and drops it.
     */
    fun log(message: String) {
    }

}
