package com.prinevel.corekit.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads dates in the standard UTC format first, then in the timezone format followed by an
 * offset ("-05:00", "+0530" or "Z"), then in the timezone format without offset (UTC). Epoch
 * milliseconds are accepted too; anything else gives null.
 */
public class TimezoneDateTypeDeserializer implements JsonDeserializer<Date> {

    private final String[] formats;

    public TimezoneDateTypeDeserializer(String standardFormat, String timezoneFormat) {
        formats = new String[]{standardFormat, timezoneFormat + "XXX", timezoneFormat + "XX", timezoneFormat};
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (!json.isJsonPrimitive()) {
            return null;
        }
        if (json.getAsJsonPrimitive().isNumber()) {
            return new Date(json.getAsLong());
        }
        String text = json.getAsString().trim();
        for (String format : formats) {
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            parser.setLenient(false);
            try {
                return parser.parse(text);
            } catch (ParseException ignored) {
                // try the next format
            }
        }
        return null;
    }
}
