package com.selmemex.ats.model

/**
 * The Connecticut section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsCtData(
    val version: Int?,
    val sharingNotice: Int?,
    val saleOptOutNotice: Int?,
    val targetedAdvertisingOptOutNotice: Int?,
    val saleOptOut: Int?,
    val targetedAdvertisingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: List<Int>?,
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
        IABGPP_USCT_VERSION_KEY("IABGPP_12_Version"),
        IABGPP_USCT_SHARING_NOTICE_KEY("IABGPP_12_SharingNotice"),
        IABGPP_USCT_SALE_OPT_OUT_NOTICE_KEY("IABGPP_12_SaleOptOutNotice"),
        IABGPP_USCT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_12_TargetedAdvertisingOptOutNotice"),
        IABGPP_USCT_SALE_OPT_OUT_KEY("IABGPP_12_SaleOptOut"),
        IABGPP_USCT_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_12_TargetedAdvertisingOptOut"),
        IABGPP_USCT_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_12_SensitiveDataProcessing"),
        IABGPP_USCT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_12_KnownChildSensitiveDataConsents"),
        IABGPP_USCT_MSPA_COVERED_TRANSACTION_KEY("IABGPP_12_MspaCoveredTransaction"),
        IABGPP_USCT_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_12_MspaOptOutOptionMode"),
        IABGPP_USCT_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_12_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
