package com.selmemex.ats.model

/**
 * FULL: every active filter is cached; PARTIAL: some are missing or outdated; ERROR: unknown.
 */
enum class BloomFilterSyncStatus {
    FULL,
    PARTIAL,
    ERROR,
}
