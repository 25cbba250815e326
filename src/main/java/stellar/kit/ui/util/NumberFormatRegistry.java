package stellar.kit.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * How the SDK's screens write the amounts of each kind ("challenge", "reward", "offers"): one
 * formatter per kind. Creating a registry makes it the one getInstance() gives.
 */
public class NumberFormatRegistry {

    public interface Formatter {
        String format(double value);
    }

    private static NumberFormatRegistry instance;

    private final Map<String, Formatter> formatters = new HashMap<>();

    public NumberFormatRegistry() {
        instance = this;
    }

    public static NumberFormatRegistry getInstance() {
        return instance;
    }

    public void setFormatter(String kind, Formatter formatter) {
        formatters.put(kind, formatter);
    }
}
