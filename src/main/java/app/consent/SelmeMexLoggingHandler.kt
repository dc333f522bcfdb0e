/*
 * A java.util.logging handler that, once installed on the root logger, turns each record into a
 * logcat line, an optional line appended to a dated file, and a structured report sent in the
 * background. publish finds the calling stack frame and builds both text forms from it. It prints
 * to logcat as loggingEnabled allows and writes to the file when uploadEnabled is true. It then
 * launches a coroutine that wraps the record with stored deal IDs and envelope for
 * AdvancedLoggingHelper. The companion's mutable flags and paths are shared by every instance, and
 * prepareLogFile rolls over to a new dated file while zipping older ones.
 */
package app.consent

import android.util.Log
import ats.AtsManagerHelper
import com.selmemex.ats.model.DebugData
import com.selmemex.ats.model.LogInfo
import com.selmemex.ats.model.getStoredDealIDs
import com.selmemex.ats.model.getStoredEnvelope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipOutputStream

@Suppress("PrivatePropertyName", "PropertyName", "LogNotTimber")
class SelmeMexLoggingHandler : Handler() {
    companion object {
        /**
         * Checked with == true, so null disables file writing just as false does.
         */
        var uploadEnabled: Boolean? = false
        /**
         * prepareLogFile sets this to the dated .log file inside the directory, and publish
         * appends lines to it.
         */
        var logDirectory: File? = null
        /**
         * The directory handed to prepareLogFile on each write; while null, no rollover happens
         * and logDirectory keeps whatever value it last had.
         */
        var currentLogFile: File? = null
        var appPackageName: String? = null
        /**
         * publish tests == false, so null acts like true there and every level reaches logcat.
         * packageTag tests == true, so there null acts like false.
         */
        var loggingEnabled: Boolean? = false

        /**
         * Synchronized on the companion so two publish calls cannot both see today's file as
         * missing and archive or create it twice.
         */
        @Synchronized
        @Throws(IOException::class)
        fun prepareLogFile(logFile: File) {
            val dirPath = logFile.absoluteFile.toString()
            val c = Calendar.getInstance()
            // The name depends only on the current day, so the first write of a new day points at
            // a file that doesn't exist yet, which triggers archiving below.
            val fileName = DateFormatter.formatDate(c, "yyyy-MM-dd") + ".log"
            logDirectory = File(dirPath + "/" + fileName) // log file
            // Create the logs directory if it doesn't exist.
            if (!logFile.exists()) {
                // mkdir creates only the last path segment; if a parent is missing, createNewFile
                // below throws IOException to the caller.
                logFile.mkdir()
            }
            val logDir = getCurrentLogDirectory()
            // Archiving must come before createNewFile, or the fresh empty file for today would be
            // zipped and deleted too.
            if (logDir != null && !logDir.exists()) {
                archiveOldLogs(logFile)
                logDir.createNewFile()
            }
        }

        private fun getCurrentLogDirectory(): File? {
            return logDirectory
        }

        fun install() {
            // The empty name selects the root logger, so every logger that propagates to its
            // parents reaches this handler.
            val rootLogger = LogManager.getLogManager().getLogger("")
            val handlers = rootLogger.handlers
            // Removing existing handlers keeps records from being printed twice, and calling
            // install again leaves just one new instance.
            for (handler in handlers) {
                rootLogger.removeHandler(handler)
            }
            rootLogger.addHandler(SelmeMexLoggingHandler())
            rootLogger.level = Level.FINE
            // Read once here; without a context the name stays null and packageTag adds nothing.
            appPackageName = AtsManagerHelper.getContext()?.packageName
        }

        private fun zipLogFile(logFile: File): Boolean {
            val logFilePath = logFile.absolutePath
            // replace swaps every ".log" in the path, e.g. /data/logs/a.log becomes
            // /data/logs/a.zip.
            val zipPath = logFilePath.replace(".log", ".zip")
            val zipFile = File(zipPath)
            try {
                ZipOutputStream(FileOutputStream(zipFile)).use { outStream ->
                    val logFileEntryName =
                        logFile.absolutePath.substringBeforeLast(".")
                    outStream.putNextEntry(ZipEntry(logFileEntryName))
                    outStream.write(logFile.readBytes())
                    outStream.closeEntry()
                }
            } catch (ex: ZipException) {
                Log.w("SelmeMexLogger", "Log file exception: ${ex.message}")
                return false
            } catch (ex: Exception) {
                Log.w("SelmeMexLogger", "Log file exception: ${ex.message}")
                return false
            }
            return true
        }

        private fun archiveOldLogs(logFile: File?) {
            logFile?.listFiles()?.let {
                val listOfFiles = ArrayList<File>()
                for (file in it) {
                    println(file.extension.lowercase(Locale.ROOT))
                    // Case is folded, so a.LOG matches too; .zip files are skipped, and today's
                    // file isn't there yet because it is created only after this runs.
                    if ('.' + file.extension.lowercase(Locale.ROOT) == ".log") {
                        listOfFiles.add(file)
                    }
                }
                for (oldFile in listOfFiles) {
                    if (zipLogFile(oldFile)) {
                        // The original is removed only after a successful zip, so a failed one is
                        // tried again at the next rollover.
                        oldFile.delete()
                    }
                }
            }
        }
    }

    private fun packageTag(): String {
        return if (loggingEnabled == true && !appPackageName.isNullOrEmpty()) {
            " [$appPackageName]"
        } else {
            ""
        }
    }

    override fun isLoggable(record: LogRecord?): Boolean {
        // Records whose logger name contains okhttp3 are dropped, as are records with a null
        // logger name, because the comparison needs exactly false.
        return super.isLoggable(record) && record?.loggerName?.contains("okhttp3") == false
    }

    override fun publish(record: LogRecord?) {
        if (!isLoggable(record)) return

        // Find a stack trace element within the callers of this class for displaying the method and line number
        val stack = Thread.currentThread().stackTrace
        // Index 0 also means "not found", so a record with no caller frame outside this class is
        // dropped without any output.
        val callerIndex = findCallerIndex(stack)
        if (callerIndex == 0) return
        val caller = stack[callerIndex]

        // Format log levels for Android's logging system and our debug logs
        val level = record?.level ?: Level.FINE
        val androidLogLevel = toAndroidPriority(level)
        val c = Calendar.getInstance()

        val preformatted: String = formatTimestamp(c)

        var message = formatLogcatMessage(record, caller, preformatted)
        var debugMessage: String = formatDebugLine(record, caller, preformatted)
        record?.thrown?.let {
            message += ": ${Log.getStackTraceString(it)}"
        }
        try {
            record?.thrown?.let {
                debugMessage += ": ${Log.getStackTraceString(it)}"
            }
        } catch (ex: Exception) {
            Log.e(this.javaClass.simpleName, "Error logging message", ex)
            return
        }
        try {
            // Print the message string to the Android logging system; only warnings and errors unless logging is enabled
            if (loggingEnabled == false) {
                // In this branch only SEVERE and WARNING records, mapped to ERROR and WARN, reach
                // logcat.
                if (androidLogLevel == Log.WARN || androidLogLevel == Log.ERROR) {
                    Log.println(androidLogLevel, "SelmeMexLogger", message)
                }
            } else {
                Log.println(androidLogLevel, "SelmeMexLogger", message)
            }
            // Write the debug line out to the log file if enabled
            if (uploadEnabled == true) {
                // Attempt to do a daily archive and cleanup
                currentLogFile?.let {
                    // Runs for every record, so each write checks the date and may roll over and
                    // archive first.
                    prepareLogFile(it)
                }
                logDirectory?.let {
                    // appendText opens and closes the file each time; an IOException here is
                    // caught below and also skips the background report.
                    it.appendText(debugMessage)
                }
            }
            val configuration =
                AtsManagerHelper.configService?.getConfiguration()
            // Each record gets a new scope with no handle kept, so these jobs are never cancelled
            // or awaited and may finish in any order.
            CoroutineScope(Dispatchers.Default).launch {
                val messageInfo = LogInfo(
                    message = record?.message,
                    level = formatLevel(level),
                    source = caller.className,
                    function = formatMethodName(caller),
                    line = caller.lineNumber,
                    date = c.timeInMillis.toDouble()
                )
                val deals = getStoredDealIDs()
                val envelope = getStoredEnvelope()
                val debugData = DebugData(
                    messageInfo,
                    storedDealIDs = deals,
                    storedEnvelope = envelope
                )
                AdvancedLoggingHelper.sendLogWithConfig(debugData, configuration)
            }

        } catch (ex: Exception) {
            Log.e(this.javaClass.simpleName, "Error logging message", ex)
        }
    }

    /**
     * Search the stack trace for the calling method to record method and line number
     */
    private fun findCallerIndex(stack: Array<StackTraceElement>?): Int {
        if (stack == null) return 0
        // The scan starts at index 7 and returns the first frame whose class name doesn't contain
        // this class's simple name, so nested classes of this handler are skipped as well.
        for (index in 7 until stack.size) {
            val element = stack[index]
            val className = element.className ?: ""
            if (!className.contains(this.javaClass.simpleName)) {
                return index
            }
        }
        return 0
    }

    /**
     * Translate Java's standard log levels to the levels Android uses
     */
    private fun toAndroidPriority(level: Level): Int {
        // Matching is by exact int value, so CONFIG, FINE, FINER, FINEST and custom levels all map
        // to DEBUG; e.g. a custom level of 950 becomes DEBUG, not ERROR.
        return when (level.intValue()) {
            Level.SEVERE.intValue() -> {
                Log.ERROR
            }
            Level.WARNING.intValue() -> {
                Log.WARN
            }
            Level.INFO.intValue() -> {
                Log.INFO
            }
            else -> {
                Log.DEBUG
            }
        }
    }

    /**
     * Human-readable, short-hand version of Java's log levels
     */
    private fun formatLevel(level: Level): String {
        // Each label has its own trailing space for direct concatenation, and unmatched levels
        // such as CONFIG yield an empty string.
        return when (level.intValue()) {
            Level.SEVERE.intValue() -> {
                "ERROR "
            }
            Level.WARNING.intValue() -> {
                "WARNING "
            }
            Level.INFO.intValue() -> {
                "INFO "
            }
            Level.FINE.intValue() -> {
                "DEBUG "
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Formatted timestamp for logs
     */

    private fun formatTimestamp(c: Calendar): String {
        return DateFormatter.formatDate(c, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") + " "
    }

    private fun formatLocation(caller: StackTraceElement): String {
        // A null fileName prints as "null", e.g. "(null:-1) " for a frame without debug info.
        return "(${caller.fileName}:${caller.lineNumber}) "
    }

    private fun formatMethodName(caller: StackTraceElement): String {
        val methodName = caller.methodName
        return when {
            // Lambda: KotlinClass$lambda-ID
            methodName.startsWith("invoke") -> {
                "${caller.className.substringBefore("$").substringAfterLast("$")}() "
            }
            // Method name containing "$"
            methodName.contains("$") -> "${methodName.substringAfterLast("$")}() "
            // Other methods
            else -> {
                "${caller.methodName}() "
            }
        }
    }

    private fun threadName(): String {
        return "${Thread.currentThread().name}: "
    }

    private fun formatLogcatMessage(
        record: LogRecord?,
        caller: StackTraceElement,
        preformatted: String
    ): String {
        // The logcat form carries the package tag but no thread name; the file form below is the
        // reverse.
        return preformatted +
                formatLevel(record?.level ?: Level.FINE) +
                "com.selmemex.ats 2.9.0" +
                packageTag() + " " +
                formatLocation(caller) +
                formatMethodName(caller) +
                record?.message
    }

    private fun formatDebugLine(
        record: LogRecord?,
        caller: StackTraceElement,
        preformatted: String
    ): String {
        return preformatted +
                formatLevel(record?.level ?: Level.FINE) +
                "2.9.0 " +
                formatLocation(caller) +
                formatMethodName(caller) +
                threadName() +
                record?.message +
                '\n'
    }

    /**
     * Nothing is buffered, since each publish writes directly, so flush and close have nothing to
     * do.
     */
    override fun flush() {}

    override fun close() {}
}
