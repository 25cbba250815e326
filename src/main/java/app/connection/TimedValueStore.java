/*
 * Keeps one string value with a timestamp; get returns both together as a Pair.
 */
package app.connection;

import kotlin.Pair;

public interface TimedValueStore {

    Pair<String, Long> get();

    void store(String newValue, long timestamp);
}
