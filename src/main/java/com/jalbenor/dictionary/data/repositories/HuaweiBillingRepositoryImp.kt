/*
 * Validates purchase receipts with the backend, sending the type "huawei" on AppGallery builds and
 * "android" otherwise. An HTTP error that has an error body is parsed with Gson into a
 * BaseResponse and emitted as a success. Callers therefore check isSuccessful() instead of
 * catching. Other errors, and HTTP errors without a body, stay errors.
 */
package com.jalbenor.dictionary.data.repositories

import com.google.gson.Gson
import com.jalbenor.dictionary.data.api.BillingAPI
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import com.jalbenor.dictionary.domain.repositories.BillingRepository
import com.jalbenor.dictionary.util.AppUtils
import retrofit2.HttpException
import rx.Single

class HuaweiBillingRepositoryImp constructor(
    val api: BillingAPI,
    val gson: Gson
) : BillingRepository {

    override fun validateReceipt(receipt: String): Single<BaseResponse> =
        api.validateReceipt(if (AppUtils.isAppGalleryBuild()) "huawei" else "android", receipt)
            // HTTP errors carry a response body that is parsed instead of failing
            .onErrorReturn { e: Throwable ->
                if (e is HttpException) {
                    val error = e.response()?.errorBody()
                    if (error != null) {
                        // A malformed JSON body makes Gson throw inside the handler, which fails
                        // the Single with that parse error.
                        gson.fromJson(error.string(), BaseResponse::class.java)
                    } else {
                        // Rethrowing inside onErrorReturn passes the original exception on as the
                        // Single's error.
                        throw e
                    }
                } else {
                    throw e
                }
            }
}
