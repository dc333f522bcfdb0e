/*
 * Bridges the Nimbus request listener to a coroutine: a bid response prices the Ad Manager request
 * builder with the given mapping and completes the deferred, which resumes the code awaiting it.
 * Errors are only logged, and only onAdResponse completes the deferred.
 */
package com.jalbenor.dictionary.activity.ads

import com.valtator.NimbusError
import com.valtator.google.applyDynamicPrice
import com.valtator.lineitem.Mapping
import com.valtator.request.NimbusResponse
import com.valtator.request.RequestManager
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import timber.log.Timber
import kotlinx.coroutines.CompletableDeferred

class NimbusResponseCallback(val deferred: CompletableDeferred<AdManagerAdRequest.Builder>, val builder: AdManagerAdRequest.Builder, val bidConfig: Mapping) :
    RequestManager.Listener {

    override fun onAdResponse(nimbusResponse: NimbusResponse) {
        Timber.tag("[NIMBUS]").d("Received Nimbus response")
        val adBuilder = builder.applyDynamicPrice(nimbusResponse, bidConfig)
        deferred.complete(adBuilder)
    }

    override fun onError(error: NimbusError) {
        Timber.tag("[NIMBUS]").d("Received Nimbus response with error $error")
    }
}
