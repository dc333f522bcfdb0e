/*
 * Compresses outgoing request bodies with gzip as an OkHttp interceptor. Any non-GET request
 * without a Content-Encoding header is rebuilt with that header set to gzip and its body wrapped
 * in GzipRequestBody. That wrapper streams the original body through a GzipSink only when OkHttp
 * writes the request.
 */
package app.winloss

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * A network interceptor that gzips the request body.
 */
class GzipRequestInterceptor(val jsonMediaType: MediaType) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var originalRequest = chain.request()
        // A request that already declares a Content-Encoding passes through unchanged, so its body
        // is not compressed a second time.
        if (originalRequest.header("Content-Encoding") == null && originalRequest.method() != "GET") {
            originalRequest = originalRequest.newBuilder().header("Content-Encoding", "gzip").method(originalRequest.method(), GzipRequestBody(originalRequest, this)).build()
        }
        return chain.proceed(originalRequest)
    }

    private class GzipRequestBody(private val request: Request, private val interceptor: GzipRequestInterceptor) : RequestBody() {
        override fun contentLength(): Long {
            // The compressed size isn't known until the body is written, so -1 reports the length
            // as unknown.
            return -1
        }

        override fun contentType() = request.body()?.contentType() ?: interceptor.jsonMediaType

        @Throws(IOException::class)
        override fun writeTo(sink: BufferedSink) {
            Okio.buffer(GzipSink(sink)).use { gzipSink -> request.body()?.writeTo(gzipSink) }
        }
    }
}
