package com.jalbenor.dictionary.activity.ads

import com.valtator.request.c_2
import com.valtator.request.e_2
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import jk.a_2
import kotlinx.coroutines.CompletableDeferred
import y2.d_2

/**
 * Hands the Nimbus response to the coroutine waiting in getAdRequest by completing the deferred
 * with the adjusted builder.
 */
class NimbusResponseCallback(val deferred: CompletableDeferred<AdManagerAdRequest.Builder>, val builder: AdManagerAdRequest.Builder, val bidConfig: a3.e_2) :
    e_2.d_2 {

    override fun onAdResponse(nimbusResponse: c_2) {
        a_2.i("[NIMBUS]").a("Received Nimbus response")
        val adBuilder = a3.b_2.a(builder, nimbusResponse, bidConfig)
        deferred.complete(adBuilder)
    }

    override fun onError(error: d_2) {
        a_2.i("[NIMBUS]").a("Received Nimbus response with error $error")
    }
}
