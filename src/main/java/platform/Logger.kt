package platform

import android.util.Log

/**
 * The ad SDK's log: messages at or above [level] go to android.util.Log under one tag.
 */
object Logger {

    /** The lowest android.util.Log priority written. */
    @JvmStatic
    var level: Int = Log.INFO

    @JvmStatic
    fun log(priority: Int, message: String) {
        if (priority >= level) Log.println(priority, TAG, message)
    }

    private const val TAG = "Ads"
}
