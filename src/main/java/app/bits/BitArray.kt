/*
 * Stores a growable set of bits as 64-bit words, with bit i in word i/64 at offset i%64. Writes
 * grow the set through ensureCapacity, while reads past size return false. equals and hashCode
 * look only at the word array, and toString walks the set bits with nextSetBit.
 */
package app.bits

/**
 * Compact bit set backed by a LongArray.
 */
class BitArray(var size: Int = 64) {

    var words = LongArray(size.bitWordCount())

    private fun Int.bitWordCount(): Int = (this + 63) / 64

    private fun Int.bitOffset(): Int = this % 64

    private fun Int.wordIndex(): Int = this / 64

    private val Int.bitMask: Long get() = 1L shl this

    private val Int.splitIndex: Pair<Int, Int>
        get() = Pair(wordIndex(), bitOffset())

    /**
     * Mask with the low this+1 bits set, since rangeMask shifts in one bit per range element;
     * 5.lowMask is 0b111111.
     */
    private val Int.lowMask: Long get() = (0..this).rangeMask()

    private fun IntRange.rangeMask(): Long {
        var mask = 0L
        for (j in this) {
            mask = (mask shl 1) or first.bitMask
        }
        return mask
    }

    private fun setWord(from: Int, mask: Long, value: Boolean) {
        if (value) words[from] = words[from] or mask
        else words[from] = words[from] and mask.inv()
    }

    private fun bitIndex(word: Int, bit: Int): Int = (word * 64) + bit

    /**
     * Index of the first bit at or after [from] that equals [value];
     * -1 (for set bits) or [size] (for clear bits) when there is none.
     */
    fun nextBit(from: Int, value: Boolean): Int {
        if (from < 0) throw IndexOutOfBoundsException()
        // Past the end no set bit exists, and a clear bit counts as found at from itself.
        if (from >= size) return if (value) -1 else from
        val (word, start) = from.splitIndex
        val mask = words[word]
        // Scans the rest of the starting word from offset start, then every bit of each later word
        // in order; from 70 begins at word 1, offset 6.
        val first = (start..63).firstOrNull { pos ->
            value == ((mask and (1L shl pos)) != 0L)
        }?.let { pos ->
            bitIndex(word, pos)
        } ?: (word + 1..words.lastIndex).flatMap { w ->
            (0..63).map { p -> w to p }
        }.firstOrNull { (w, pos) ->
            value == ((words[w] and (1L shl pos)) != 0L)
        }?.let { (w, pos) ->
            bitIndex(w, pos)
        } ?: if (value) -1 else size
        return first
    }

    /**
     * Keeps only bits up to the offset of bit size-1 in the final array word and zeroes words
     * after the one holding that bit; size 70 gives (1, 5), keeping the low 6 bits.
     */
    private fun trimTail() {
        val (lastWord, shift) = (size - 1).splitIndex
        words[words.lastIndex] = words[words.lastIndex] and shift.lowMask
        ((lastWord + 1)..(words.size - 1)).forEach { words[it] = 0 }
    }

    /**
     * Negative indices throw; an index at or past size raises size to index+1, and the array is
     * copied only when more words are needed.
     */
    private fun Int.ensureCapacity() {
        if (this < 0) throw IndexOutOfBoundsException()
        if (this < size) return
        size = this + 1
        val required = size.bitWordCount()
        if (required > words.size) {
            words = words.copyOf(required)
        }
        trimTail()
    }

    fun nextSetBit(from: Int): Int = nextBit(from, true)

    operator fun set(i: Int, value: Boolean) {
        i.ensureCapacity()
        val (word, shift) = i.splitIndex
        setWord(word, shift.bitMask, value)
    }

    operator fun get(index: Int): Boolean {
        if (index < 0) throw IndexOutOfBoundsException()
        if (index >= size) return false
        val (word, shift) = index.splitIndex
        val mask = shift.bitMask
        return (words[word] and mask) != 0L
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitArray) return false
        val min = minOf(words.size, other.words.size)
        for (i in 0 until min) {
            if (words[i] != other.words[i]) return false
        }
        // The longer array's extra words must all be zero; size itself is never compared.
        for (i in min until maxOf(words.size, other.words.size)) {
            if (words.getOrElse(i) { 0 } != 0L) return false
            if (other.words.getOrElse(i) { 0 } != 0L) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Each word times its 1-based position is xored into a 1234 seed, so zero words change
        // nothing, which matches equals.
        val x = words.indices.fold(1234L) { word, i ->
            word xor (words[i] * (i + 1))
        }
        return ((x shr 32) xor x).toInt()
    }

    /**
     * Set indices appear in ascending order, e.g. bits 1 and 3 give [1|3].
     */
    override fun toString(): String = buildString {
        append('[')
        var i = nextSetBit(0)
        var first = true
        while (i != -1) {
            if (first) first = false else append('|')
            append(i)
            i = nextSetBit(i + 1)
        }
        append(']')
    }

    companion object
}
