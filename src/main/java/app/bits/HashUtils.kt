package app.bits

import codec.StringCodec
import hashing.Md5Hasher
import hashing.Sha256Hasher
import kotlin.math.abs

/**
 * Computes the md5 or sha256 digest of [input].
 */
fun digest(type: String, input: ByteArray): ByteArray = when (type) {
    "md5" -> Md5Hasher.hash(input).bytes()
    "sha256" -> Sha256Hasher.hash(input).bytes()
    else -> throw Exception("Invalid hash type...")
}

/**
 * Convert a byte array to a BitArray, expanding each byte into 8 bits,
 * most significant bit first.
 */
fun toBitArray(input: ByteArray): BitArray {
    val bits = BitArray(input.size * 8)
    var i = 0
    input.forEach { byte ->
        val b = byte.toInt()
        (0..7).forEach { shift ->
            bits[i++] = ((b shl shift) and 0x80) != 0
        }
    }
    return bits
}

/**
 * Compute a bucket index in [0, modulus).
 *
 * The input is hashed with sha256 and then md5, each time with
 * [salt] + [seed] appended.
 */
fun bucketIndex(
    input: ByteArray,
    salt: String,
    seed: Int,
    modulus: Int
): Int {
    val str = salt + seed
    val sha = digest("sha256", input.plus(StringCodec.encode(str)))
    val hash =
        digest("md5", sha.plus(StringCodec.encode(str)))
    val hashInt = toInt(hash)
    // rem keeps the sign, e.g. -7 rem 5 = -2, which abs turns into 2; a modulus of 0 throws
    // ArithmeticException.
    val mod = hashInt.rem(modulus)
    return abs(mod)
}

/**
 * Fold the bytes into an Int, big-endian, adding each byte as a signed value.
 */
fun toInt(input: ByteArray): Int {
    var acc = 0
    // Bytes add signed: 01 FF gives 256 - 1 = 255. Overflow wraps, so only the last four bytes
    // count.
    input.forEach { byte -> acc = (acc shl 8) + byte }
    return acc
}
