/*
 * Carries one log entry as a kotlinx-serializable record in which every field may be null.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class LogInfo(
    val message: String?,
    val level: String?,
    val source: String?,
    val function: String?,
    val line: Int?,
    val date: Double?
)
