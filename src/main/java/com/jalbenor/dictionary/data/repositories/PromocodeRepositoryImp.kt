/*
 * Claims and validates promo codes through PromocodeAPI, wrapping both calls in the same recovery.
 * An HttpException that has an error body is turned into a PromocodeValidationResponse parsed by
 * Gson and emitted as a success. A rejected code therefore arrives as data rather than as an
 * error. Network failures, other exceptions and HTTP errors without a body still reach subscribers
 * as errors.
 */
package com.jalbenor.dictionary.data.repositories

import com.google.gson.Gson
import com.jalbenor.dictionary.data.api.PromocodeAPI
import com.jalbenor.dictionary.domain.repositories.PromocodeRepository
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import retrofit2.HttpException
import rx.Single

class PromocodeRepositoryImp constructor(
    val promocodeAPI: PromocodeAPI,
    val gson: Gson
) : PromocodeRepository {

    override fun claimPromocode(promocode: String): Single<PromocodeValidationResponse> =
        promocodeAPI.claim(promocode)
            .onErrorReturn { e: Throwable ->
                if (e is HttpException) {
                    val error = e.response()?.errorBody()
                    if (error != null) {
                        // Malformed JSON in the error body makes Gson throw here, and that
                        // exception becomes the Single's error.
                        gson.fromJson(error.string(), PromocodeValidationResponse::class.java)
                    } else {
                        throw e
                    }
                } else {
                    throw e
                }
            }

    override fun validatePromocode(promocode: String): Single<PromocodeValidationResponse> =
        promocodeAPI.validate(promocode)
            .onErrorReturn { e: Throwable ->
                if (e is HttpException) {
                    val error = e.response()?.errorBody()
                    if (error != null) {
                        // Same mapping as in claimPromocode; the two handlers are separate copies,
                        // so a change to one is not applied to the other.
                        gson.fromJson(error.string(), PromocodeValidationResponse::class.java)
                    } else {
                        throw e
                    }
                } else {
                    throw e
                }
            }
}
