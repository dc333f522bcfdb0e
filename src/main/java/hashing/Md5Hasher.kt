/*
 * Hashes bytes with MD5, using a new MessageDigest per call.
 */
package hashing

import java.security.MessageDigest

object Md5Hasher {
    fun hash(input: ByteArray): Digest = Digest(MessageDigest.getInstance("MD5").digest(input))
}
