package geolocation

import ats.network.AtsApiClient
import com.selmemex.ats.model.Geolocation
import utils.LoggingHandler

/**
 * Finds the device's country and region from the geolocation service and keeps the last answer.
 */
open class GeoService(private val retrofitClient: AtsApiClient) {

    private var geolocation: Geolocation? = null

    /**
     * Asks the service again; on failure the last known geolocation (or null) is returned.
     */
    open suspend fun fetchGeolocation(): Geolocation? {
        try {
            val response = retrofitClient.geolocationService.fetchGeolocation()
            if (response.isSuccessful) {
                response.body()?.let { setGeolocation(it) }
            } else {
                LoggingHandler.logWarning(this, "Geolocation request failed with code ${response.code()}.")
            }
        } catch (e: Exception) {
            LoggingHandler.logWarning(this, "Geolocation request failed. ${e.message}")
        }
        return getGeolocation()
    }

    open fun getGeolocation(): Geolocation? = geolocation

    open fun setGeolocation(value: Geolocation?) {
        geolocation = value
    }
}
