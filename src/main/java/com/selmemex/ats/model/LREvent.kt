package com.selmemex.ats.model

/**
 * Lifecycle events the SDK reports to its listeners.
 */
enum class LREvent {
    LOADING,
    READY,
    RESET,
    SHOULD_SYNCHRONIZE,
    SYNC_FULL,
    SYNC_PARTIAL,
    SYNC_ERROR,
}
