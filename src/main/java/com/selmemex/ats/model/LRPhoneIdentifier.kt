/*
 * Turns a phone number into the SHA-1 of its digits; equality and hashing use only that hash.
 */
package com.selmemex.ats.model

import app.consent.HashUtils
import app.consent.InputValidator
import ats.AtsError

/**
 * A phone number, kept only as the SHA-1 hash of its digits.
 */
class LRPhoneIdentifier(phone: String) : LRIdentifierData() {
    private val valid = InputValidator().isValidPhoneNumber(phone)

    /**
     * Non-digits are dropped first, so "1-23" and "123" hash alike; validity is checked on the raw
     * input.
     */
    val sha1: String = HashUtils.sha1(phone.filter { it.isDigit() })

    override fun equals(other: Any?): Boolean = other is LRPhoneIdentifier && sha1 == other.sha1

    override fun hashCode(): Int = sha1.hashCode()

    override fun isValid(): IdentifierValidation =
        if (valid) IdentifierValidation(true, null)
        else IdentifierValidation(false, AtsError("Unable to get the envelope for identifier. Phone number is not valid."))
}
