package ats.network

import com.selmemex.ats.model.DebugData
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

@Suppress("UNUSED")
internal interface DebugDataService {

    @POST("")
    suspend fun sendDebugData(
        @Body debugData: DebugData,
        @Url origin: String,
    )

}
