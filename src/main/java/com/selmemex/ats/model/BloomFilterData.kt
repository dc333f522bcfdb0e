package com.selmemex.ats.model

/**
 * A cached deal bloom filter (table bloom_filter); times are in milliseconds, and filePath is set
 * once the binary is downloaded.
 */
data class BloomFilterData(
    val dealId: String,
    val filePath: String?,
    val dealName: String?,
    val status: String?,
    val version: Int?,
    val expiryDate: Long?,
    val salt: String?,
    val inputSize: Int?,
    val sizeInBytes: Long?,
    val dateCreated: Long?,
    val accuracy: Double?,
    val creator: String?,
)
