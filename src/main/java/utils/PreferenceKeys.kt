package utils

import app.consent.Constants

/**
 * The shared-preference keys the SDK reads (the consent strings the CMP writes) and writes (its
 * own bookkeeping, removed on reset).
 */
object PreferenceKeys {

    enum class ConsentKey(val keyName: String) {
        IAB_CCPA_KEY(Constants.IabStorageKey.IAB_CCPA_KEY.keyName),
        IABTCF_VENDOR_CONSENTS_KEY(Constants.IabStorageKey.IABTCF_VENDOR_CONSENTS_KEY.keyName),
        IABTCF_PURPOSE_CONSENTS_KEY(Constants.IabStorageKey.IABTCF_PURPOSE_CONSENTS_KEY.keyName),
        IABGPP_STRING_KEY(Constants.IabStorageKey.IABGPP_STRING_KEY.keyName),
    }

    enum class StoredKey(val keyName: String) {
        CONFIG_LAST_MODIFIED_KEY(Constants.ConfigKey.CONFIG_LAST_MODIFIED_KEY.keyName),
        APP_ID_DATE_CHECKED_KEY(Constants.ConfigKey.APP_ID_DATE_CHECKED_KEY.keyName),
    }

    /** The keys whose change may change the user's consent. */
    fun consentKeys(): List<String> = ConsentKey.values().map { it.keyName }
}
