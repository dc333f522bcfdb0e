/*
 * Declares receipt validation that returns an RxJava 1 Single emitting a BaseResponse.
 */
package com.jalbenor.dictionary.domain.repositories

import com.jalbenor.dictionary.data.api.account.responses.BaseResponse

import rx.Single

interface BillingRepository {
    fun validateReceipt(receipt: String): Single<BaseResponse>
}
