package uniqueid

/**
 * Source of unique ids, such as the CSRF transaction id.
 */
interface IdSource {
    fun generate(): String
}
