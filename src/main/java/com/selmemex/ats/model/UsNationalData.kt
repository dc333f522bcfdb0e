package com.selmemex.ats.model

/**
 * The US National section of the user's IAB GPP consent, as the CMP stores it field by field in the
 * shared preferences. In opt-out fields 1 means opted out and 2 means did not opt out.
 */
data class UsNationalData(
    val version: Int?,
    val sharingNotice: Int?,
    val saleOptOutNotice: Int?,
    val sharingOptOutNotice: Int?,
    val targetedAdvertisingOptOutNotice: Int?,
    val sensitiveDataProcessingOptOutNotice: Int?,
    val sensitiveDataLimitUseNotice: Int?,
    val saleOptOut: Int?,
    val sharingOptOut: Int?,
    val targetedAdvertisingOptOut: Int?,
    val sensitiveDataProcessing: List<Int>?,
    val knownChildSensitiveDataConsents: List<Int>?,
    val personalDataConsents: Int?,
    val mspaCoveredTransaction: Int?,
    val mspaOptOutOptionMode: Int?,
    val mspaServiceProviderMode: Int?,
) {
    /**
     * Consent is present unless the user opted out of the sale, sharing or targeted advertising
     * of their data.
     */
    fun hasConsent(): Boolean = listOf(saleOptOut, sharingOptOut, targetedAdvertisingOptOut).none { it == OPTED_OUT }

    enum class IabKeys(val keyName: String) {
        IABGPP_USNAT_VERSION_KEY("IABGPP_7_Version"),
        IABGPP_USNAT_SHARING_NOTICE_KEY("IABGPP_7_SharingNotice"),
        IABGPP_USNAT_SALE_OPT_OUT_NOTICE_KEY("IABGPP_7_SaleOptOutNotice"),
        IABGPP_USNAT_SHARING_OPT_OUT_NOTICE_KEY("IABGPP_7_SharingOptOutNotice"),
        IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_NOTICE_KEY("IABGPP_7_TargetedAdvertisingOptOutNotice"),
        IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_OPT_OUT_NOTICE_KEY("IABGPP_7_SensitiveDataProcessingOptOutNotice"),
        IABGPP_USNAT_SENSITIVE_DATA_LIMIT_USE_NOTICE("IABGPP_7_SensitiveDataLimitUseNotice"),
        IABGPP_USNAT_SALE_OPT_OUT_KEY("IABGPP_7_SaleOptOut"),
        IABGPP_USNAT_SHARING_OPT_OUT_KEY("IABGPP_7_SharingOptOut"),
        IABGPP_USNAT_TARGETED_ADVERTISING_OPT_OUT_KEY("IABGPP_7_TargetedAdvertisingOptOut"),
        IABGPP_USNAT_SENSITIVE_DATA_PROCESSING_KEY("IABGPP_7_SensitiveDataProcessing"),
        IABGPP_USNAT_KNOWN_CHILD_SENSITIVE_DATA_CONSENTS_KEY("IABGPP_7_KnownChildSensitiveDataConsents"),
        IABGPP_USNAT_PERSONAL_DATA_CONSENTS_KEY("IABGPP_7_PersonalDataConsents"),
        IABGPP_USNAT_MSPA_COVERED_TRANSACTION_KEY("IABGPP_7_MspaCoveredTransaction"),
        IABGPP_USNAT_MSPA_OPT_OUT_OPTION_MODE_KEY("IABGPP_7_MspaOptOutOptionMode"),
        IABGPP_USNAT_MSPA_SERVICE_PROVIDER_MODE_KEY("IABGPP_7_MspaServiceProviderMode"),
    }

    companion object {
        private const val OPTED_OUT = 1
    }
}
