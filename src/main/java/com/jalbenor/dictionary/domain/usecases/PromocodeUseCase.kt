/*
 * Claims promocodes through the repository while keeping a pending copy in preferences, so a claim
 * that fails can be retried later. persistPromocodeAndValidate stores the code before claiming and
 * clears it only on success, and validatePendingPromocode replays any stored code on an IO thread.
 * validatePromocode only checks a code and leaves the stored one alone.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.domain.repositories.PromocodeRepository
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import com.jalbenor.dictionary.util.AppPreferences2
import rx.Single
import rx.schedulers.Schedulers

class PromocodeUseCase(
    val repository: PromocodeRepository,
    val preferenceManager: AppPreferences2,
) {
    fun persistPromocodeAndValidate(promocode: String): Single<PromocodeValidationResponse?> {
        // Stored before the request, so that if the claim fails the code stays saved for
        // validatePendingPromocode to retry.
        preferenceManager.setPendingPromocode(promocode)
        return repository.claimPromocode(promocode).doOnSuccess {
            preferenceManager.setPendingPromocode(null)
        }
    }

    fun validatePromocode(promocode: String): Single<PromocodeValidationResponse> =
        repository.validatePromocode(promocode)

    fun validatePendingPromocode() {
        // Does nothing when no code is pending; the claim runs fire-and-forget, and no result
        // reaches the caller.
        preferenceManager.getPendingPromocode()?.let { promocode ->
            repository.claimPromocode(promocode).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe({
                preferenceManager.setPendingPromocode(null)
            }, {
                // The code stays pending for the next call.
            })
        }
    }
}
