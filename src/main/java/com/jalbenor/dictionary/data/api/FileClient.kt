package com.jalbenor.dictionary.data.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

/**
 * Files served by the web service: the plist that tells each app version how ads refresh.
 */
interface FileClient {
    @GET("files/android/ad-update.plist")
    fun getAdUpdatePlist(): Call<ResponseBody>
}
