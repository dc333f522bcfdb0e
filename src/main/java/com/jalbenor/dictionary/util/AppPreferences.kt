package com.jalbenor.dictionary.util

/**
 * The preferences that screens and use cases reach without a context. [AppPreferences2] is the
 * full store and extends this; a plain instance reads and writes the same store, made at
 * application start.
 */
open class AppPreferences {

    private val store: AppPreferences2?
        get() = AppPreferences2.instance

    /** When the flexible in-app update was last offered (epoch millis, 0 for never). */
    open var lastFlexibleUpdateShown: Long
        get() = store?.lastFlexibleUpdateShown ?: 0L
        set(value) {
            store?.lastFlexibleUpdateShown = value
        }
}
