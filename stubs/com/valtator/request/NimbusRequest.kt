// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: an auction request for one placement, built for a banner or an interstitial.
package com.valtator.request

import com.valtator.openrtb.request.Banner
import com.valtator.openrtb.request.BidRequest
import com.valtator.openrtb.request.Format
import com.valtator.openrtb.request.Impression
import com.valtator.openrtb.request.Video

class NimbusRequest(@JvmField val position: String, @JvmField val request: BidRequest) {

    fun interface Interceptor {
        fun modifyRequest(request: NimbusRequest)
    }

    companion object {
        @JvmStatic
        fun forBannerAd(position: String, format: Format, adPosition: Byte): NimbusRequest =
            NimbusRequest(position, BidRequest(imp = arrayOf(Impression(
                banner = Banner(w = format.w, h = format.h, format = arrayOf(format), pos = adPosition),
            ))))

        @JvmStatic
        fun forInterstitialAd(position: String): NimbusRequest =
            NimbusRequest(position, BidRequest(imp = arrayOf(Impression(
                banner = Banner(w = 320, h = 480, format = arrayOf(Format(320, 480), Format(480, 320)), pos = 7),
                video = Video(w = 320, h = 480),
                instl = 1,
            ))))
    }
}
