/*
 * Wraps a host-supplied id; equality and hashing use that string, and it is valid only when not
 * blank.
 */
package com.selmemex.ats.model

import ats.AtsError

/**
 * An identifier of the host's own, sent as it is.
 */
class LRCustomIdentifier(val customId: String) : LRIdentifierData() {

    override fun equals(other: Any?): Boolean = other is LRCustomIdentifier && customId == other.customId

    override fun hashCode(): Int = customId.hashCode()

    /**
     * An id of only whitespace, such as "  ", fails.
     */
    override fun isValid(): IdentifierValidation =
        if (customId.isNotBlank()) IdentifierValidation(true, null)
        else IdentifierValidation(false, AtsError("Unable to get the envelope for identifier. Identifier is not valid."))
}
