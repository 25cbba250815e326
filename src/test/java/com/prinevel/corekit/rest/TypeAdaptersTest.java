/*
 * Checks the lenient Gson adapters: the primitive adapters fall back to their default for null,
 * empty or unreadable JSON and otherwise read numbers and strings alike, the list deserializer
 * takes an array or a single string, and the date deserializer honours a UTC marker or a numeric
 * offset.
 */
package com.prinevel.corekit.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TypeAdaptersTest {

    /**
     * Each adapter gets its own default (7, 1.5, true, an empty string), so the first test can
     * tell the fallback apart from a parsed value.
     */
    private final IntTypeAdapter ints = new IntTypeAdapter() {
        @Override
        public int getDefaultValue() {
            return 7;
        }
    };
    private final DoubleTypeAdapter doubles = new DoubleTypeAdapter() {
        @Override
        public double getDefaultValue() {
            return 1.5;
        }
    };
    private final BooleanTypeAdapter booleans = new BooleanTypeAdapter() {
        @Override
        public boolean getDefaultValue() {
            return true;
        }
    };
    private final StringTypeAdapter strings = new StringTypeAdapter() {
        @Override
        public String getDefaultValue() {
            return "";
        }
    };

    @Test
    public void nullEmptyAndUnparsableValuesGiveTheDefault() throws Exception {
        // The inputs cover JSON null, an empty string, text that is no number, an array and an
        // object, and each must yield the default instead of throwing.
        for (String json : new String[]{"null", "\"\"", "\"abc\"", "[1]", "{}"}) {
            assertEquals(json, 7, (int) ints.fromJson(json));
            assertEquals(json, 1.5, doubles.fromJson(json), 0);
            assertEquals(json, true, booleans.fromJson(json));
        }
        assertEquals("", strings.fromJson("null"));
    }

    @Test
    public void valuesAreReadFromNumbersAndStrings() throws Exception {
        assertEquals(12, (int) ints.fromJson("\"12\""));
        // A fractional number is accepted for an int with its fraction dropped, so 3.9 gives 3.
        assertEquals(3, (int) ints.fromJson("3.9"));
        assertEquals(2.25, doubles.fromJson("\"2.25\""), 0);
        assertEquals(false, booleans.fromJson("\"false\""));
        // Booleans are read from the number 0 and from text in any case, so "TRUE" gives true.
        assertEquals(false, booleans.fromJson("0"));
        assertEquals(true, booleans.fromJson("\"TRUE\""));
        // The string adapter keeps numbers and booleans as their text, and writing an empty string
        // gives a quoted "" rather than null.
        assertEquals("42", strings.fromJson("42"));
        assertEquals("true", strings.fromJson("true"));
        assertEquals("\"\"", strings.toJson(""));
    }

    @Test
    public void listsOfStringsAcceptAnArrayOrOneString() {
        Type type = new TypeToken<List<String>>() {}.getType();
        Gson gson = new GsonBuilder().registerTypeAdapter(type, new ListStringTypeDeserializer()).create();
        // Elements are turned into strings one by one: the number 2 becomes "2" and the null
        // element is dropped, leaving two items.
        assertEquals(Arrays.asList("a", "2"), gson.fromJson("[\"a\", 2, null]", type));
        assertEquals(Collections.singletonList("a"), gson.fromJson("\"a\"", type));
        // A single string is wrapped as a one-item list, but an empty string gives an empty list.
        assertEquals(Collections.emptyList(), gson.fromJson("\"\"", type));
    }

    @Test
    public void datesAreReadInUtcOrWithAnOffset() {
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new TimezoneDateTypeDeserializer(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS")).create();
        long utc = 1577872800000L; // 2020-01-01T10:00:00.000Z
        assertEquals(utc, gson.fromJson("\"2020-01-01T10:00:00.000Z\"", Date.class).getTime());
        // The offset is applied to reach UTC: 05:00 at -05:00 is 10:00Z, and 15:30 at +0530, less
        // 5h30, is also 10:00Z.
        assertEquals(utc, gson.fromJson("\"2020-01-01T05:00:00.000-05:00\"", Date.class).getTime());
        assertEquals(utc, gson.fromJson("\"2020-01-01T15:30:00.000+0530\"", Date.class).getTime());
        // Text with no zone matches the second pattern and is read as UTC, while text that no
        // pattern matches gives null instead of an exception.
        assertEquals(utc, gson.fromJson("\"2020-01-01T10:00:00.000\"", Date.class).getTime());
        assertNull(gson.fromJson("\"next tuesday\"", Date.class));
    }
}
