/*
 * Each function returns what its extension counterpart returns and passes message, segments,
 * stream and throwable through unchanged, nulls included.
 */
package app.consent

import java.io.File
import java.io.InputStream

/*
 * The same helpers, called with the source or target as the first argument.
 */

fun logFine(source: Any, message: String?) = source.logFine(message)

fun logInfo(source: Any, message: String?) = source.logInfo(message)

fun logWarning(source: Any, message: String?) = source.logWarning(message)

fun logSevere(source: Any, message: String?) = source.logSevere(message)

fun logSevereWithThrowable(source: Any, message: String?, thrown: Throwable?) =
    source.logSevereWithThrowable(message, thrown)

fun encodeSegments(segments: List<String>): String? = segments.encodeSegments()

fun copyToFile(file: File, stream: InputStream?) = file.copyToFile(stream)
