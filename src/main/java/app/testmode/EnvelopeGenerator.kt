/*
 * Builds every Envelope from the injected RandomStringGenerator, overriding both the create and
 * refresh paths of EnvelopeRequest. The constructor arguments only go to the superclass. Neither
 * override reads the client, the configuration, the consent record or any of its own parameters.
 * Each call builds a new envelope, logs it and returns it.
 */
package app.testmode

import ats.ConfigurationProvider
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.LegalRule
import app.consent.ConsentRecord
import app.consent.RandomStringGenerator
import app.consent.encodeSegments
import app.consent.logFine
import ei.cache.EnvelopeRequest
import ats.network.AtsApiClient

/**
 * stringGenerator has a default but can be passed in, which lets a caller decide what the
 * generated fields contain.
 */
internal class EnvelopeGenerator(
    retrofitClient: AtsApiClient,
    configManager: ConfigurationProvider?,
    consentPrefs: ConsentRecord?,
    val stringGenerator: RandomStringGenerator = RandomStringGenerator()
) : EnvelopeRequest(retrofitClient, configManager, consentPrefs) {
    override suspend fun createEnvelope(
        configId: String?,
        domain: String?,
        transparencyVersion: String?,
        acVersion: String?,
        tcfVersion: Int,
        legalRule: LegalRule?,
        geolocation: Geolocation?,
        policyVersion: Int,
        timestamp: String?,
        identifiers: Map<String, Any>?
    ): Envelope {
        // addtlConsent, atsTransparencyData and signature have fixed lengths, while consentString
        // and segmentIds are lists of generated strings joined by encodeSegments.
        val envelope = Envelope(
            addtlConsent = stringGenerator.generateAlphanumericString(258),
            atsTransparencyData = stringGenerator.generateAlphanumericString(119),
            consentString = encodeSegments(stringGenerator.generateAlphanumericStrings()),
            segmentIds = encodeSegments(stringGenerator.generateDigitStrings()),
            signature = stringGenerator.generateAlphanumericString(400)
        )

        logFine(this, "Envelope generated: $envelope")
        return envelope
    }

    override suspend fun refreshEnvelope(
        envelope: Envelope?,
        legalRule: LegalRule?,
        geolocation: Geolocation?,
        policyVersion: Int,
        timestamp: String?
    ): Envelope {
        // The envelope argument is never read, so nothing carries over from it: a refresh returns
        // a new envelope with new random values of the same shape that createEnvelope uses.
        val refreshedEnvelope = Envelope(
            addtlConsent = stringGenerator.generateAlphanumericString(258),
            atsTransparencyData = stringGenerator.generateAlphanumericString(119),
            consentString = encodeSegments(stringGenerator.generateAlphanumericStrings()),
            segmentIds = encodeSegments(stringGenerator.generateDigitStrings()),
            signature = stringGenerator.generateAlphanumericString(400)
        )

        logFine(this, "Envelope refreshed: $refreshedEnvelope")
        return refreshedEnvelope
    }
}
