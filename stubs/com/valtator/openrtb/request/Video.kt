// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: the video part of an impression.
package com.valtator.openrtb.request

class Video(
    @JvmField var w: Int,
    @JvmField var h: Int,
)
