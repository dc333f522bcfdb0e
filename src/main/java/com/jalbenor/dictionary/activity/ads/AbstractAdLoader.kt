package com.jalbenor.dictionary.activity.ads

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base for ad loaders: subclasses implement load; the hooks default to no targeting, no data, no
 * skip, no retry.
 */
abstract class AbstractAdLoader {

    private var flag = AtomicBoolean(false)

    internal abstract fun load()

    open fun getTargeting(): Map<String, String> {
        return emptyMap()
    }

    open fun getData(): Any? {
        return null
    }

    open fun shouldSkip(): Boolean {
        return false
    }

    open fun shouldRetry(): Boolean {
        return false
    }

    fun isFlagSet(): Boolean {
        return flag.get()
    }

    fun getFlag(): AtomicBoolean = flag

    /** Ads may load: the flag is set once load has run. */
    fun isReady(): Boolean = isFlagSet()

    /** Banners take their demand from Prebid rather than Nimbus. */
    fun isPrebidEnabled(): Boolean = shouldSkip()

}
