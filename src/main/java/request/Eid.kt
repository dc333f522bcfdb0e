package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An extended identifier: the ids one source holds for the user. Equal values are equal, so a set
 * keeps each once.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.Eid")
data class Eid(
    @JvmField val source: String,
    @JvmField val uids: Set<UserId>,
)
