package ui

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Opens a web page in a custom tab, as the word-of-the-day screen does for outside links.
 */
object UrlOpener {
    @JvmStatic
    fun open(context: Context, url: String) {
        CustomTabsIntent.Builder()
            .setShowTitle(false)
            .build()
            .launchUrl(context, Uri.parse(url))
    }
}
