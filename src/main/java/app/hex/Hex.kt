package app.hex

private const val HEX_DIGITS = "0123456789abcdef"

/**
 * For each byte value its two lowercase hex digits: the first in the upper byte, the second in
 * the lower one.
 */
private val BYTE_TO_HEX_DIGITS = IntArray(256) { (HEX_DIGITS[it shr 4].code shl 8) or HEX_DIGITS[it and 0xF].code }

internal fun byteToHexDigits(): IntArray = BYTE_TO_HEX_DIGITS

/**
 * Reads the hex digits from [startIndex] up to [endIndex] (exclusive), upper or lower case; any
 * other character throws NumberFormatException.
 */
internal fun String.hexToLong(startIndex: Int, endIndex: Int): Long {
    var result = 0L
    for (i in startIndex until endIndex) {
        val digit = Character.digit(this[i], 16)
        if (digit < 0) throw NumberFormatException("Expected a hexadecimal digit at index $i, but was '${this[i]}'")
        result = (result shl 4) or digit.toLong()
    }
    return result
}
