/*
 * Names three hash algorithms, each with a display title and an anchored regex matching only a hex
 * digest of that algorithm's length.
 */
package com.selmemex.ats.model

enum class HashType constructor(val title: String, private val regex: String) {
    SHA1("SHA-1", "^[a-fA-F0-9]{40}\$"),
    SHA256("SHA-256", "^[a-fA-F0-9]{64}\$"),
    MD5("MD5", "^[a-fA-F0-9]{32}\$");

    fun isValid(hash:String) : Boolean{
        return Regex(regex).matches(hash)
    }
}
