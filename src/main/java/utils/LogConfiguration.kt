package utils

import app.consent.SelmeMexLoggingHandler
import java.io.File
import java.io.IOException

/**
 * Sets up the SDK's logging: [SelmeMexLoggingHandler] takes the java.util.logging records the SDK
 * writes, prints them to logcat (every level while logging is enabled, else warnings and errors)
 * and, when file logging is on, appends them to a file per day in the log folder.
 */
object LogConfiguration {

    /** Puts the SDK's handler in place of the root logger's handlers. */
    fun init() {
        SelmeMexLoggingHandler.install()
    }

    fun setLoggingEnabled(enabled: Boolean) {
        SelmeMexLoggingHandler.loggingEnabled = enabled
    }

    fun setLogToFileEnabled(enabled: Boolean?) {
        SelmeMexLoggingHandler.uploadEnabled = enabled == true
    }

    /** The folder the daily log files go in; older days' files are zipped. */
    fun setLogFile(folder: File) {
        SelmeMexLoggingHandler.currentLogFile = folder
        if (SelmeMexLoggingHandler.uploadEnabled == true) {
            try {
                SelmeMexLoggingHandler.prepareLogFile(folder)
            } catch (e: IOException) {
                LoggingHandler.logWarning(this, "Unable to prepare the log file. ${e.message}")
            }
        }
    }
}
