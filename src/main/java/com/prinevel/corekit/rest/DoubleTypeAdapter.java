/*
 * Subclasses only choose the fallback value. read() gets the token as text from
 * IntTypeAdapter.LenientReader, so booleans, numbers and strings all arrive as text before
 * parsing. write() emits the boxed value unchanged, which is JSON null for a null Double.
 */
package com.prinevel.corekit.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a Double leniently: null, "" or an unparsable value gives getDefaultValue().
 */
public abstract class DoubleTypeAdapter extends TypeAdapter<Double> {

    public abstract double getDefaultValue();

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        String text = IntTypeAdapter.LenientReader.readText(in);
        if (text == null) {
            return getDefaultValue();
        }
        try {
            // Trimming lets " 2.5 " parse. A boolean arrives as "true", which Double.valueOf
            // rejects, so it also gives the default.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return getDefaultValue();
        }
    }
}
