/*
 * Pairs a validity flag with an optional error describing the failure.
 */
package com.selmemex.ats.model

import ats.AtsError

data class IdentifierValidation(val isValid: Boolean, val error: AtsError?)
