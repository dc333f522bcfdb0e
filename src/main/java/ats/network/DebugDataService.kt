/*
 * Posts debug data as a JSON body to a full URL given per call. The @Url argument replaces the
 * client's base URL and the empty path.
 */
package ats.network

import com.selmemex.ats.model.DebugData
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

@Suppress("UNUSED")
interface DebugDataService {

    @POST("")
    suspend fun sendDebugData(
        @Body debugData: DebugData,
        @Url customUrl: String,
    )

}
