package com.prinevel.kslottery.util;

import com.google.gson.JsonObject;

/**
 * Whether a reward's answer handed something over at once.
 */
public final class EmbeddedUtils {

    private EmbeddedUtils() {
    }

    public static boolean hasContent(JsonObject embedded) {
        return embedded != null && embedded.size() > 0;
    }
}
