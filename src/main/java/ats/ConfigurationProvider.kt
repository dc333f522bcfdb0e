/*
 * Keeps an in-memory configuration in step with the server. fetchConfiguration first compares the
 * server's Last-Modified header with the one saved in ConsentPreferences, and downloads only when
 * the server copy is reported newer or the check fails. A download's status code picks a handler:
 * 200 stores the body, header date and check time, while 403, 404, other codes and exceptions all
 * reload the stored configuration. Every path writes the shared configuration field.
 */
package ats

import app.config.storage.ConfigurationStorage
import app.consent.Constants
import app.consent.HttpDates
import app.consent.logFine
import app.consent.logInfo
import app.consent.logWarning
import ats.network.AtsApiClient
import com.selmemex.ats.model.Configuration
import consent.storage.ConsentPreferences
import java.util.Calendar
import retrofit2.Response

open class ConfigurationProvider(
    private val retrofitClient: AtsApiClient,
    private val configurationStorage: ConfigurationStorage?,
    private val headerStore: ConsentPreferences?
) {

    /**
     * Null until a fetch or fallback assigns it; the getter below carries a JvmName so its JVM
     * signature does not clash with this property's own getter.
     */
    var configuration: Configuration? = null

    /** The configuration in memory, as the SDK core reads it. */
    @JvmName("currentConfiguration")
    fun getConfiguration(): Configuration? = configuration

    /**
     * Returns false only for 403 and 404; any other status, or a thrown exception, falls back to
     * storage and still returns true.
     */
    suspend fun downloadNewConfiguration(): Boolean {
        logInfo(this, "Fetching configuration...")
        return try {
            val config = retrofitClient.configurationService.fetchConfiguration("2.9.0")
            logFine(this, "Configuration fetched: $config")
            // For example, a 500 reaches the else branch, reloads the stored copy and reports
            // true.
            when (config.code()) {
                Constants.HttpStatus.FORBIDDEN.code -> responseForbidden()
                Constants.HttpStatus.NOT_FOUND.code -> responseNotFound()
                Constants.HttpStatus.OK.code -> responseOk(config)
                else -> handleFetchingFailure()
            }
        } catch (e: Exception) {
            logWarning(this, "Fetching configuration error. $e")
            handleFetchingFailure()
        }
    }

    /**
     * When no download is needed, an empty in-memory configuration is filled from storage, an
     * existing one is left untouched, and the result is true.
     */
    suspend fun fetchConfiguration(): Boolean {
        val configChanged = checkConfigurationModified()
        return if (configChanged) {
            downloadNewConfiguration()
        } else {
            logFine(this, "Configuration is up to date, no need to fetch it.")
            if (configuration == null) {
                configuration = configurationStorage?.getConfiguration()
            }
            true
        }
    }

    private suspend fun handleFetchingFailure(): Boolean {
        handleInvalidConfiguration()
        return true
    }

    /**
     * The stored configuration is written back unchanged; if storage is null or returns null, the
     * in-memory configuration becomes null.
     */
    private suspend fun handleInvalidConfiguration(): Configuration? {
        logFine(this, "Fetching configuration failed with error response, use last good configuration.")
        val config = configurationStorage?.getConfiguration()
        configuration = config
        configurationStorage?.storeConfiguration(config)
        return config
    }

    open suspend fun checkConfigurationModified(): Boolean {
        logFine(this, "Checking if new configuration should be downloaded.")
        // Any failure while checking is treated as "modified", so a download is attempted.
        val result = try {
            val response = retrofitClient.configurationService.deleteConfiguration("2.9.0")
            // Only the response headers are read here; the body is ignored.
            val newLastUpdatedDateString = response.headers()["Last-Modified"]
            val savedLastUpdatedDateString = headerStore?.getConfigLastModified()
            HttpDates.isAfter(savedLastUpdatedDateString, newLastUpdatedDateString)
        } catch (e: Exception) {
            logWarning(this, "Error while parsing configuration last modified date. ${e.message}")
            true
        }
        return result
    }

    /**
     * Falls back to storage like other failures but, with the 404 handler, gives the only false
     * results of a download.
     */
    private suspend fun responseForbidden(): Boolean {
        logWarning(this, "Response code 403: Configuration authorization error.")
        handleInvalidConfiguration()
        return false
    }

    private suspend fun responseNotFound(): Boolean {
        logWarning(this, "Response code 404: Configuration not found.")
        handleInvalidConfiguration()
        return false
    }

    private suspend fun responseOk(
        config: Response<Configuration>,
    ): Boolean {
        // A 200 with an empty body sets the configuration to null and stores that null as well.
        configuration = config.body()
        configurationStorage?.storeConfiguration(configuration)
        // Without a Last-Modified header, the current time formatted as an HTTP date is saved, so
        // the next check still has a reference.
        val newLastUpdatedDateString = config.headers()["Last-Modified"]
            ?: HttpDates.formatHttpDate(Calendar.getInstance())
        headerStore?.setConfigLastModified(newLastUpdatedDateString)
        // The check time is stored as decimal milliseconds since the epoch.
        val currentDate = Calendar.getInstance().time.time.toString()
        headerStore?.setAppIdDateChecked(currentDate)
        return true
    }
}
