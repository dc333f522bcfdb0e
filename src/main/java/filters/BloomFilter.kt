package filters

import java.security.MessageDigest

/**
 * A deal's bloom filter: [bits] as downloaded, [salt] prepended to every value before hashing.
 * The number of hash functions follows from the filter size and the number of values it was built
 * for; positions come from double hashing of the SHA-256 digest.
 */
class BloomFilter(private val bits: ByteArray, private val salt: String, inputSize: Int, accuracy: Double) {

    private val bitCount: Long = bits.size.toLong() * 8

    private val hashCount: Int = when {
        inputSize > 0 && bitCount > 0 -> Math.round(bitCount.toDouble() / inputSize * Math.log(2.0)).toInt().coerceIn(1, 32)
        accuracy in 0.0..1.0 && accuracy < 1.0 -> Math.ceil(-Math.log(1.0 - accuracy) / Math.log(2.0)).toInt().coerceIn(1, 32)
        else -> 1
    }

    /** False means the value is surely not in the set; true means it probably is. */
    fun contains(value: String): Boolean {
        if (bitCount == 0L) return false
        val digest = MessageDigest.getInstance("SHA-256").digest((salt + value).toByteArray(Charsets.UTF_8))
        val h1 = digest.longAt(0)
        val h2 = digest.longAt(8)
        for (i in 0 until hashCount) {
            val position = Math.floorMod(h1 + i * h2, bitCount)
            val byte = bits[(position / 8).toInt()].toInt()
            if (byte and (1 shl (position % 8).toInt()) == 0) return false
        }
        return true
    }

    private fun ByteArray.longAt(offset: Int): Long {
        var result = 0L
        for (i in 0 until 8) result = (result shl 8) or (this[offset + i].toLong() and 0xff)
        return result
    }
}
