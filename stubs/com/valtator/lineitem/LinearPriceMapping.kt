// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: maps a bid price to the first price range that holds it; prices above the last range take its top.
package com.valtator.lineitem

import com.valtator.request.NimbusResponse

class LinearPriceMapping(vararg granularities: LinearPriceGranularity) : Mapping {

    private val granularities: List<LinearPriceGranularity> = granularities.sortedBy { it.min }

    override fun getTarget(bid: NimbusResponse.Bid): String? {
        val price = bid.bid_in_cents
        granularities.forEach { granularity ->
            granularity.getKeyword(price)?.let { return it }
        }
        val last = granularities.lastOrNull() ?: return null
        return if (price >= last.max) last.max.toString() else null
    }
}
