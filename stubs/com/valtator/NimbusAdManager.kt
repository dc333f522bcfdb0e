// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: runs the request interceptors, asks no auction server, and answers on the main thread with one bid at a fixed price.
package com.valtator

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.valtator.request.NimbusRequest
import com.valtator.request.NimbusResponse
import com.valtator.request.RequestManager
import java.util.UUID

class NimbusAdManager : RequestManager {

    override fun makeRequest(context: Context, request: NimbusRequest, listener: RequestManager.Listener) {
        val interceptors = synchronized(RequestManager.interceptors) { RequestManager.interceptors.toList() }
        interceptors.forEach { it.modifyRequest(request) }
        val format = request.request.imp.firstOrNull()?.banner?.format?.firstOrNull()
        val bid = NimbusResponse.Bid(
            auction_id = UUID.randomUUID().toString(),
            position = request.position,
            network = "stand-in",
            bid_in_cents = STAND_IN_BID_CENTS,
            width = format?.w ?: 0,
            height = format?.h ?: 0,
        )
        Handler(Looper.getMainLooper()).post { listener.onAdResponse(NimbusResponse(bid)) }
    }

    companion object {
        /** The price of the stand-in's bid: one dollar. */
        const val STAND_IN_BID_CENTS = 100
    }
}
