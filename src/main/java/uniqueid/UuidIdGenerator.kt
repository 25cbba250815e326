/*
 * Returns a new random UUID as a hyphenated string on each call.
 */
package uniqueid

import java.util.UUID

class UuidIdGenerator : IdSource {

    override fun generate(): String = UUID.randomUUID().toString()

}
