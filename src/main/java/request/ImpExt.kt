package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The impression extension of a bid request: demand partner values and the APS bid parameters.
 */
@Serializable
@SerialName("com.valtator.openrtb.request.ImpExt")
class ImpExt(
    @JvmField var facebook_app_id: String? = null,
    @JvmField var facebook_test_ad_type: String? = null,
    @JvmField var aps: Set<Map<String, List<String>>> = emptySet(),
)
