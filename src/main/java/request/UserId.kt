package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One id within an [Eid], with its agent type and extension values.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.UserId")
data class UserId(
    @JvmField val id: String,
    @JvmField val atype: Int = 0,
    @JvmField val ext: Map<String, String> = emptyMap(),
)
