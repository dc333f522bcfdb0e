// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: maps a bid to the line-item keyword sent to Ad Manager.
package com.valtator.lineitem

import com.valtator.request.NimbusResponse

interface Mapping {
    /** The keyword for the bid, or null when no line item covers its price. */
    fun getTarget(bid: NimbusResponse.Bid): String?
}
