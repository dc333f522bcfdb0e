package codec

object StringCodec {
    /** The string's UTF-8 bytes. */
    fun encode(value: String): ByteArray = value.toByteArray(Charsets.UTF_8)
}
