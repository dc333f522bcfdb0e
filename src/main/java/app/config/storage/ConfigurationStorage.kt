/*
 * Saves one Configuration as JSON in the app's private file storage and reads it back, doing the
 * file work on the IO dispatcher. storeConfiguration writes the text that getConfiguration later
 * decodes. Read or write failures are logged, not thrown, and a failed read returns null.
 */
package app.config.storage

import android.content.Context
import app.consent.logInfo
import app.consent.logSevere
import com.selmemex.ats.model.Configuration
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

open class ConfigurationStorage(val context: Context) {

    /**
     * A null path does nothing, and the boolean that delete returns is not passed on.
     */
    fun deleteFile(file: String?) {
        file?.let { container ->
            File(container).apply { delete() }
        }
    }

    /**
     * A null path is ignored; otherwise the file, or a directory with everything under it, is
     * removed.
     */
    fun deleteRecursively(file: String?) {
        file?.let { container ->
            File(container).apply { deleteRecursively() }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    open suspend fun getConfiguration(): Configuration? {
        var configuration: Configuration? = null
        withContext<Unit>(Dispatchers.IO) {
            var fis: FileInputStream? = null
            var isr: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            try {
                fis = context.openFileInput("ats_on_device_selmemex.json")
                isr = InputStreamReader(fis)
                bufferedReader = BufferedReader(isr)
                val sb = StringBuilder()
                // Only the first line is read. Compact JSON from storeConfiguration has no line
                // breaks, so that line is the whole text. An empty file gives null here, which
                // throws and ends in the generic catch.
                bufferedReader.readLine().forEach { sb.append(it) }
                // Keys in the file that Configuration lacks are skipped instead of failing the
                // decode.
                configuration = Json { ignoreUnknownKeys = true }.decodeFromString<Configuration?>(sb.toString())
            } catch (e: FileNotFoundException) {
                logInfo("Configuration file not found because SDK is started for the first time.")
            } catch (e: IOException) {
                logSevere("Error reading stored configuration.")
            } catch (e: Exception) {
                logSevere("Configuration reading failed.")
            } finally {
                fis?.close()
                isr?.close()
                bufferedReader?.close()
            }
        }
        return configuration
    }

    suspend fun storeConfiguration(configuration: Configuration?) {
        withContext(Dispatchers.IO) {
            var outputStream: FileOutputStream? = null
            try {
                // A null configuration is written as the JSON literal null, which reads back as
                // null.
                val str: String = Json.encodeToString(configuration)
                val data: ByteArray = str.toByteArray(Charsets.UTF_8)
                // MODE_PRIVATE replaces any earlier contents, so each store overwrites the
                // previous configuration.
                outputStream = context.openFileOutput(
                    "ats_on_device_selmemex.json", Context.MODE_PRIVATE
                )

                outputStream.write(data)
                logInfo("Configuration stored successfully.")
            } catch (e: Exception) {
                logSevere("Configuration saving failed.")
            } finally {
                outputStream?.close()
            }
        }
    }
}
