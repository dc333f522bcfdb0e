package com.selmemex.ats.model

/**
 * The stored envelope (table envelope); id 0 means not stored yet.
 */
data class EnvelopeData(
    val userId: Long?,
    val envelope19: String?,
    val envelope24: String?,
    val envelope25: String?,
    val envelope26: String?,
    val envelope27: String?,
    val lastRefreshTime: Long?,
    val createdAt: Long?,
) {
    var id: Long = 0
}
