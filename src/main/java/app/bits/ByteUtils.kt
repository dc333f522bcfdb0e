/*
 * Small helpers for reading bytes as unsigned or big-endian values, rotating 32-bit ints and
 * copying array ranges.
 */
package app.bits

/**
 * The byte at offset becomes the highest byte of the result; bytes 01 02 03 04 give 0x01020304.
 */
internal fun ByteArray.readS32_be(offset: Int): Int =
    (readU8(offset) shl 24) or
        (readU8(offset + 1) shl 16) or
        (readU8(offset + 2) shl 8) or
        readU8(offset + 3)

/**
 * Masking with 0xFF stops a negative byte from sign-extending, so 0x80 reads as 128.
 */
internal fun ByteArray.readU8(offset: Int): Int =
    this[offset].toInt() and 0xFF

internal fun rotateLeft(value: Int, bits: Int): Int =
    (value shl bits) or (value ushr (32 - bits))

internal fun rotateRight(value: Int, bits: Int): Int =
    (value ushr bits) or (value shl (32 - bits))

internal fun minInt(left: Int, right: Int): Int =
    if (left < right) left else right

/**
 * Copies length elements from sourceOffset into dst at destinationOffset and returns dst itself.
 */
internal fun copyBytes(
    src: ByteArray,
    sourceOffset: Int,
    dst: ByteArray,
    destinationOffset: Int,
    length: Int,
): ByteArray {
    return src.copyInto(
        destination = dst,
        destinationOffset = destinationOffset,
        startIndex = sourceOffset,
        endIndex = sourceOffset + length,
    )
}

internal fun copyInts(
    src: IntArray,
    sourceOffset: Int,
    dst: IntArray,
    destinationOffset: Int,
    length: Int,
): IntArray {
    return src.copyInto(
        destination = dst,
        destinationOffset = destinationOffset,
        startIndex = sourceOffset,
        endIndex = sourceOffset + length,
    )
}
