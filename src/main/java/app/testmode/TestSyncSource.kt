/*
 * Reuses ConfigurationProvider with the given client, storage and preferences, but its
 * modification check always returns false without consulting any of them.
 */
package app.testmode

import ats.ConfigurationProvider
import app.config.storage.ConfigurationStorage
import ats.network.AtsApiClient
import consent.storage.ConsentPreferences

class TestSyncSource(
    retrofitClient: AtsApiClient,
    configStorage: ConfigurationStorage?,
    consentPrefs: ConsentPreferences?
) : ConfigurationProvider(retrofitClient, configStorage, consentPrefs) {
    override suspend fun checkConfigurationModified() = false
}
