package com.jalbenor.dictionary.domain.vos

import com.jalbenor.dictionary.data.api.account.responses.BaseResponse

/**
 * The answer to validating or redeeming a promo code: success and messages, as every API answer.
 */
class PromocodeValidationResponse : BaseResponse()
