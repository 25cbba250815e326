/*
 * LenientReader turns the next JSON token into text, and read() parses that text first as a whole
 * number, then as a decimal, and otherwise uses the subclass's default. The Double and String
 * adapters in this package use the same reader, so its handling of null, arrays and objects holds
 * for all three.
 */
package com.prinevel.corekit.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads an Integer leniently: null, "" or an unparsable value gives getDefaultValue().
 */
public abstract class IntTypeAdapter extends TypeAdapter<Integer> {

    public abstract int getDefaultValue();

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        String text = LenientReader.readText(in);
        if (text == null) {
            return getDefaultValue();
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            try {
                // This is the second try, for decimal text. "3.9" gives 3 and "-3.9" gives -3
                // because the cast truncates toward zero. Values beyond int range clamp to
                // Integer.MAX_VALUE or Integer.MIN_VALUE.
                return (int) Double.parseDouble(text.trim());
            } catch (NumberFormatException e1) {
                return getDefaultValue();
            }
        }
    }

    /**
     * Shared by the lenient adapters: the value as text, or null for JSON null and for arrays or
     * objects, which are skipped.
     */
    static final class LenientReader {

        private LenientReader() {
        }

        static String readText(JsonReader in) throws IOException {
            // Peeking first picks the matching next call, since each JsonReader next method fails
            // on a token of another kind.
            JsonToken token = in.peek();
            switch (token) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case NUMBER:
                case STRING:
                    // nextString also consumes a NUMBER token and returns its literal text, e.g.
                    // 12.50 as "12.50".
                    return in.nextString();
                default:
                    // Arrays and objects are consumed whole, so the reader stays positioned on the
                    // following value.
                    in.skipValue();
                    return null;
            }
        }
    }
}
