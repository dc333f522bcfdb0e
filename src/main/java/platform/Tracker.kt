/*
 * Fires tracking URLs through a pluggable send function and reports non-success through a callback
 * rather than by throwing. fireTrackers starts one fireTracker per URL concurrently and waits for
 * all of them. fireTracker optionally rewrites the URL, sends it with the extra headers and
 * returns the resulting status code.
 */
package platform

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.supervisorScope

object Tracker {

    suspend fun fireTracker(
        url: TrackingUrl,
        extraHeaders: Map<String, String>,
        onFire: suspend (TrackingUrl, Map<String, String>) -> Int,
        onUrlTransform: ((TrackingUrl) -> TrackingUrl)?,
        onFailure: ((TrackingUrl) -> Unit)?,
    ): Int {
        // An exception from onUrlTransform or onFire becomes an onFailure call, a log line and the
        // fixed return value -1011.
        return try {
            var firedUrl = url
            if (onUrlTransform != null) {
                firedUrl = onUrlTransform(firedUrl)
            }
            val statusCode = onFire(firedUrl, extraHeaders)
            // Only 2xx counts as success: 204 is logged, while 301 or 404 calls onFailure and is
            // still returned unchanged.
            if (statusCode in 200..299) {
                Logger.log("Successfully fired [${url.value}]")
            } else {
                // onFailure and the log lines receive the caller's URL, not the transformed one
                // that was sent.
                onFailure?.invoke(url)
            }
            statusCode
        } catch (throwable: Throwable) {
            onFailure?.invoke(url)
            Logger.log("Error firing tracker [${url.value}] - $throwable")
            -1011
        }
    }

    suspend fun fireTrackers(
        urls: List<TrackingUrl>,
        extraHeaders: Map<String, String>,
        onFire: suspend (TrackingUrl, Map<String, String>) -> Int,
        onUrlTransform: ((TrackingUrl) -> TrackingUrl)?,
        onFailure: ((TrackingUrl) -> Unit)?,
    ) {
        if (urls.isEmpty()) {
            Logger.log("fireTrackers called with no URLs.")
            return
        }

        // supervisorScope keeps one tracker's failure from cancelling the others; the returned
        // codes are awaited only for completion and then dropped.
        supervisorScope {
            urls
                .map { async { fireTracker(it, extraHeaders, onFire, onUrlTransform, onFailure) } }
                .awaitAll()
        }
    }

    /**
     * The getter runs again on every access, taking SdkConfig's function when it is non-null and
     * Cronet's otherwise.
     */
    val fireFunction: suspend (TrackingUrl, Map<String, String>) -> Int
        get() = SdkConfig.fireFunction() ?: CronetFire.fireFunction()
}
