/*
 * Fetches geolocation. The leading slash in "/" resolves against the host root and drops any path
 * in the base URL.
 */
package ats.network

import com.selmemex.ats.model.Geolocation
import retrofit2.Response
import retrofit2.http.GET

interface GeolocationService {

    @GET("/")
    suspend fun fetchGeolocation(): Response<Geolocation>

}
