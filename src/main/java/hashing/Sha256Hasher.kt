/*
 * Hashes bytes with SHA-256, using a new MessageDigest per call.
 */
package hashing

import java.security.MessageDigest

object Sha256Hasher {
    fun hash(input: ByteArray): Digest = Digest(MessageDigest.getInstance("SHA-256").digest(input))
}
