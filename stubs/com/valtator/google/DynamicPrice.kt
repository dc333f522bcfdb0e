// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: adds the bid's line-item keys to an Ad Manager request.
package com.valtator.google

import com.valtator.lineitem.Mapping
import com.valtator.request.NimbusResponse
import com.google.android.gms.ads.admanager.AdManagerAdRequest

fun AdManagerAdRequest.Builder.applyDynamicPrice(
    response: NimbusResponse,
    mapping: Mapping,
): AdManagerAdRequest.Builder = apply {
    val bid = response.bid
    addCustomTargeting("na_id", bid.auction_id)
    mapping.getTarget(bid)?.let { addCustomTargeting("na_bid", it) }
    if (bid.width > 0 && bid.height > 0) addCustomTargeting("na_size", "${bid.width}x${bid.height}")
    addCustomTargeting("na_network", bid.network)
}
