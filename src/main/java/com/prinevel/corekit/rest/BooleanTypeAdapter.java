/*
 * Subclasses supply the fallback through getDefaultValue. read takes the next value's text through
 * IntTypeAdapter.LenientReader.readText and trims it. It then tests for "true" or "false" in any
 * case, and otherwise parses a number that counts as true unless zero.
 */
package com.prinevel.corekit.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a Boolean leniently: true/false as booleans or strings, numbers as non-zero; anything
 * else gives getDefaultValue().
 */
public abstract class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    public abstract boolean getDefaultValue();

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // A null Boolean is written as JSON null.
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        String text = IntTypeAdapter.LenientReader.readText(in);
        // No text, as LenientReader returns for some values, gives the subclass's default.
        if (text == null) {
            return getDefaultValue();
        }
        // Trimming lets " TRUE " match.
        text = text.trim();
        if ("true".equalsIgnoreCase(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text)) {
            return false;
        }
        try {
            // "1" and "-2" give true, "0" and "0.0" give false.
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            // Text like "yes" is neither a word it knows nor a number, so it falls back to the
            // default.
            return getDefaultValue();
        }
    }
}
