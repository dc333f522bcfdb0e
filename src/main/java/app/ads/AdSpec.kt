package app.ads

import com.valtator.render.b_2

/**
 * Ad data passed to an [AdRenderer]; most members have default values.
 */
interface AdSpec {
    val adUnitId: String
    val width: Int
    val height: Int
    val duration: Int get() = 0
    val markup: String get() = ""
    val bidToken: String
    val headers: Map<String, String> get() = emptyMap()
    val placement: String get() = ""
    val creativeId: String get() = ""
    val isSkippable: Boolean get() = false
    val isRewarded: Boolean get() = false

    /**
     * Defaults to null, not an empty collection, so callers must handle null.
     */
    fun getTrackingUrls(event: b_2): Collection<String>? = null
}
