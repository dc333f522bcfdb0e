/*
 * Declares validating and claiming a promocode; each returns an RxJava 1 Single emitting a
 * PromocodeValidationResponse.
 */
package com.jalbenor.dictionary.domain.repositories

import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse

import rx.Single

interface PromocodeRepository {
    fun validatePromocode(code: String): Single<PromocodeValidationResponse>
    fun claimPromocode(code: String): Single<PromocodeValidationResponse>
}
