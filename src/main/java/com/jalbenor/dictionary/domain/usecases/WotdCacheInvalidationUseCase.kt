package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.data.db.dao.WotdDao
import com.jalbenor.dictionary.util.AppPreferences2

class WotdCacheInvalidationUseCase(
    private val preferenceManager: AppPreferences2,
    private val dao: WotdDao,
) {
    /**
     * Checks whether cached Wotd data has been invalidated (nuked)
     * and clears all cached data if so, resetting last known date to "never"
     */
    fun checkCacheInvalidation() {
        // 1 is the current template version
        if (1 > preferenceManager.getWotdLastTemplateVersion()) {
            // The version is written last, so if either earlier step throws, the check runs again
            // on the next call.
            dao.removeAll()
            preferenceManager.setWotdLastKnownDate(0)
            // This must match the 1 in the check above, or the cache would be cleared on every
            // call.
            preferenceManager.setWotdLastTemplateVersion(1)
        }
    }
}
