/*
 * Holds a 128-bit identifier as two longs and converts it to and from the 36-char hyphenated hex
 * form. parse packs five hex groups through fromLongs, which returns the shared NIL for all zeros.
 * toString unpacks them with HexUtils.writeHex, and COMPARATOR orders both halves as unsigned.
 */
package app.uuid

import app.hex.hexToLong
import java.io.Serializable

class Uuid(val mostSignificantBits: Long, val leastSignificantBits: Long)
    : Serializable
{
    override fun equals(other: Any?): Boolean
    {

        return this === other ||
               other is Uuid &&
               this.mostSignificantBits == other.mostSignificantBits &&
               this.leastSignificantBits == other.leastSignificantBits
    }

    override fun hashCode(): Int
    {
        // Folds 128 bits into 32. For example, msb=1 and lsb=0 gives hilo=1, so the hash is 0 xor
        // 1 = 1.
        val hilo = mostSignificantBits xor leastSignificantBits
        return (hilo shr 32).toInt() xor hilo.toInt()
    }

    override fun toString(): String
    {
        val arr = ByteArray(36)
        // Each writeHex call writes the low size bytes as 2*size chars starting at offset. This
        // call puts the low 48 bits of lsb into chars 24..35.
        HexUtils.writeHex(leastSignificantBits, arr, 24, 6)
        arr[23] = '-'.code.toByte()
        // ushr 48 brings the top 16 bits of lsb down to fill chars 19..22.
        HexUtils.writeHex(leastSignificantBits ushr 48, arr, 19, 2)
        arr[18] = '-'.code.toByte()
        HexUtils.writeHex(mostSignificantBits, arr, 14, 2)
        arr[13] = '-'.code.toByte()
        HexUtils.writeHex(mostSignificantBits ushr 16, arr, 9, 2)
        arr[8] = '-'.code.toByte()
        // Bits 32..63 of msb fill chars 0..7. The hyphens sit at 8, 13, 18 and 23.
        HexUtils.writeHex(mostSignificantBits ushr 32, arr, 0, 4)
        return String(arr)
    }

    companion object
    {

        val NIL = Uuid(0L, 0L)

        val COMPARATOR =
            Comparator<Uuid> { lhs, rhs ->
                if (lhs.mostSignificantBits != rhs.mostSignificantBits)
                {
                    // The unsigned compare sorts msb -1 (all ones) after 1, which a signed compare
                    // would not.
                    lhs.mostSignificantBits.toULong()
                        .compareTo(rhs.mostSignificantBits.toULong())
                }
                else
                {
                    lhs.leastSignificantBits.toULong()
                        .compareTo(rhs.leastSignificantBits.toULong())
                }
            }

        fun fromLongs(mostSigBits: Long, leastSigBits: Long): Uuid =
            when
            {
                mostSigBits == 0L && leastSigBits == 0L -> nil()
                else ->
                    Uuid(mostSigBits, leastSigBits)
            }

        fun nil() = NIL

        fun parse(uuidString: String): Uuid
        {
            val uuidLength = 36
            // Checking the length first keeps every index read below inside the string.
            if (uuidString.length != uuidLength)
            {
                throw IllegalArgumentException("Expected a $uuidLength-char string in the standard uuid format.")
            }
            var pos = 0
            // time_low
            val a = uuidString.hexToLong(pos, pos + 8)
            HexUtils.expectHyphen(uuidString, pos + 8)
            // pos advances by the group width plus one hyphen: 0, 9, 14, 19, 24.
            pos += 9
            // time_mid
            val b = uuidString.hexToLong(pos, pos + 4)
            HexUtils.expectHyphen(uuidString, pos + 4)
            pos += 5
            // time_hi_version
            val c = uuidString.hexToLong(pos, pos + 4)
            HexUtils.expectHyphen(uuidString, pos + 4)
            pos += 5
            // clock_seq_hi_and_reserved
            val d = uuidString.hexToLong(pos, pos + 4)
            HexUtils.expectHyphen(uuidString, pos + 4)
            pos += 5
            // node
            val e = uuidString.hexToLong(pos, pos + 12)
            // For example, "00000001-0002-0003-0004-000000000005" gives msb 0x0000000100020003 and
            // lsb 0x0004000000000005.
            return fromLongs((a shl 32) or (b shl 16) or c, (d shl 48) or e)
        }
    }
}
