// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: one OpenRTB impression with its banner and video parts (the extension model is the app's copy in package request).
package com.valtator.openrtb.request

import request.ImpExt

class Impression(
    @JvmField var banner: Banner? = null,
    @JvmField var video: Video? = null,
    @JvmField var instl: Byte = 0,
    @JvmField var ext: ImpExt? = ImpExt(),
)
