// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: the auction client interface, its listener and the request interceptors.
package com.valtator.request

import android.content.Context
import com.valtator.NimbusError

interface RequestManager {

    fun makeRequest(context: Context, request: NimbusRequest, listener: Listener)

    interface Listener {
        fun onAdResponse(nimbusResponse: NimbusResponse)

        fun onError(error: NimbusError)
    }

    companion object {
        /** Called on every request before it is sent. */
        @JvmField
        val interceptors: MutableSet<NimbusRequest.Interceptor> = mutableSetOf()
    }
}
