// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: an OpenRTB ad size.
package com.valtator.openrtb.request

class Format(@JvmField val w: Int, @JvmField val h: Int) {

    override fun equals(other: Any?) = other is Format && other.w == w && other.h == h

    override fun hashCode() = w * 31 + h

    override fun toString() = "${w}x${h}"

    companion object {
        @JvmField val BANNER_320_50 = Format(320, 50)
        @JvmField val LEADERBOARD = Format(728, 90)
        @JvmField val MREC = Format(300, 250)
    }
}
