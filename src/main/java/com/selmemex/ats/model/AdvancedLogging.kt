package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * The server that debug data is sent to, when enabled.
 */
@Serializable
data class AdvancedLogging(val isEnabled: Boolean? = null, val url: String? = null, val port: Int? = null)
