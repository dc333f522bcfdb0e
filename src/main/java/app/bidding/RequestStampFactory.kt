/*
 * Builds a Signals stamp on each call from a rising request count and whole seconds since the
 * current session started.
 */
package app.bidding

import android.os.SystemClock
import app.openrtb.RequestStamp
import request.Signals
import java.util.concurrent.atomic.AtomicInteger
import platform.Session

@Suppress("unused")
internal object RequestStampFactory {
    private val requestCounter = AtomicInteger(0)

    fun createRequestStamp(): Signals {
        // The counter starts at zero, so the first stamp is 1, and concurrent calls each get a
        // distinct number.
        val requestNum = requestCounter.incrementAndGet()
        val sessionStartTime = Session.current.startTime()
        val currentTime = SystemClock.elapsedRealtime()
        val elapsedMs = currentTime - sessionStartTime
        // Integer division truncates, so 2999 ms gives 2 seconds.
        val elapsedSec = elapsedMs / 1000
        return Signals(
            RequestStamp(
                requestNum = requestNum,
                sessionDuration = elapsedSec
            )
        )
    }
}
