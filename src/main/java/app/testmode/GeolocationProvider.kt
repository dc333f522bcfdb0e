/*
 * Holds one Geolocation in memory, starting as Geolocation("US", ""). Fetching returns the held
 * value, and setting replaces it, null included.
 */
package app.testmode

import com.selmemex.ats.model.Geolocation
import geolocation.GeoService
import ats.network.AtsApiClient

class GeolocationProvider(retrofitClient: AtsApiClient) : GeoService(retrofitClient) {
    private var geolocation: Geolocation? = Geolocation("US", "")

    override suspend fun fetchGeolocation(): Geolocation? = getGeolocation()

    override fun getGeolocation(): Geolocation? = geolocation

    override fun setGeolocation(value: Geolocation?) {
        geolocation = value
    }
}
