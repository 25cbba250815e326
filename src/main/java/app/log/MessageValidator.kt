package app.log

/**
 * The body is empty, so a call never throws whatever the message holds.
 */
object MessageValidator {

    /**
     * Accepts a log message; no validation is performed on it.
     */
    fun validateMessage(message: String) {
    }

}
