/*
 * Supports touch checks and event tracking for ad views. isTouchWithin tests the last recorded
 * down event against a child view's bounds, and containsWebView uses it to find a touched WebView
 * among all descendants. trackEvent fires an event's tracker URLs on the IO dispatcher and returns
 * the launched Job.
 */
package app.ads.pipeline

import android.util.Log
import android.view.View
import android.webkit.WebView
import com.valtator.render.NimbusAdView
import com.valtator.render.b_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.core.view.descendants
import platform.b
import platform.f_2
import platform.g_2
import platform.j_2

fun NimbusAdView.isTouchWithin(view: View): Boolean {
    val event = downEvent
    // Strict comparisons exclude edges and zero-size views; for example, with view.x 10 and width
    // 100, only event.x strictly between 10 and 110 counts.
    return event != null &&
            view.width > 0 && view.height > 0 &&
            (event.x - view.x) < view.width && (event.y - view.y) < view.height &&
            (event.x - view.x) > 0 && (event.y - view.y) > 0
}

fun NimbusAdView.containsWebView(): Boolean {
    return descendants
        .firstOrNull { it is WebView && isTouchWithin(it) } != null
}

fun x5.b_2.trackEvent(
    adEvent: b_2,
    requestHandler: suspend (f_2, Map<String, String>) -> Int = j_2.a.c()
): Job {
    return y5.b_2.b().launch(Dispatchers.IO) {
        // When c gives no URLs for this event, nothing is fired.
        val urls = this@trackEvent.c(adEvent)
            ?.let { it.map { s -> f_2(s) } }

        if (urls != null) {
            // Only CLICKED events carry the session id header.
            val additionalHeaders =
                if (adEvent == b_2.CLICKED) mapOf("Nimbus-Session-Id" to x5.a_2.d)
                else emptyMap()

            urls.b(additionalHeaders, requestHandler) { fireable ->
                g_2.a(Log.WARN, "Error firing ${adEvent.name} event tracker [$fireable]")
            }
        }
    }
}
