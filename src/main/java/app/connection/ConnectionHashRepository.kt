/*
 * Keeps a single connection hash and the timestamp it was stored for in a private preferences
 * file, and reads that pair back. Each call to store overwrites the previous pair.
 */
package app.connection

import android.content.Context
import android.content.SharedPreferences

class ConnectionHashRepository(
    context: Context
) : TimedValueStore {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        "connection_hash_repository_preferences",
        Context.MODE_PRIVATE
    )

    override fun store(
        connectionHash: String,
        timestamp: Long
    ) {
        // Both values go through one editor, so they are saved together; apply() writes them to
        // disk asynchronously.
        sharedPreferences.edit().apply {
            putString(
                "key_connection_hash",
                connectionHash
            )
            putLong(
                "key_timestamp",
                timestamp
            )
            apply()
        }
    }

    /**
     * Returns (null, 0) when nothing has been stored yet.
     */
    override fun get(): Pair<String?, Long> {
        val storedConnectionHash: String? =
            sharedPreferences.getString(
                "key_connection_hash",
                null
            )
        val storedForTimestamp: Long =
            sharedPreferences.getLong(
                "key_timestamp",
                0
            )
        return Pair(
            storedConnectionHash,
            storedForTimestamp
        )
    }

}
