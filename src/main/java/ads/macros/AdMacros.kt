/*
 * Builds default macro values and substitutes them into strings: buildMacros makes the map that
 * replaceMacros reads, and formatTimestamp supplies the timestamp entry.
 */
package ads.macros

import platform.BuildInfo
import platform.SelmeMexLoggingHandler
import platform.application
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * For example, 3723004 gives hours 1, minutes 62 % 60 = 2, seconds 3 and a remainder of 4, so the
 * result is "01:02:03.004".
 */
fun formatDuration(milliseconds: Long): String {
    val seconds = milliseconds / 1000
    val hours = seconds / 3600
    val minutes = (seconds / 60) % 60
    val secondsLeft = seconds % 60
    val millisecondsLeft = milliseconds % 1000

    return String.format("%02d:%02d:%02d.%03d", hours, minutes, secondsLeft, millisecondsLeft)
}

/**
 * Uses the java.time branch only when BuildInfo reports support; otherwise it falls back to a
 * pattern with a numeric zone offset.
 */
fun Date.formatTimestamp() = if (BuildInfo.isJavaTimeSupported()) {
    OffsetDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
} else {
    @Suppress("SimpleDateFormat")
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(this)
}

/**
 * cacheBusting is always eight digits, from 10000000 to 99999998, because nextInt excludes its
 * upper bound.
 */
fun buildMacros() = mapOf(
    AdMacro.cacheBusting to Random.nextInt(10000000, 99999999).toString(),
    AdMacro.timestamp to Date().formatTimestamp(),
    AdMacro.appBundle to application.packageName,
    AdMacro.omidPartner to "Valtator/2.33.1",
    AdMacro.limitAdTracking to (if (SelmeMexLoggingHandler.instance.isLimitAdTrackingEnabled()) "1" else "0"),
    AdMacro.vastVersions to "2, 3, 5, 6, 7, 8",
    AdMacro.adCount to "1",
    AdMacro.adType to "video",
    AdMacro.placementType to "1",
    AdMacro.serverSide to "0",
    AdMacro.clickType to "1"
)

/**
 * Replaces every bracketed macro with its value from [macros], or "-1" when the macro is
 * unknown, not replaceable or has no value.
 */
fun String.replaceMacros(macros: Map<AdMacro, String>): String {
    // The non-greedy match stops at the first closing bracket, so "[A][B]" gives two matches, and
    // any bracketed text, even "[1]", gets replaced.
    val pattern = "\\[(.*?)]".toRegex()

    return replace(pattern) { matchResult ->
        AdMacro.values().find {
            // The match includes its brackets, so "[timestamp]" uppercases to "[TIMESTAMP]" and
            // matches that token.
            it.token == matchResult.value.uppercase()
        }?.takeIf {
            it.replaceable
        }?.let {
            macros[it]
        } ?: "-1"
    }
}
