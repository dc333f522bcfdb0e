package com.jalbenor.dictionary.activity.ads

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base for ad loaders: subclasses implement load; the hooks default to no targeting, no data, no
 * skip, no retry.
 */
internal abstract class AbstractAdLoader {

    private var flag = AtomicBoolean(false)

    internal abstract fun load()

    protected open fun getTargeting(): Map<String, String> {
        return emptyMap()
    }

    protected open fun getData(): Any? {
        return null
    }

    protected open fun shouldSkip(): Boolean {
        return false
    }

    protected open fun shouldRetry(): Boolean {
        return false
    }

    fun isFlagSet(): Boolean {
        return flag.get()
    }

    fun getFlag(): AtomicBoolean = flag

}
