/*
 * Wraps a list of envelope entries as the serializable body of an envelope response.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class EnvelopeResponse(val envelopes: List<EnvelopeResponseModel>)
