/*
 * A HashMap from strings to strings that checks argument types before looking up or removing
 * anything. A key or value that is not a String returns false, null or the caller's default at
 * once, without reaching HashMap. The remaining overrides only delegate to HashMap, and marking
 * them final keeps any subclass from changing them.
 */
package app.collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public final class StringKeyedMap extends HashMap<String, String> {

    @Override
    public final boolean containsKey(Object key) {
        return !(key instanceof String) ? false : super.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        return !(value instanceof String) ? false : super.containsValue(value);
    }

    @Override
    public final Set<Entry<String, String>> entrySet() {
        return super.entrySet();
    }

    @Override
    public final String get(Object key) {
        return !(key instanceof String) ? null : super.get(key);
    }

    @Override
    public final String getOrDefault(Object key, String defaultValue) {
        // A key that is not a String gives back defaultValue, just as a String key that is absent
        // would.
        return !(key instanceof String) ? defaultValue : super.getOrDefault(key, defaultValue);
    }

    @Override
    public final Set<String> keySet() {
        return super.keySet();
    }

    @Override
    public final String remove(Object key) {
        return !(key instanceof String) ? null : super.remove(key);
    }

    @Override
    public final boolean remove(Object key, Object value) {
        // Both arguments must be Strings. If either is not, nothing is removed and the result is
        // false.
        return !(key instanceof String) ? false
                : !(value instanceof String) ? false
                : super.remove(key, value);
    }

    @Override
    public final int size() {
        return super.size();
    }

    @Override
    public final Collection<String> values() {
        return super.values();
    }
}
