package app.consent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class HttpDates {
    companion object {
        /** Format any HTTP date (RFC1123) */
        fun formatHttpDate(date: Calendar): String {
            // Day and month names are always English, while the time is always shown in
            // GMT.
            val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("GMT")
            return sdf.format(date.time)
        }

        /** Arbitrary custom pattern */
        fun formatDate(date: Calendar, pattern: String): String {
            // This uses the default time zone, unlike formatHttpDate.
            val sdf = SimpleDateFormat(pattern, Locale.getDefault())
            return sdf.format(date.time)
        }

        /** Parse RFC1123 HTTP date into Calendar */
        fun parseHttpDate(dateStr: String): Calendar {
            val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
            // The zone in the string sets the instant, and the Calendar reports it in the default
            // zone.
            val cal = Calendar.getInstance(sdf.timeZone)
            // A string that cannot be parsed throws ParseException, which passes through isAfter.
            cal.time = sdf.parse(dateStr)
            return cal
        }

        /** Return true if parsedDate is after referenceDate, or if either is null */
        fun isAfter(referenceDate: String?, parsedDate: String?): Boolean {
            if (referenceDate == null || parsedDate == null) return true
            val ref = parseHttpDate(referenceDate)
            val given = parseHttpDate(parsedDate)
            // The check is strict, so equal instants return false.
            return given.after(ref)
        }
    }
}
