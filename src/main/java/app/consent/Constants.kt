/*
 * Groups fixed values shared across the consent code: IAB storage key names, HTTP status codes,
 * config key names and two durations in milliseconds.
 */
package app.consent

import java.util.concurrent.TimeUnit

internal object Constants {
    /** The object itself, for callers that ask for the instance. */
    val instance: Constants
        get() = this


    val flags = charArrayOf('Y', 'N', '-')

    /**
     * 15 days, that is 1,296,000,000 ms.
     */
    val configTtl = TimeUnit.DAYS.toMillis(15)

    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    val timeout = TimeUnit.MINUTES.toMillis(30)

    /**
     * Holds four of the five storage key names, leaving out the TC string key.
     */
    val keys = listOf(
        IabStorageKey.IAB_CCPA_KEY.keyName,
        IabStorageKey.IABTCF_PURPOSE_CONSENTS_KEY.keyName,
        IabStorageKey.IABTCF_VENDOR_CONSENTS_KEY.keyName,
        IabStorageKey.IABGPP_STRING_KEY.keyName
    )

    enum class IabStorageKey(val keyName: String) {
        IAB_CCPA_KEY("IABUSPrivacy_String"),
        IABTCF_TC_STRING_KEY("IABTCF_TCString"),
        IABTCF_VENDOR_CONSENTS_KEY("IABTCF_VendorConsents"),
        IABTCF_PURPOSE_CONSENTS_KEY("IABTCF_PurposeConsents"),
        IABGPP_STRING_KEY("IABGPP_HDR_GppString");
    }

    /**
     * Each entry carries its numeric code, so OK.code is 200.
     */
    enum class HttpStatus(val code: Int) {
        OK(200),
        NO_CONTENT(204),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        PAYMENT_REQUIRED(402),
        FORBIDDEN(403),
        NOT_FOUND(404);
    }

    enum class ConfigKey(val keyName: String) {
        CONFIG_LAST_MODIFIED_KEY("ConfigLastModified"),
        APP_ID_DATE_CHECKED_KEY("AppIdChecked");
    }
}
