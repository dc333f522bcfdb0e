/*
 * Encodes a list of segment strings as Base64 of a JSON array and decodes it back. It also
 * normalizes emails and copies a stream into a file, and its failures are logged instead of
 * thrown.
 */
package app.consent

import android.util.Base64
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.io.InputStream

fun List<String>.encodeSegments(): String? {
    try {
        val encodedSegements = Json.encodeToString(this)
        // NO_WRAP keeps the encoded output on a single line.
        return Base64.encodeToString(encodedSegements.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    } catch (e: Exception) {
        logSevere("Error while encoding segments from envelope: ${e.localizedMessage}")
        return null
    }
}

/**
 * Base64.DEFAULT also accepts input that contains line breaks, and any Base64 or JSON error
 * returns null.
 */
fun String.decodeSegments(): List<String>? = try {
    Json {
        ignoreUnknownKeys = true
    }.decodeFromString<List<String>?>(
        String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8)
    )

} catch (e: Exception) {
    logSevere("Error while decoding segments from envelope: ${e.localizedMessage}")
    null
}

fun String.normalizeEmail(): String = trim().split('@').takeIf { string -> string.size == 2 }
    ?.let { (local, rawDomain) ->
        val domain = rawDomain.lowercase()
        (if (domain == "gmail.com") local.substringBefore("+").replace(".", "")
        else local.substringBefore("+")).lowercase() + "@$domain"
    } ?: this

/**
 * A null stream still opens the file for writing, which leaves it empty.
 */
fun File.copyToFile(stream: InputStream?) {
    val file = this@copyToFile
    try {
        stream.use { input ->
            file.outputStream().use { output -> input?.copyTo(output) }
        }
    } catch (e: Exception) {
        file.logWarning("Error while copying file: ${e.localizedMessage}")
    } finally {
        stream?.close()
    }
}
