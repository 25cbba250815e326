/*
 * read() reuses IntTypeAdapter.LenientReader, so an array or an object also yields the default,
 * while an empty string stays empty rather than becoming the default. write() emits the value
 * unchanged.
 */
package com.prinevel.corekit.rest;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a String leniently: numbers and booleans as their text, null gives getDefaultValue().
 */
public abstract class StringTypeAdapter extends TypeAdapter<String> {

    public abstract String getDefaultValue();

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        String text = IntTypeAdapter.LenientReader.readText(in);
        return text == null ? getDefaultValue() : text;
    }
}
