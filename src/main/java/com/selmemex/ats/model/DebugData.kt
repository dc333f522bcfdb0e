package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * A log entry sent to the advanced-logging server, with the deals and the envelope stored on the
 * device at that moment.
 */
@Serializable
data class DebugData(
    val logInfo: LogInfo?,
    val storedDealIDs: List<StoredDealID>? = null,
    val storedEnvelope: StoredEnvelope? = null,
)
