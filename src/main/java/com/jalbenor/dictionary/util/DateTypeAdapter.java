/*
 * Converts java.util.Date to and from JSON for Gson. Writing emits either one number or a JSON
 * null. Reading accepts a null, a number, a numeric string or a text date, and tries them in that
 * order so that both new and older stored values load.
 */
package com.jalbenor.dictionary.util;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Gson adapter for {@link Date}: written as epoch milliseconds, read from milliseconds or from
 * Gson's default text form (as older stored values have it).
 */
public class DateTypeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.getTime());
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        // Peeking leaves the token unread, so each branch below decides which reader call consumes
        // it.
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return new Date(in.nextLong());
        }
        // Any token other than null or number is read as a string.
        String text = in.nextString();
        try {
            // A quoted number such as "0" is taken as millis; the text form is tried only when
            // this parse fails.
            return new Date(Long.parseLong(text));
        } catch (NumberFormatException notMillis) {
            try {
                // The US locale fixes month names and layout, so the result does not depend on the
                // device's language.
                return DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US).parse(text);
            } catch (ParseException e) {
                // When both forms fail, this becomes Gson's parse error, carrying the unreadable
                // text.
                throw new JsonParseException("Unreadable date: " + text, e);
            }
        }
    }
}
