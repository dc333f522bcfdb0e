/*
 * Serializable record holding optional id, name and value strings.
 */
package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each instance gets its own empty ext map unless one is passed.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.Segment")
class Segment(
    @JvmField val id: String? = null,
    @JvmField val name: String? = null,
    @JvmField val value: String? = null,
    @JvmField val ext: MutableMap<String, String> = mutableMapOf()
)
