package app.winloss

import java.io.IOException
import mk.b0_2
import mk.c0_2
import mk.d0_2
import mk.w_2
import mk.x_2
import zk.c_2
import zk.j_2
import zk.n_2

/**
 * A network interceptor that gzips the request body.
 */
class GzipRequestInterceptor(val jsonMediaType: x_2) : w_2 {
    @Throws(IOException::class)
    override fun intercept(chain: w_2.a_2): d0_2 {
        var originalRequest = chain.e()
        // Requests that already declare an encoding, or use GET, pass through unchanged, so
        // nothing is compressed twice.
        if (originalRequest.d("Content-Encoding") == null && originalRequest.g() != "GET") {
            originalRequest = originalRequest.h().f("Content-Encoding", "gzip").h(originalRequest.g(), GzipRequestBody(originalRequest, this)).b()
        }
        return chain.a(originalRequest)
    }

    private class GzipRequestBody(private val request: b0_2, private val interceptor: GzipRequestInterceptor) : c0_2() {
        override fun a(): Long {
            // The compressed size is not known before writing, so no fixed length is reported.
            return -1
        }

        override fun b() = request.a()?.b() ?: interceptor.jsonMediaType

        @Throws(IOException::class)
        override fun h(sink: c_2) {
            n_2.a(j_2(sink)).use { gzipSink -> request.a()?.h(gzipSink) }
        }
    }
}
