package request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.valtator.openrtb.request.Source")
class Source(
    val ext: MutableMap<String, String> = mutableMapOf()
) {
    /**
     * Stored in [ext] under "omidpn"; empty when not set.
     */
    var omidpn: String
        get() = ext["omidpn"] ?: ""
        set(value) {
            // Even an empty value adds the key, so ext serializes it.
            ext["omidpn"] = value
        }

    /**
     * Stored in [ext] under "omidpv"; empty when not set.
     */
    var omidpv: String
        get() = ext["omidpv"] ?: ""
        set(value) {
            // Same rule: assigning always puts the key in ext.
            ext["omidpv"] = value
        }

}
