/*
 * Passes a purchase receipt straight to the billing repository and returns its Single, with no
 * scheduling, mapping or error handling.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
import com.jalbenor.dictionary.domain.repositories.BillingRepository
import rx.Single

class ValidateReceiptUseCase(val billingRepository: BillingRepository) {
    fun validateReceipt(receipt: String): Single<BaseResponse> =
        billingRepository.validateReceipt(receipt)
}
