/*
 * An identifier carrying an envelope string; two are equal only when their envelope text matches,
 * and it is valid when that text is not blank.
 */
package com.selmemex.ats.model

import ats.AtsError

class LREnvelopeIdentifier(var envelope: String) : LRIdentifierData() {
    override fun equals(other: Any?): Boolean {
        return other is LREnvelopeIdentifier && envelope == other.envelope
    }

    override fun isValid(): IdentifierValidation {
        // Whitespace-only text such as "  " trims to empty and is rejected.
        return if (envelope.trim().isEmpty()) {
            IdentifierValidation(false, AtsError("Unable to get the envelope for identifier. Identifier is not valid."))
        } else {
            IdentifierValidation(true, null)
        }
    }
}
