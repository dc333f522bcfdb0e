/*
 * Retrofit endpoints for promo codes. Validation is a GET that passes the code as the coupon query
 * parameter. Redeeming is a form-encoded POST that sends it as a coupon field. Both return a
 * PromocodeValidationResponse.
 */
package com.jalbenor.dictionary.data.api

import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import rx.Single

interface PromocodeAPI {

    @GET("huawei/promo-code/validate")
    fun validate(@Query("coupon") promocode: String): Single<PromocodeValidationResponse>

    @FormUrlEncoded
    @POST("huawei/promo-code/redeem")
    fun claim(@Field("coupon") promocode: String): Single<PromocodeValidationResponse>
}
