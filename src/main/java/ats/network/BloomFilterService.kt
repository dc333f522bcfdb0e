/*
 * Retrofit interface that fetches the list of bloom filters for one configuration id, relative to
 * the client's base URL path.
 */
package ats.network

import com.selmemex.ats.model.BloomFilterResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface BloomFilterService {

    /**
     * If sdkAccessKey is null, Retrofit sends the request without that header.
     */
    @GET("get-active-deals/{configurationId}")
    suspend fun fetchBloomFilters(
        @Header("sdk-access-key") sdkAccessKey: String?,
        @Path("configurationId") configurationId: String
    ): Response<List<BloomFilterResponse>>

}
