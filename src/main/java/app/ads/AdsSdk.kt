package app.ads

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import platform.AwsLogHandler
import platform.Component
import platform.defaultVersion
import platform.getDefaultAdvertisingInfo
import platform.initializeSdk

/**
 * Global SDK settings and the initialization entry point.
 */
object AdsSdk {

    /** Callback receiving a numeric code and a message. */
    fun interface Callback {
        fun onResult(code: Int, message: String)
    }

    /**
     * Initialize the SDK with the given keys. The [components] set is passed
     * on unchanged to the platform initialization.
     */
    @JvmStatic
    fun init(
        context: Context,
        publisherKey: String,
        apiKey: String,
        components: Set<Component> = emptySet()
    ) {
        initializeSdk(context, publisherKey, apiKey, components)
    }

    // -- SDK info -----------------------------------------------------

    var version: String = defaultVersion()

    /**
     * Read from AwsLogHandler.handler on every access, not cached.
     */
    @JvmStatic
    val platformName: String
        get() = AwsLogHandler.handler.platformName()

    /** Reflects whether the global enable flag in [SdkState] is set. */
    @JvmStatic
    val isEnabled: Boolean
        get() = SdkState.enabled

    @JvmStatic
    var threshold: Int = 25

    // -- Flags --------------------------------------------------------

    var debugEnabled: Boolean = false
    var testMode: Boolean = false

    /**
     * Defaults to only video/mp4; the array is mutable, so callers can change its elements in
     * place.
     */
    var supportedMimeTypes: Array<String> = arrayOf("video/mp4")

    // -- Advertising ID -----------------------------------------------

    val advertisingId: AdvertisingIdClient.Info = getDefaultAdvertisingInfo()

    // -- UI -----------------------------------------------------------

    var closeIcon: Drawable? = null
    var replayIcon: Drawable? = null
    /**
     * init does not store its publisherKey argument here; this stays null until assigned.
     */
    var publisherKey: String? = null
}
