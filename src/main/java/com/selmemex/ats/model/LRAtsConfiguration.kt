package com.selmemex.ats.model

/**
 * How the host sets up the SDK: the placement's config id, test mode, the API key for deal
 * services, and whether logs go to a file.
 */
data class LRAtsConfiguration(
    val configID: String,
    val isTestMode: Boolean = false,
    val apiKey: String? = null,
    val logToFileEnabled: Boolean = false,
)
