// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: the banner part of an impression.
package com.valtator.openrtb.request

class Banner(
    @JvmField var w: Int,
    @JvmField var h: Int,
    @JvmField var format: Array<Format>? = null,
    @JvmField var pos: Byte = 0,
)
