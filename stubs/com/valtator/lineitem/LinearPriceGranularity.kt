// Stand-in for the Nimbus ad SDK (vendor root renamed com.valtator), which the registry does not serve: one price range in cents, cut into steps of equal size.
package com.valtator.lineitem

class LinearPriceGranularity(@JvmField val min: Int, @JvmField val max: Int, @JvmField val step: Int = 20) {

    /** The price rounded down to its step, or null when it is outside [min, max). */
    fun getKeyword(priceInCents: Int): String? {
        if (priceInCents < min || priceInCents >= max || step <= 0) return null
        return (min + (priceInCents - min) / step * step).toString()
    }
}
