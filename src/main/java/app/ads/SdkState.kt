package app.ads

/**
 * Shared mutable state: the global enable flag and a list of collected events.
 */
object SdkState {
    /**
     * Defaults to true; AdsSdk.isEnabled reads this directly.
     */
    var enabled: Boolean = true

    var events: MutableList<Any> = mutableListOf()
}
