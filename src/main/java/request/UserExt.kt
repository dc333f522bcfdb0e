package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The user extension of a bid request. Every field is optional, and a null field is left out.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.UserExt")
class UserExt(
    @JvmField var consent: String? = null,
    @JvmField var admob_gde_signals: String? = null,
    @JvmField var facebook_buyeruid: String? = null,
    @JvmField var unity_buyeruid: String? = null,
    @JvmField var vungle_buyeruid: String? = null,
    @JvmField var mfx_buyerdata: String? = null,
    @JvmField var mintegral_sdk: String? = null,
    @JvmField var moloco_buyeruid: String? = null,
    @JvmField var eids: Set<Eid>? = null,
)
