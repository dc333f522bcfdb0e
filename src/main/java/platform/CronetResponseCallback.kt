/*
 * Runs a Cronet request to the end and hands its HTTP status code to a waiting coroutine.
 * Redirects are followed, and each completed read asks for the next one until the body is drained.
 * The terminal callback then resumes the continuation with the status code, resumes it with an
 * exception, or cancels it.
 */
package platform

import kotlinx.coroutines.CancellableContinuation
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class CronetResponseCallback(private val continuation: CancellableContinuation<Int>) :
    UrlRequest.Callback() {

    /**
     * The buffer is allocated only once a response starts, and it is reused for every chunk of the
     * body.
     */
    private val readBuffer: ByteBuffer by lazy { ByteBuffer.allocateDirect(1024) }

    override fun onRedirectReceived(request: UrlRequest, info: UrlResponseInfo, newLocationUrl: String) {
        request.followRedirect()
    }

    override fun onResponseStarted(request: UrlRequest, info: UrlResponseInfo) {
        readBuffer.clear()
        request.read(readBuffer)
    }

    override fun onReadCompleted(request: UrlRequest, info: UrlResponseInfo, buffer: ByteBuffer) {
        // Clearing rewinds the buffer so the next read overwrites the previous chunk; the bytes
        // are never used and are only drained so the request can finish.
        buffer.clear()
        request.read(buffer)
    }

    override fun onSucceeded(request: UrlRequest, info: UrlResponseInfo) {
        // The check stops a continuation that was already cancelled or resumed from being resumed
        // again.
        if (continuation.isActive) {
            continuation.resume(info.httpStatusCode)
        }
    }

    override fun onFailed(request: UrlRequest, info: UrlResponseInfo?, error: CronetException) {
        if (continuation.isActive) {
            continuation.resumeWithException(error)
        }
    }

    override fun onCanceled(request: UrlRequest, info: UrlResponseInfo?) {
        if (continuation.isActive) {
            continuation.cancel(CancellationException())
        }
    }
}
