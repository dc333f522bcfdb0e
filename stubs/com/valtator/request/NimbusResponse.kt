// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: the winning bid of an auction.
package com.valtator.request

class NimbusResponse(@JvmField val bid: Bid) {

    class Bid(
        @JvmField val auction_id: String,
        @JvmField val position: String,
        @JvmField val network: String,
        @JvmField val bid_in_cents: Int,
        @JvmField val width: Int = 0,
        @JvmField val height: Int = 0,
        @JvmField val win_response: String? = null,
        @JvmField val loss_response: String? = null,
    )
}
