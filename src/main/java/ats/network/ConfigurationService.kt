/*
 * Retrofit interface for the on-device configuration file; each call sends the SDK version as a
 * header.
 */
package ats.network

import com.selmemex.ats.model.Configuration
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header

interface ConfigurationService {

    /**
     * Requests the latest configuration.
     */
    @GET("ats_on_device_selmemex.json")
    suspend fun fetchConfiguration(
        @Header("lr-ats-sdk-version") sdkVersion: String,
    ): Response<Configuration>

    /**
     * A HEAD request on the same file returns only the status and headers, with no body to decode,
     * so the result type is Response<Void>.
     */
    @HEAD("ats_on_device_selmemex.json")
    suspend fun deleteConfiguration(
        @Header("lr-ats-sdk-version") sdkVersion: String,
    ): Response<Void>

}
