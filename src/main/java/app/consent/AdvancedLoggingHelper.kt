package app.consent

import android.util.Log
import ats.network.AtsApiClient
import com.selmemex.ats.model.AdvancedLogging
import com.selmemex.ats.model.Configuration
import com.selmemex.ats.model.DebugData
import java.net.ConnectException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Shared by all callers. Logs that arrive before a configuration exists are kept in cachedLogs
 * until a call with logging enabled sends them.
 */
object AdvancedLoggingHelper {
    private var advancedLogging: AdvancedLogging? = null
    private lateinit var url: String
    private val cachedLogs = mutableListOf<DebugData>()
    private val mutex: Mutex = Mutex()
    private lateinit var retrofitClientForAdvancedLogging: AtsApiClient

    /**
     * Sends logs that were cached before getting advanced logging configuration.
     */
    private suspend fun sendCachedLogsToServer() {
        cachedLogs.forEach { debugData ->
            retrofitClientForAdvancedLogging.debugDataService.sendDebugData(debugData = debugData, customUrl = url)
        }
        // Cleared only after every send returns. If one throws, all cached entries stay, including
        // ones already sent, and go out again on the next flush.
        cachedLogs.clear()
    }

    /**
     * Checks for advanced logging configuration and if it is enabled, sends logs to the specified server.
     *
     * @param debugData log message which will be sent to the server
     * @param configuration configuration object which determines whether debug logging is enabled
     */
    suspend fun sendLogWithConfig(debugData: DebugData, configuration: Configuration?) {
        // The lock keeps the cache, advancedLogging, url and client consistent while a call inside
        // it updates them.
        mutex.withLock {
            // If there is no config yet, cache logs
            if (configuration == null) {
                cachedLogs.add(debugData)
            }

            // If advanced logging config was changed, update its status and url
            if (advancedLogging != configuration?.advancedLogging) {
                advancedLogging = configuration?.advancedLogging
                // url and client are rebuilt only for a non-null config. A null config keeps the
                // old ones, but the isEnabled check below stops sending.
                advancedLogging?.let {
                    url = "https://${it.url}:${it.port}"
                    retrofitClientForAdvancedLogging = AtsApiClient(url)
                }
            }

            // Send cached logs and the newest log
            if (advancedLogging?.isEnabled == true) {
                sendLogWithoutConfig(debugData)
            }
        }
    }

    /**
     * Sends logs to the server.
     * Should only be used in special cases, when there is no config of ATS.
     * Otherwise, [sendLogWithConfig] must be used.
     *
     * @param debugData log message which will be sent to the server
     */
    suspend fun sendLogWithoutConfig(debugData: DebugData) {
        // Before any enabled config has set the lateinit url and client, reading them throws. The
        // generic catch below logs that.
        try {
            // Cached logs go first, so they reach the server in arrival order before the current
            // one.
            if (cachedLogs.isNotEmpty()) {
                sendCachedLogsToServer()
            }

            retrofitClientForAdvancedLogging.debugDataService.sendDebugData(debugData = debugData, customUrl = url)
        } catch (e: ConnectException) {
            Log.e(javaClass.simpleName, e.localizedMessage, e)
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Connection error", e)
        }
    }
}
