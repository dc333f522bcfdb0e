package hashing

/**
 * The result of a hasher; [bytes] gives a copy, so callers cannot change it.
 */
class Digest(private val value: ByteArray) {
    fun bytes(): ByteArray = value.copyOf()
}
