/*
 * Retrofit interface for the ATS envelope endpoints. Both calls send identifier pairs as repeated
 * it/iv query parameters. Retrofit leaves out any query parameter whose value is null, so unused
 * pairs drop out of the URL.
 */
package ats.network

import com.selmemex.ats.model.EnvelopeResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface EnvelopeService {

    /**
     * Get Envelope from ATS API
     */
    @GET("identity/v2/envelope/refresh?")
    suspend fun refreshEnvelope(
        @Query("pid") publisherId: Int?,
        @Query("it") identityTypeA: Int?,
        @Query("iv") identityValueA: String?,
        @Query("it") identityTypeB: Int?,
        @Query("iv") identityValueB: String?,
        @Query("ct") cookieType: Int?,
        @Query("cv") cookieValue: String?,
        @Query("gpp_sid") gppSid: Int?,
        @Query("gpp") gpp: String?,
        @Query("atype") application: Int,
        @Header("Origin") origin: String?,
    ): Response<EnvelopeResponse>

    /**
     * Accepts up to four identifier pairs, and queryMap adds further parameters after the named
     * ones.
     */
    @GET("identity/v2/envelope?")
    suspend fun fetchEnvelope(
        @Query("pid") publisherId: Int?,
        @Query("it") identityTypeA: Int?,
        @Query("iv") identityValueA: String?,
        @Query("it") identityTypeB: Int?,
        @Query("iv") identityValueB: String?,
        @Query("it") identityTypeC: Int?,
        @Query("iv") identityValueC: String?,
        @Query("it") identityTypeD: Int?,
        @Query("iv") identityValueD: String?,
        @Query("ct") cookieType: Int?,
        @Query("cv") cookieValue: String?,
        @Query("gpp_sid") gppSid: Int?,
        @Query("gpp") gpp: String?,
        @Query("atype") application: Int,
        @Header("Origin") origin: String?,
        @QueryMap queryMap: Map<String, @JvmSuppressWildcards Any?>,
    ): Response<EnvelopeResponse>

}
