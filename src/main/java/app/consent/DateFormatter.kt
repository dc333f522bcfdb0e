package app.consent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Formats log timestamps in the device's time zone, with digits that do not depend on the locale.
 */
object DateFormatter {
    fun formatDate(calendar: Calendar, pattern: String): String =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = calendar.timeZone }.format(calendar.time)
}
