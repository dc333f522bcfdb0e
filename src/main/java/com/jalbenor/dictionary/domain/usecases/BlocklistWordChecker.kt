/*
 * Reports whether a word is an exact entry in a bundled blocklist text file, re-reading the file
 * on each call.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.util.AssetTextReader

import java.io.IOException

class BlocklistWordChecker(private val textFileReader: AssetTextReader) {

    fun isWordBlocked(word: String): Boolean {
        return try {
            textFileReader
                .readLines("missing_headword_mappings_blocklist.txt")
                .contains(word)
        } catch (e: IOException) {
            false
        }
    }
}
