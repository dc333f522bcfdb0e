package com.jalbenor.dictionary.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Date conversions for the Word of the Day: stored dates are the epoch milliseconds of the day's
 * start in UTC (so one day has one value wherever the device is); shown dates are in US English.
 */
public final class DateFormats {

    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);

    private DateFormats() {
    }

    /** The stored value (epoch millis of the day's start, UTC) of a date. */
    public static long toTimestamp(LocalDate date) {
        return date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /** The date of a stored value made by {@link #toTimestamp(LocalDate)}. */
    public static LocalDate fromTimestamp(long timestamp) {
        return java.time.Instant.ofEpochMilli(timestamp).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /** The value stored in the wotd table's pub_date column for a date. */
    public static long toPubDate(LocalDate date) {
        return toTimestamp(date);
    }

    /** The stored value of a date, for comparisons with stored dates and preferences. */
    public static long toEpochValue(LocalDate date) {
        return toTimestamp(date);
    }

    /** The stored value of a date that came from the Word of the Day API. */
    public static long parseDate(LocalDate date) {
        return toTimestamp(date);
    }

    /** Milliseconds of the day's start in the device's time zone, for java.util.Date formatting. */
    public static long toEpochMillis(LocalDate date) {
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Whole days from the date to today (0 for today, negative for a later date). */
    public static long daysSince(LocalDate date) {
        return ChronoUnit.DAYS.between(date, TimeZoneHelper.currentLocalDate());
    }

    /** The date as shown to the user, e.g. "March 3, 2025". */
    public static String format(LocalDate date) {
        return date == null ? "" : DISPLAY.format(date);
    }

    /** The date as shown on the Word of the Day page. */
    public static String formatDate(LocalDate date) {
        return format(date);
    }
}
