package com.selmemex.ats.model

/**
 * The Colorado section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsCoData(
    val version: Int?,
    val sharingNotice: Int?,
    val saleOptOutNotice: Int?,
    val targetedAdvertisingOptOutNotice: Int?,
    val saleOptOut: Int?,
    val targetedAdvertisingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: Int?,
    val mspaCoveredTransaction: Int?,
    val mspaOptOutOptionMode: Int?,
    val mspaServiceProviderMode: Int?,
) {
    /**
     * Consent is present unless the user opted out of the sale, sharing or targeted advertising
     * of their data.
     */
    fun hasConsent(): Boolean = listOf(saleOptOut, targetedAdvertisingOptOut).none { it == OPTED_OUT }

    enum class IabKeys(val keyName: String) {
        IABGPP_USCO_VERSION_KEY("IABGPP_10_Version"),
        IABGPP_USCO_SHARING_NOTICE_KEY("IABGPP_10_SharingNotice"),
        IABGPP_USCO_SALE_OPT_OUT_NOTICE_KEY("IABGPP_10_SaleOptOutNotice"),
        IABGPP_USCO_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_10_TargetedAdvertisingOptOutNotice"),
        IABGPP_USCO_SALE_OPT_OUT_KEY("IABGPP_10_SaleOptOut"),
        IABGPP_USCO_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_10_TargetedAdvertisingOptOut"),
        IABGPP_USCO_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_10_SensitiveDataProcessing"),
        IABGPP_USCO_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_10_KnownChildSensitiveDataConsents"),
        IABGPP_USCO_MSPA_COVERED_TRANSACTION_KEY("IABGPP_10_MspaCoveredTransaction"),
        IABGPP_USCO_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_10_MspaOptOutOptionMode"),
        IABGPP_USCO_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_10_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
