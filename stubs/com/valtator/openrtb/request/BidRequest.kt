// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: the OpenRTB bid request of an auction: its impressions and the user (the user model is the app's copy in package request).
package com.valtator.openrtb.request

import request.User

class BidRequest(
    @JvmField var imp: Array<Impression> = emptyArray(),
    @JvmField var user: User? = null,
)
