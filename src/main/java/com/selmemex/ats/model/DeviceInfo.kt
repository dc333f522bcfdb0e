/*
 * Holds a device's version and model, both nullable, serialized under those names.
 */
package com.selmemex.ats.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(@SerialName("version") val version: String? , @SerialName("model") val model: String? )
