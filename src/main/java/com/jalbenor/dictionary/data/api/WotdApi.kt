package com.jalbenor.dictionary.data.api

import com.jalbenor.dictionary.model.api.WotdArchiveResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

/**
 * Word of the Day archive: up to count items, newest first, ending at the given day (month 1-12).
 */
interface WotdApi {
    @GET("api/v1/wotd/{year}/{month}/{day}")
    fun getWOTDs(
        @Path("year") year: Int,
        @Path("month") month: Int,
        @Path("day") day: Int,
        @Query("count") count: Int
    ): Single<WotdArchiveResponse>
}
