/*
 * Forwards every generate call to the UuidIdGenerator passed in, held as an IdSource.
 */
package uniqueid

class DelegatingIdSource(uniqueIdGenerator: UuidIdGenerator) : IdSource {

    private val generator: IdSource = uniqueIdGenerator

    override fun generate(): String = generator.generate()

}
