package com.jalbenor.dictionary.domain.repositories

import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse

import dm.i_2

/**
 * Validating and claiming share one response type, PromocodeValidationResponse.
 */
interface PromocodeRepository {
    fun validatePromocode(code: String): i_2<PromocodeValidationResponse>
    fun claimPromocode(code: String): i_2<PromocodeValidationResponse>
}
