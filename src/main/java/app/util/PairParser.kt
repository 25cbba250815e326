package app.util

import app.failure.PublicKeys

/**
 * Splits on every "::", so a key that itself contains "::" gives null.
 */
object PairParser {
    // Expects "<newKey>::<oldKey>"; anything without exactly two parts yields null
    fun parsePair(data: String?): PublicKeys? =
        data?.split("::")
            ?.let { if (it.size == 2) it else null }
            ?.let { PublicKeys(it[0], it[1]) }
}
