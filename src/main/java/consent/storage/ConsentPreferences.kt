/*
 * Reads consent values that other code has written to one SharedPreferences store, and keeps two
 * configuration dates in a second, optional store. All IAB strings and US state sections are read
 * from defaultPrefs. The config date setters and getters and removeKey touch only secondaryPrefs,
 * and they do nothing or return null when it is absent. Each state getter builds its data object
 * field by field through the private getInt and getString helpers, which turn missing keys into
 * null and underscore-joined strings into integer lists. No call order is needed; the trailing
 * one-line functions forward to the getters under other names.
 */
package consent.storage

import android.content.SharedPreferences
import app.consent.Constants
import com.selmemex.ats.model.UsCaData
import com.selmemex.ats.model.UsCoData
import com.selmemex.ats.model.UsCtData
import com.selmemex.ats.model.UsNationalData
import com.selmemex.ats.model.UsUtData
import com.selmemex.ats.model.UsVaData

/**
 * Holds two stores: defaultPrefs, which this class only reads, and secondaryPrefs, which may be
 * null and takes every write; with no secondary store the setters silently drop their values.
 */
class ConsentPreferences(
    private val defaultPrefs: SharedPreferences,
    private val secondaryPrefs: SharedPreferences?
) {
    /**
     * Looks only in defaultPrefs, so a key written through setConfigLastModified or
     * setAppIdDateChecked, which both go to secondaryPrefs, is not seen here.
     */
    fun hasKey(key: String): Boolean {
        return defaultPrefs.contains(key)
    }

    /**
     * Acts on secondaryPrefs, not the store hasKey checks, and does nothing when that store is
     * null. apply() updates the in-memory map at once and writes to disk in the background.
     */
    fun removeKey(key: String) {
        secondaryPrefs?.edit()?.remove(key)?.apply()
    }

    /**
     * The date text is stored as given, without parsing, and reads back unchanged from
     * getConfigLastModified; with a null secondaryPrefs it is never stored.
     */
    fun setConfigLastModified(date: String) {
        putString(
            secondaryPrefs, Constants.ConfigKey.CONFIG_LAST_MODIFIED_KEY.keyName,
            date
        )
    }

    /**
     * Returns null both when the key was never set and when secondaryPrefs is null, so callers
     * cannot tell those cases apart.
     */
    fun getConfigLastModified(): String? {
        return getString(
            secondaryPrefs,
            Constants.ConfigKey.CONFIG_LAST_MODIFIED_KEY.keyName
        )
    }

    /**
     * Returns the raw stored string, or null if the key is absent; SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    fun getIabCcpaString(): String? {
        return getString(defaultPrefs, Constants.IabStorageKey.IAB_CCPA_KEY.keyName)
    }

    fun getIabGppString(): String? {
        return getString(defaultPrefs, Constants.IabStorageKey.IABGPP_STRING_KEY.keyName)
    }

    /**
     * Pairs with getAppIdDateChecked and, through it, getConfigurationTimestamp; all three use
     * secondaryPrefs.
     */
    fun setAppIdDateChecked(appIdTime: String) {
        putString(
            secondaryPrefs,
            Constants.ConfigKey.APP_ID_DATE_CHECKED_KEY.keyName,
            appIdTime
        )
    }

    /**
     * Returns whatever setAppIdDateChecked last wrote; getConfigurationTimestamp returns this same
     * string.
     */
    fun getAppIdDateChecked(): String? {
        return getString(
            secondaryPrefs,
            Constants.ConfigKey.APP_ID_DATE_CHECKED_KEY.keyName
        )
    }

    /**
     * Returned as stored, with no splitting or decoding done here, unlike the underscore lists in
     * the state getters below.
     */
    fun getTcfPurposeConsents(): String? {
        return getString(
            defaultPrefs,
            Constants.IabStorageKey.IABTCF_PURPOSE_CONSENTS_KEY.keyName
        )
    }

    fun getTcfTcString(): String? {
        return getString(defaultPrefs, Constants.IabStorageKey.IABTCF_TC_STRING_KEY.keyName)
    }

    /**
     * Arguments are positional, so their order must match UsCaData's constructor. Each integer
     * field is null when its key is absent, so with no California keys stored the result is an
     * object with every field null, not null itself. The two list fields hold underscore-joined
     * integers: a stored "1_0_2" becomes [1, 0, 2], and a piece that is not an integer makes toInt
     * throw NumberFormatException.
     */
    fun getUsCaData(): UsCaData {
        return UsCaData(
            getInt(defaultPrefs, UsCaData.IabKeys.IABGPP_USCA_VERSION_KEY.keyName),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_SHARING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_SENSITIVE_DATA_LIMITED_USE_NOTICE_KEY.keyName
            ),
            getInt(defaultPrefs, UsCaData.IabKeys.IABGPP_USCA_SALE_OPT_OUT_KEY.keyName),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_SHARING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getString(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_PERSONAL_DATA_CONSENTS_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCaData.IabKeys.IABGPP_USCA_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * Same pattern as getUsCaData, but only sensitive data processing is read as a list; the known
     * child consent value is a single nullable integer here, and there is no personal data consent
     * field.
     */
    fun getUsCoData(): UsCoData {
        return UsCoData(
            getInt(defaultPrefs, UsCoData.IabKeys.IABGPP_USCO_VERSION_KEY.keyName),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_SHARING_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_SALE_OPT_OUT_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_TARGETED_ADVERTISING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCoData.IabKeys.IABGPP_USCO_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * Like getUsCaData, both the sensitive data processing and the known child consent fields are
     * underscore-split lists; the other nine fields are nullable integers read with getInt.
     */
    fun getUsCtData(): UsCtData {
        return UsCtData(
            getInt(defaultPrefs, UsCtData.IabKeys.IABGPP_USCT_VERSION_KEY.keyName),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_SHARING_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_SALE_OPT_OUT_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_TARGETED_ADVERTISING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getString(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsCtData.IabKeys.IABGPP_USCT_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * The widest section: sixteen values, fourteen nullable integers and two underscore-split
     * lists, passed in this order. It is the only reader that includes both a sharing opt-out
     * notice and a sensitive data limit-use notice.
     */
    fun getUsNationalData(): UsNationalData {
        return UsNationalData(
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_VERSION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SHARING_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SHARING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SENSITIVE_DATA_LIMIT_USE_NOTICE.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SALE_OPT_OUT_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SHARING_OPT_OUT_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getString(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_PERSONAL_DATA_CONSENTS_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsNationalData.IabKeys.IABGPP_USNAT_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * Twelve values with one list, sensitive data processing. Unlike the Colorado and Virginia
     * readers it also reads a sensitive data processing opt-out notice, placed fifth, before the
     * sale opt-out.
     */
    fun getUsUtData(): UsUtData {
        return UsUtData(
            getInt(defaultPrefs, UsUtData.IabKeys.IABGPP_USUT_VERSION_KEY.keyName),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_SHARING_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_SENSITIVE_DATA_PROCESSING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(defaultPrefs, UsUtData.IabKeys.IABGPP_USUT_SALE_OPT_OUT_KEY.keyName),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_TARGETED_ADVERTISING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsUtData.IabKeys.IABGPP_USUT_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * Same shape as getUsCoData: eleven values, with sensitive data processing as the only list
     * and known child consent as a single integer.
     */
    fun getUsVaData(): UsVaData {
        return UsVaData(
            getInt(defaultPrefs, UsVaData.IabKeys.IABGPP_USVA_VERSION_KEY.keyName),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_SHARING_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_SALE_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY.keyName
            ),
            getInt(defaultPrefs, UsVaData.IabKeys.IABGPP_USVA_SALE_OPT_OUT_KEY.keyName),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_TARGETED_ADVERTISING_OPT_OUT_KEY.keyName
            ),
            getString(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_SENSITIVE_DATA_PROCESSING_KEY.keyName
            )?.split("_")?.map { it.toInt() },
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_MSPA_COVERED_TRANSACTION_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_MSPA_OPT_OUT_OPTION_MODE_KEY.keyName
            ),
            getInt(
                defaultPrefs,
                UsVaData.IabKeys.IABGPP_USVA_MSPA_SERVICE_PROVIDER_MODE_KEY.keyName
            )
        )
    }

    /**
     * Read from defaultPrefs like the other TCF values, and null when nothing was ever written
     * under the key.
     */
    fun getTcfVendorConsents(): String? {
        return getString(
            defaultPrefs,
            Constants.IabStorageKey.IABTCF_VENDOR_CONSENTS_KEY.keyName
        )
    }

    /**
     * With a null store the ?. call yields null instead of throwing, which is how the
     * secondaryPrefs readers return null when that store is missing.
     */
    private fun getString(prefs: SharedPreferences?, key: String): String? {
        return prefs?.getString(key, null)
    }

    // Null when the key is absent, so a missing value is not confused with a stored one.
    private fun getInt(prefs: SharedPreferences?, key: String): Int? {
        // The contains check runs first, so the -1 fallback is not reached for a missing key,
        // while an integer actually stored as -1 still comes back as -1. A value stored under the
        // key as another type makes getInt throw ClassCastException.
        return if (prefs?.contains(key) == true) prefs.getInt(key, -1) else null
    }

    /**
     * SharedPreferences treats a null value as a removal, so passing null here would delete the
     * entry; the public setters only pass non-null strings.
     */
    private fun putString(prefs: SharedPreferences?, key: String, value: String?) {
        prefs?.edit()?.putString(key, value)?.apply()
    }

    /*
     * The names the SDK core reads these values under.
     */

    fun getUsPrivacyString(): String? = getIabCcpaString()

    /**
     * Forwards to getTcfPurposeConsents unchanged, so both names always return the same stored
     * string.
     */
    fun getPurposeConsents(): String? = getTcfPurposeConsents()

    /**
     * Forwards to getTcfVendorConsents, reading the same defaultPrefs key.
     */
    fun getVendorConsents(): String? = getTcfVendorConsents()

    /**
     * Forwards to getIabGppString, so the whole GPP string comes from defaultPrefs, read
     * separately from the per-state sections parsed above.
     */
    fun getGppString(): String? = getIabGppString()

    /** When the configuration was last downloaded, as epoch milliseconds in text. */
    fun getConfigurationTimestamp(): String? = getAppIdDateChecked()
}
