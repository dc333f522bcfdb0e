package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The body of an API error response.
 */
@Serializable
data class ErrorBody(val code: Int? = null, val message: String? = null)
