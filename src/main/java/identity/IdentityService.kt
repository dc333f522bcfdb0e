package identity

import ats.AtsManagerHelper
import ats.ConfigurationProvider
import ats.network.AtsApiClient
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.LegalRule
import ei.cache.EnvelopeProvider

/**
 * Gets the envelope for a map of hashed identifiers ("SHA-1", "SHA-256", "MD5", "CustomId"),
 * through the envelope cache, under the legal rule and geolocation the SDK found.
 */
internal class IdentityService(
    private val retrofitClient: AtsApiClient,
    private val configurationProvider: ConfigurationProvider?,
    private val envelopeProvider: EnvelopeProvider?,
) {

    suspend fun getEnvelope(identifiers: Map<String, String>, identityType: Int): Envelope? =
        envelopeProvider?.getEnvelope(
            identifiers["SHA-1"].orEmpty(),
            identifiers["SHA-256"].orEmpty(),
            identifiers["MD5"].orEmpty(),
            identifiers["CustomId"].orEmpty(),
            identityType,
            AtsManagerHelper.getLegalRule() ?: LegalRule.NONE,
            AtsManagerHelper.geoService?.getGeolocation() ?: Geolocation(),
            APPLICATION_TYPE,
            "//${AtsManagerHelper.appContext?.packageName.orEmpty()}",
        )

    companion object {
        /** The atype the SDK sends for an app. */
        private const val APPLICATION_TYPE = 4
    }
}
