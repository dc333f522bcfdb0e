package openrtb

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import request.Segment

/**
 * A named set of data segments about the user (OpenRTB user.data).
 */
@Serializable
@SerialName("com.valtator.openrtb.request.Data")
class DataEntry(
    @JvmField val name: String,
    @JvmField var segment: Set<Segment>? = null,
)
