package com.selmemex.ats.model

/**
 * The Virginia section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsVaData(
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
        IABGPP_USVA_VERSION_KEY("IABGPP_9_Version"),
        IABGPP_USVA_SHARING_NOTICE_KEY("IABGPP_9_SharingNotice"),
        IABGPP_USVA_SALE_OPT_OUT_NOTICE_KEY("IABGPP_9_SaleOptOutNotice"),
        IABGPP_USVA_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_9_TargetedAdvertisingOptOutNotice"),
        IABGPP_USVA_SALE_OPT_OUT_KEY("IABGPP_9_SaleOptOut"),
        IABGPP_USVA_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_9_TargetedAdvertisingOptOut"),
        IABGPP_USVA_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_9_SensitiveDataProcessing"),
        IABGPP_USVA_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_9_KnownChildSensitiveDataConsents"),
        IABGPP_USVA_MSPA_COVERED_TRANSACTION_KEY("IABGPP_9_MspaCoveredTransaction"),
        IABGPP_USVA_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_9_MspaOptOutOptionMode"),
        IABGPP_USVA_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_9_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
