package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import openrtb.DataEntry

/**
 * The user object of a bid request; [ext] carries the consent string, buyer ids and eids, and
 * [data] named segment sets such as the publisher's age and gender.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.User")
class User(
    @JvmField var ext: UserExt? = null,
    @JvmField var data: Array<DataEntry>? = null,
)
