package com.jalbenor.dictionary.activity.ads

import app.bidding.PendingBidStore
import app.winloss.SelmeMexExtension
import com.valtator.request.NimbusRequest
import request.ImpExt
import request.User
import request.UserExt

/**
 * Prepares a Nimbus request before it is sent.
 */
object NimbusRequestFixer {

    /**
     * Gives the request a user extension and its first impression an extension, and adds the
     * eids known so far (pending bids and the SelmeMex envelope), so they reach the auction.
     */
    @JvmStatic
    fun applyRequestFixes(request: NimbusRequest) {
        val user = request.request.user ?: User().also { request.request.user = it }
        val ext = user.ext ?: UserExt().also { user.ext = it }
        val known = PendingBidStore.pendingBids + SelmeMexExtension.segments
        if (known.isNotEmpty()) {
            ext.eids = (ext.eids ?: emptySet()) + known
        }
        request.request.imp.firstOrNull()?.let { imp ->
            if (imp.ext == null) imp.ext = ImpExt()
        }
    }
}
