package collection

/**
 * What MGeo does after each processed batch: nothing, a ping, or one ping and then stop.
 */
enum class CollectionMode {
    COLLECTION_ONLY,
    WITH_PING,
    MONO_PING,
}
