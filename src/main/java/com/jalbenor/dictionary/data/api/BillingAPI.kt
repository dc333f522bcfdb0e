/*
 * Retrofit declaration of the receipt-validation endpoint: a form-encoded POST that sends a
 * receipt type and the receipt text, answered as a single BaseResponse.
 */
package com.jalbenor.dictionary.data.api

import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Single

interface BillingAPI {
    @FormUrlEncoded
    @POST("api/v2/app-receipt/validate")
    fun validateReceipt(
        @Field("type") type: String,
        @Field("receipt") receiptData: String
    ): Single<BaseResponse>
}
