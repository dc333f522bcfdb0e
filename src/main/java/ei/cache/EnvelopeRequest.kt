/*
 * Sends envelope requests to the ATS API and turns the responses into an Envelope. fetchEnvelope
 * gathers the non-empty hashes into an ordered map for createEnvelope, and generateEnvelope
 * forwards to refreshEnvelope. Both of those first update the shared ConsentRecord for the rule
 * and geolocation, then send its rule code, consent string and GPP strings. An HTTP error or a
 * thrown exception is logged and gives null, as does a response with no usable envelope.
 */
package ei.cache

import app.consent.ConsentRecord
import ats.ConfigurationProvider
import ats.network.AtsApiClient
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.EnvelopeResponse
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.LegalRule
import utils.LoggingHandler

/**
 * Fetches and refreshes envelopes from the ATS API, sending the user's consent string for the
 * legal rule in force.
 */
open class EnvelopeRequest(
    private val retrofitClient: AtsApiClient,
    private val configurationProvider: ConfigurationProvider?,
    private val consentRecord: ConsentRecord?,
) {

    /**
     * Fetches an envelope for up to four hashed identifiers of one identity type (4 email, 11
     * phone, 15 custom id). Extra entries go to the query as they are.
     */
    suspend fun fetchEnvelope(
        sha1: String?,
        sha256: String?,
        md5: String?,
        customId: String?,
        identityType: Int,
        rule: LegalRule?,
        geolocation: Geolocation?,
        applicationType: Int,
        origin: String?,
        extra: Map<String, Any> = emptyMap(),
    ): Envelope? {
        // Insertion order matters: createEnvelope sends the hash values as the first to fourth
        // identifiers in this order. Null or empty strings are skipped, so with only sha256 and
        // md5, sha256 becomes the first identifier.
        val identifiers = LinkedHashMap<String, Any>()
        sha1?.takeIf { it.isNotEmpty() }?.let { identifiers[SHA1] = it }
        sha256?.takeIf { it.isNotEmpty() }?.let { identifiers[SHA256] = it }
        md5?.takeIf { it.isNotEmpty() }?.let { identifiers[MD5] = it }
        customId?.takeIf { it.isNotEmpty() }?.let { identifiers[CUSTOM_ID] = it }
        identifiers.putAll(extra)
        return createEnvelope(null, origin, null, null, identityType, rule, geolocation, applicationType, null, identifiers)
    }

    /**
     * Refreshes a known envelope.
     */
    suspend fun generateEnvelope(
        envelope: Envelope?,
        rule: LegalRule?,
        geolocation: Geolocation?,
        applicationType: Int,
        origin: String?,
    ): Envelope? = refreshEnvelope(envelope, rule, geolocation, applicationType, origin)

    open suspend fun createEnvelope(
        configId: String?,
        domain: String?,
        transparencyVersion: String?,
        acVersion: String?,
        tcfVersion: Int,
        legalRule: LegalRule?,
        geolocation: Geolocation?,
        policyVersion: Int,
        timestamp: String?,
        identifiers: Map<String, Any>?,
    ): Envelope? {
        val all = identifiers.orEmpty()
        // Only the values under the four hash keys count as identifiers, turned into text in the
        // map's order; every other entry travels on as extra query data.
        val values = all.filterKeys { it in HASH_KEYS }.values.map { it.toString() }
        val extra = all.filterKeys { it !in HASH_KEYS }
        // Runs before the request so the consent fields read below match the current rule and
        // geolocation.
        updateConsent(legalRule, geolocation)
        return try {
            // A later identifier gets its type value only when it is present, so with two
            // identifiers the third and fourth slots and their types are all null. A configId that
            // is not a number is sent as null.
            val response = retrofitClient.envelopeService.fetchEnvelope(
                configId?.toIntOrNull(),
                tcfVersion, values.getOrNull(0),
                values.getOrNull(1)?.let { tcfVersion }, values.getOrNull(1),
                values.getOrNull(2)?.let { tcfVersion }, values.getOrNull(2),
                values.getOrNull(3)?.let { tcfVersion }, values.getOrNull(3),
                consentRecord?.ruleCode, consentRecord?.consentString,
                consentRecord?.gppSectionId, consentRecord?.gppString,
                policyVersion, domain, extra,
            )
            if (response.isSuccessful) response.body()?.toEnvelope() else {
                LoggingHandler.logWarning(this, "Envelope request failed with code ${response.code()}.")
                null
            }
        } catch (e: Exception) {
            LoggingHandler.logWarning(this, "Envelope request failed. ${e.message}")
            null
        }
    }

    open suspend fun refreshEnvelope(
        envelope: Envelope?,
        legalRule: LegalRule?,
        geolocation: Geolocation?,
        policyVersion: Int,
        timestamp: String?,
    ): Envelope? {
        // Without a stored envelope value there is nothing to refresh, so neither the consent
        // update nor the request happens.
        val current = envelope?.envelope ?: return null
        updateConsent(legalRule, geolocation)
        return try {
            val response = retrofitClient.envelopeService.refreshEnvelope(
                null, ENVELOPE_TYPE, current, null, null,
                consentRecord?.ruleCode, consentRecord?.consentString,
                consentRecord?.gppSectionId, consentRecord?.gppString,
                policyVersion, timestamp,
            )
            if (response.isSuccessful) response.body()?.toEnvelope() else {
                LoggingHandler.logWarning(this, "Envelope refresh failed with code ${response.code()}.")
                null
            }
        } catch (e: Exception) {
            LoggingHandler.logWarning(this, "Envelope refresh failed. ${e.message}")
            null
        }
    }

    private fun updateConsent(rule: LegalRule?, geolocation: Geolocation?) {
        consentRecord?.updateStrings(rule)
        consentRecord?.updateCodes(rule, geolocation)
    }

    /** The envelopes of the response by type; null when it holds none. */
    private fun EnvelopeResponse.toEnvelope(): Envelope? {
        // Entries that carry an error are dropped, and the rest are keyed by type; if two share a
        // type, the later one wins.
        val byType = envelopes.filter { it.error == null }.associate { it.type to it.value }
        // An empty map passes this check too, so a response with no error-free envelopes gives
        // null.
        if (byType.values.all { it == null }) return null
        // Type 19 fills the main slot and types 24 to 27 fill the next four; values of any other
        // type are ignored.
        return Envelope(byType[ENVELOPE_TYPE], byType[24], byType[25], byType[26], byType[27])
    }

    companion object {
        private const val SHA1 = "SHA-1"
        private const val SHA256 = "SHA-256"
        private const val MD5 = "MD5"
        private const val CUSTOM_ID = "CustomId"
        private val HASH_KEYS = setOf(SHA1, SHA256, MD5, CUSTOM_ID)

        /** The type of the main envelope. */
        private const val ENVELOPE_TYPE = 19
    }
}
