/*
 * An identifier holding up to three email hashes, trimmed on construction, compared field by field
 * and validated by handing all three to HashUtils.
 */
package com.selmemex.ats.model

import ats.AtsError
import app.consent.HashUtils

class LRHashedEmailIdentifier(sha256: String? = "", sha1: String? = "", md5: String? = "") :
    LRIdentifierData() {
    /**
     * Trimming keeps null as null; a value like " abc " is stored as "abc".
     */
    var sha1 = sha1?.trim()
    var sha256 = sha256?.trim()
    var md5 = md5?.trim()

    constructor(sha256: String) : this(sha256, "", "")

    override fun equals(other: Any?): Boolean {
        return if (other is LRHashedEmailIdentifier) {
            sha1 == other.sha1 && sha256 == other.sha256 && md5 == other.md5
        } else {
            false
        }
    }

    override fun isValid(): IdentifierValidation {
        val result = HashUtils.instance.validateHashes(
            mapOf(
                HashType.SHA1 to sha1,
                HashType.SHA256 to sha256,
                HashType.MD5 to md5
            )
        )

        // A failed result becomes an AtsError with the exception's message, or a generic message
        // if that is null; success gives no error.
        return IdentifierValidation(result.isSuccess, result.exceptionOrNull()?.let {  AtsError(it.message?: "Invalid hashed email format.")})
    }
}
