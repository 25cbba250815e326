package com.prinevel.corekit.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts an array of strings or a single string (one element; an empty string gives an empty
 * list). Null elements are left out.
 */
public class ListStringTypeDeserializer implements JsonDeserializer<List<String>> {

    @Override
    public List<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        List<String> list = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                if (element.isJsonPrimitive()) {
                    list.add(element.getAsString());
                }
            }
        } else if (json.isJsonPrimitive() && !json.getAsString().isEmpty()) {
            list.add(json.getAsString());
        }
        return list;
    }
}
