/*
 * Validates a map of hash values keyed by type, and computes MD5, SHA-1 and SHA-256 digests of
 * trimmed text as lowercase hex.
 */
package app.consent

import com.selmemex.ats.model.HashType
import java.security.MessageDigest

object HashUtils {
    /** The object itself, for callers that ask for the instance. */
    val instance: HashUtils
        get() = this


    /**
     * Fails when every value is null or empty, which includes an empty map. Otherwise only the
     * non-empty values are checked with isValid, and each one that fails is named as 'title
     * (value)'.
     */
    fun validateHashes(hashValues: Map<HashType, String?>): Result<String> {
        if (hashValues.values.all { it.isNullOrEmpty() }) {
            val errorMessage = "All Hash value(s) are empty or null"
            return Result.failure(exception = Exception(errorMessage))
        }

        val invalidHashValues = hashValues.filter { (hashType, value) ->
            !value.isNullOrEmpty() && !hashType.isValid(value)
        }.map { entry ->
            "${entry.key.title} (${entry.value})"
        }

        if (invalidHashValues.isEmpty()) {
            return Result.success("Contains valid hash value(s)")
        } else {
            // up to two are joined with " & ", otherwise all but the last are joined with ", " and the last follows " and "
            val errorMessage = "Invalid " +
                    (invalidHashValues.takeIf { it.size <= 2 }?.joinToString(separator = " & ")
                        ?: (invalidHashValues.dropLast(1)
                            .joinToString(separator = ", ") + " and " + invalidHashValues.last())) + " hash values."
            return Result.failure(exception = Exception(errorMessage))
        }
    }

    fun md5(input: String): String = digestHex(input, MessageDigest.getInstance("MD5"))
    fun sha1(input: String): String = digestHex(input, MessageDigest.getInstance("SHA-1"))
    fun sha256(input: String): String = digestHex(input, MessageDigest.getInstance("SHA-256"))

    /**
     * Trims the input before hashing, so ' abc' and 'abc' give the same digest.
     */
    fun digestHex(input: String, digest: MessageDigest): String {
        return digest.digest(input.trim().toByteArray(Charsets.UTF_8)).toHex()
    }

    /**
     * Writes two hex digits per byte, so SHA-256 yields 64 characters.
     */
    fun ByteArray.toHex(): String =
        joinToString("") { "%02x".format(it) }
}
