/*
 * Pairs a new key string with an old key string as one value.
 */
package app.failure

data class PublicKeys(val newKey: String, val oldKey: String)
