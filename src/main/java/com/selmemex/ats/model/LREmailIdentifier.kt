/*
 * Turns an email into three hashes of its normalized form; equality and hashing use only the
 * SHA-256 hash, so inputs that normalize alike are equal.
 */
package com.selmemex.ats.model

import app.consent.HashUtils
import app.consent.InputValidator
import app.consent.normalizeEmail
import ats.AtsError

/**
 * An email address, kept only as its SHA-1, SHA-256 and MD5 hashes of the normalized address.
 */
class LREmailIdentifier(email: String) : LRIdentifierData() {
    /**
     * Validity is checked on the trimmed, lowercased text rather than the normalized form, and is
     * fixed at construction.
     */
    private val valid = InputValidator().isValidEmail(email.trim().lowercase())
    private val normalized = email.normalizeEmail()

    val sha1: String = HashUtils.sha1(normalized)
    val sha256: String = HashUtils.sha256(normalized)
    val md5: String = HashUtils.md5(normalized)

    override fun equals(other: Any?): Boolean = other is LREmailIdentifier && sha256 == other.sha256

    override fun hashCode(): Int = sha256.hashCode()

    override fun isValid(): IdentifierValidation =
        if (valid) IdentifierValidation(true, null)
        else IdentifierValidation(false, AtsError("Unable to get the envelope for identifier. Email is not valid."))
}
