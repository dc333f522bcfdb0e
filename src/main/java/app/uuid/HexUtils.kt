package app.uuid

import app.hex.byteToHexDigits

internal
object HexUtils
{
    fun expectHyphen(input: String, pos: Int) = checkHyphenAt(input, pos)

    fun writeHex(value: Long, arr: ByteArray, offset: Int, size: Int) = writeHexDigits(value, arr, offset, size)

}

private
fun checkHyphenAt(input: String, pos: Int)
{
    // A pos outside the input throws an index exception rather than this message.
    if (input[pos] != '-')
    {
        throw IllegalArgumentException("Expected '-' (hyphen) at index $pos, but was '${input[pos]}'")
    }
}

private
fun writeHexDigits(value: Long, arr: ByteArray, offset: Int, size: Int)
{
    // Starts one past the last digit; offset 24 and size 6 write indices 35 down to 24.
    var pos = offset + size * 2
    // Writes bytes from the lowest one backwards; each table entry holds both hex chars, the first one in the upper byte
    (0 until size).fold(value) { v, _ ->
        val current = byteToHexDigits()[(v and 0xFFL).toInt()]
        arr.set(--pos, current.toByte())
        arr.set(--pos, (current shr 8).toByte())
        v shr 8
    }
}
