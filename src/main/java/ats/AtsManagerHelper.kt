/*
 * Runs the SDK's whole lifecycle from one process-wide object. `initialize` builds the storage,
 * consent, geolocation, bloom filter and envelope services from an `LRAtsConfiguration`. It then
 * starts three Main-thread coroutines: one fetches the configuration, one refreshes the bloom
 * filters and one evaluates consent, and the last two wait on `configJob` first. The status moves
 * from NOT_INITIALIZED or ERROR to LOADING and then to READY or ERROR, and the callbacks queued in
 * `completionCallbacks` are answered once at that point. Envelope requests are grouped by
 * identifier in `envelopeRequestsOnHold`, pass a country check and a consent check for the
 * computed legal rule, and are answered through `notifyEnvelopeCallbacks`, which empties that
 * identifier's queue.
 */
package ats

import androidx.lifecycle.ProcessLifecycleOwner
import app.consent.logFine
import app.consent.logInfo
import app.consent.logSevere
import app.consent.logWarning
import com.selmemex.ats.model.Envelope
import com.selmemex.ats.model.LRCustomIdentifier
import com.selmemex.ats.model.LREmailIdentifier
import com.selmemex.ats.model.LREnvelopeIdentifier
import com.selmemex.ats.model.LREvent
import com.selmemex.ats.model.LRHashedEmailIdentifier
import com.selmemex.ats.model.LRIdentifierData
import com.selmemex.ats.model.LRPhoneIdentifier
import com.selmemex.ats.LRBackgroundObserver
import com.selmemex.ats.model.LegalRule
import java.util.HashMap
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import bloomfilter.BloomFilterDatabase
import bloomfilter.BloomFilterNetworkProvider
import bloomfilter.BloomFilterProvider
import callbacks.BloomFilterSyncCallback
import callbacks.CompletionCallback
import callbacks.EnvelopeCallback
import com.selmemex.ats.database.Database
import com.selmemex.ats.model.BloomFilterSyncStatus
import com.selmemex.ats.model.DealIDStatus
import com.selmemex.ats.model.GeoTargeting
import com.selmemex.ats.model.Geolocation
import com.selmemex.ats.model.IdentifierValidation
import com.selmemex.ats.model.LRAtsConfiguration
import com.selmemex.ats.model.SdkStatus
import ei.cache.EnvelopeProvider
import ei.cache.EnvelopeRequest
import geolocation.GeoService
import identity.IdentityService
import ats.network.AtsApiClient
import consent.storage.ConsentPreferences
import app.config.storage.ConfigurationStorage
import storage.FileStore
import app.testmode.GeolocationProvider
import app.testmode.TestBloomFilterSource
import app.testmode.TestSyncSource
import app.testmode.EnvelopeGenerator
import app.testmode.TestModeConfigurationStorage
import app.testmode.LocalDatabaseSource
import app.consent.ConsentEvaluator
import app.consent.ConsentRecord
import utils.LogConfiguration
import utils.LoggingHandler
import app.consent.NetworkChecker
import utils.PreferenceKeys
import java.io.File
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds every piece of SDK state in one object, so all members share the same services, jobs and
 * queues. The lint suppression covers the Context kept in `appContext`.
 */
@SuppressLint("StaticFieldLeak")
internal object AtsManagerHelper : EventDispatcher {

    /**
     * Removes the observer before adding it, so calling this more than once still leaves a single
     * registration of `stateObserver` on the process lifecycle.
     */
    fun addLifecycleListener() {
        with(ProcessLifecycleOwner.get().lifecycle) {
            removeObserver(stateObserver)
            addObserver(stateObserver)
        }
    }

    /**
     * Runs on the IO dispatcher. Does nothing while no database exists, which is the case before
     * `applyConfigurationInstance` runs and after `clearServices`.
     */
    suspend fun deleteAllIdentifiers() {
        withContext(Dispatchers.IO) { getDatabase()?.deleteAll() }
    }

    /**
     * Routes errors into `reportError`, which logs at once and hands the error to listeners on
     * Main.
     */
    override fun dispatchError(error: AtsError) {
        reportError(error)
    }

    /**
     * Routes events into `emitEvent`, which posts them to listeners on Main.
     */
    override fun dispatchEvent(event: LREvent) {
        emitEvent(event)
    }

    /**
     * Runs the whole consent-gated fetch on IO: country check, legal rule, consent check, then one
     * branch per identifier type. Both refusals are thrown as `IllegalArgumentException`, so they
     * reach the catch that passes the message to the waiting callbacks. Cancellation only logs and
     * does not call `notifyEnvelopeCallbacks`.
     */
    suspend fun getEnvelope(data: LRIdentifierData) {
        withContext(Dispatchers.IO) {
            val context = this@AtsManagerHelper
            var configuration: LegalRule? = null
            val unknownErrorText = "Unknown error occurred!"
            try {
                if (context.checkCountryEnabled()) {
                    configuration = context.computeLegalRule()
                    // Stores the computed rule so that `getCurrentRule` sees it. The
                    // envelope-identifier branch and `getEnvelopeForIdentifierBody` both read the
                    // rule through `getCurrentRule`.
                    context.setLegalRule(configuration)
                    // `checkConsentForRule` sets `legalRule` to USP1 when it reaches
                    // `checkUspConsent`, so the stored rule can differ from the one computed on
                    // the line above.
                    val consent = context.checkConsentForRule(configuration)
                    this.logFine("Consent present: $consent")
                    if(consent) {
                        when(data) {
                            is LREmailIdentifier -> {
                                // Empty hash strings are turned into null so that
                                // `fetchEnvelopesOf` drops them. Example: an email with only
                                // sha256 set yields a map holding just the SHA-256 entry.
                                val hashes = mapOf(
                                    "SHA-1" to data.sha1.isNullOrEmpty().run { if(this) null else data.sha1},
                                    "SHA-256" to data.sha256.isNullOrEmpty().run { if(this) null else data.sha256},
                                    "MD5" to data.md5.isNullOrEmpty().run { if(this) null else data.md5}
                                )
                                // The originator value passed on differs per identifier type: 4
                                // for both email forms, 11 for phone and 15 for custom ids.
                                fetchEnvelopesOf(hashes, 4, data)
                            }
                            is LRHashedEmailIdentifier -> {
                                val hashes = mapOf(
                                    "SHA-1" to data.sha1.isNullOrEmpty().run { if(this) null else data.sha1},
                                    "SHA-256" to data.sha256.isNullOrEmpty().run { if(this) null else data.sha256},
                                    "MD5" to data.md5.isNullOrEmpty().run { if(this) null else data.md5}
                                )
                                fetchEnvelopesOf(hashes, 4, data)
                            }
                            is LRPhoneIdentifier -> {
                                // Unlike the email branches, the phone hash is passed as it is, so
                                // `fetchEnvelopesOf` drops it only when it is null.
                                fetchEnvelopesOf(mapOf("SHA-1" to data.sha1), 11, data)
                            }
                            is LRCustomIdentifier -> {
                                // `getEnvelopeForIdentifierBody` reads the CustomId key back next
                                // to the three hash names.
                                fetchEnvelopesOf(mapOf("CustomId" to data.customId), 15, data)
                            }
                            is LREnvelopeIdentifier -> {
                                // Refreshes an existing envelope through `envelopeService`. The
                                // geolocation falls back to a default `Geolocation`, and the last
                                // argument is the app package name after "//", which is empty when
                                // no context is set. A null `envelopeService` also yields null and
                                // so leads to the error branch.
                                val envelope = envelopeService?.refreshEnvelope(Envelope(data.envelope), getCurrentRule(), geoService?.getGeolocation() ?: Geolocation(), 4, "//${appContext?.packageName.orEmpty()}")
                                if(envelope != null) {
                                    notifyEnvelopeCallbacks(envelope, null, data)
                                } else {
                                    notifyEnvelopeCallbacks(null, AtsError("Unable to get the envelope for identifier."), data)
                                }
                            }
                        }
                    } else {
                        // Thrown rather than reported directly, so the catch below turns the text
                        // into the `AtsError` handed to the callbacks.
                        throw IllegalArgumentException("No consent provided by user!")
                    }
                } else {
                    throw IllegalArgumentException("Device country is not enabled in ATS placement.")
                }
            } catch (e: CancellationException) { this.logFine("Consent check has been canceled.") }
            catch (e: IllegalArgumentException) { this.logSevere(e.localizedMessage); notifyEnvelopeCallbacks(null, AtsError(e.localizedMessage?: unknownErrorText), data) }
            catch (e: Exception) { this.logSevere(e.localizedMessage); notifyEnvelopeCallbacks(null, AtsError(e.localizedMessage?: unknownErrorText), data) }
        }
    }

    /**
     * Writes its result into the caller's `ObjectRef` instead of returning it, and
     * `getEnvelopeForIdentifier` reads `element` afterwards. Map keys that are missing become null
     * arguments. A null `envelopeService` or remote leaves `element` null, which the caller
     * reports as an error.
     */
    suspend fun getEnvelopeForIdentifierBody(expiredEnvelope: Ref.ObjectRef<Envelope?>,
                                             hashes: HashMap<String, String>,
                                             type: Int) {
            val envelope = envelopeService?.remote?.fetchEnvelope(
                hashes["SHA-1"],
                hashes["SHA-256"],
                hashes["MD5"],
                hashes["CustomId"],
                type,
                getCurrentRule(),
                geoService?.getGeolocation(),
                4,
                "//${getContext()?.packageName.orEmpty()}"
            )
        expiredEnvelope.element = envelope
    }

    /**
     * Handles of the coroutines launched below. `cancelJobs` cancels six of them and leaves
     * `configJob` and `resetJob`, which other coroutines join to order their work.
     */
    private var bloomFilterJob: Job? = null
    private var syncJob: Job? = null
    private var identifiersJob: Job? = null
    private var storageJob: Job? = null
    private var consentJob: Job? = null
    private var envelopeJob: Job? = null
    private var resetJob: Job? = null
    private var configJob: Job? = null

    /**
     * Must be set before `initialize`. When it is null, `applyConfigurationInstance` reports an
     * error and clears all services.
     */
    var appContext: Context? = null
    /**
     * `initialize` compares this by equality to decide whether a repeated call matches the
     * configuration already loading or loaded.
     */
    var configuration: LRAtsConfiguration? = null

    /**
     * These services are written only inside this object. `applyConfigurationInstance` rebuilds
     * them on each initialization and `clearServices` sets them back to null.
     */
    var envelopeService: EnvelopeProvider? = null
        private set
    var consentStorage: ConsentPreferences? = null
        private set
    var geoService: GeoService? = null
        private set
    var bloomFilterService: BloomFilterProvider? = null
        private set
    var configService: ConfigurationProvider? = null
        private set

    private var identityService: IdentityService? = null
    private var localStorage: ConfigurationStorage? = null
    private var consentManager: ConsentEvaluator? = null
    private var requestConfig: ConsentRecord? = null
    private var database: Database? = null
    private var fileStore: FileStore? = null
    private var networkChecker: NetworkChecker? = null
    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    private var legalRule: LegalRule? = null
    /**
     * Makes `computeLegalRule` return NONE unless GDPR targeting matched first. It is also the
     * consent answer for the rule NONE.
     */
    private var noConsentRequired: Boolean = false
    private var loggingEnabled: Boolean = false

    /**
     * Drives the branching in `initialize`. It also gates `requestEnvelope` and
     * `syncBloomFilters`, which act only in READY.
     */
    var sdkStatus: SdkStatus = SdkStatus.NOT_INITIALIZED
        private set
    /**
     * The outcome of the last bloom filter sync, written by `needToRefreshBloomFilters`,
     * `checkDealIdChanged` and `setErrorStatus`.
     */
    private var bloomSyncStatus: BloomFilterSyncStatus? = null
    private var dealIdStatus: DealIDStatus? = null

    /**
     * Its callbacks are invoked only from `reportError` and `emitEvent`, and both post them to
     * Main.
     */
    private val listenerRegistry = ListenerRegistry()

    /**
     * A non-empty list marks a sync in progress. It may hold null entries, and those still count
     * as in progress.
     */
    private val pendingSyncCallbacks = mutableListOf<BloomFilterSyncCallback?>()

    /**
     * Keyed by identifier equality, and each entry lists the callbacks waiting on one fetch. The
     * first request creates the entry, later equal requests join it, and `notifyEnvelopeCallbacks`
     * removes it. All access synchronizes on the map itself.
     */
    private val envelopeRequestsOnHold = ConcurrentHashMap<LRIdentifierData, ArrayList<EnvelopeCallback>>()

    private val cachedEnvelopes = ConcurrentHashMap<String, ArrayList<Any>>()

    private val requestsByKey = HashMap<String, ArrayList<Any>>()

    /**
     * Initialize callbacks waiting for the current load. `notifyCompletion` answers them and then
     * empties the list.
     */
    private val completionCallbacks = mutableListOf<CompletionCallback>()

    /**
     * `launchSetup` sets this to the negation of the consent check. The observer does nothing on
     * change.
     */
    internal var isDisabled: Boolean by Delegates.observable(false) { _, _, _ -> }

    /**
     * Test mode always grants consent. For GPP, a null answer (for example with no
     * `consentManager`) falls back to the USP check, which also switches `legalRule` to USP1. NONE
     * answers with `noConsentRequired`, so when that flag is false a rule of NONE counts as no
     * consent and `getEnvelope` throws.
     */
    private fun checkConsentForRule(rule: LegalRule): Boolean {
        LoggingHandler.log(this, "Checking consent for ${rule.logMessage}...")
        configuration?.let { config ->
            if (config.isTestMode) return true
        }

        return when (rule) {
            LegalRule.NONE -> noConsentRequired
            LegalRule.GDPR -> checkGdprConsent()
            LegalRule.GPP -> checkGppConsent() ?: checkUspConsent()
            LegalRule.USP1 -> checkUspConsent()
        }
    }

    /**
     * Creates the storage, configuration, geolocation, consent, bloom filter and envelope services
     * for the given configuration, using the test-mode variants where test mode is on.
     *
     * @param configuration The [LRAtsConfiguration] the services are created for.
     */
    private fun applyConfigurationInstance(configuration: LRAtsConfiguration) {
        // Every service is created afresh from the given configuration. Outside test mode, the
        // envelope remote, `bloomFilterService` and `fileStore` stay null here.
        // `initializeFetchers` and `initializeServices` build them once the fetched configuration
        // tells whether the placement is approved.
        appContext?.let {
            val inTestMode: Boolean = configuration.isTestMode
            // The configuration endpoint ends with the configID. `fetchConfiguration` refuses an
            // empty configID before any request is made.
            val configApi: String = "https://atsod.launch.example/" + configuration.configID + "/"
            val configCache = AtsApiClient(configApi)
            // Two stores back the consent data: the default shared preferences and a private
            // preference file. `deleteSdkData` builds the same pair to clear them.
            consentStorage = ConsentPreferences(PreferenceManager.getDefaultSharedPreferences(it),
                it.applicationContext?.getSharedPreferences("com.selmemex.ats.preferences", Context.MODE_PRIVATE))
            val storage = if (inTestMode) TestModeConfigurationStorage(it)
            else ConfigurationStorage(it)
            localStorage = storage
            configService = if (inTestMode) TestSyncSource(configCache, storage, consentStorage)
            else ConfigurationProvider(configCache, storage, consentStorage)
            geoService = if (inTestMode) GeolocationProvider(AtsApiClient("https://geo.privacy.example"))
            else GeoService(AtsApiClient("https://geo.privacy.example"))
            // The evaluator is given the current privacy strings. `handlePreferenceKey` later asks
            // it whether new values differ from them.
            consentManager = ConsentEvaluator(consentStorage?.getUsPrivacyString(),
                consentStorage?.getPurposeConsents(),
                consentStorage?.getVendorConsents(),
                consentStorage?.getGppString(),
                consentStorage)
            requestConfig = ConsentRecord(consentStorage)
            // Only test mode gets a remote at this point. Otherwise `EnvelopeProvider` is built
            // with null and `initializeFetchers` fills it in.
            val remote = if (inTestMode) EnvelopeGenerator(AtsApiClient("https://api.cdn.example/api/"),
                configService,
                requestConfig) else null
            val downloadProvider = BloomFilterNetworkProvider(configService,
                configuration,
                AtsApiClient("https://api-prod.launch.example/bloom-filters-mobile/"),
                it.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?,
                it.contentResolver,
                File("${it.filesDir?.absolutePath}/bloom_filters/"))
            // The test-mode flag is passed to `Database`, whereas `deleteSdkData` opens one with
            // false.
            val db = Database(it, inTestMode)
            database = db
            bloomFilterService = if (inTestMode) {
                TestBloomFilterSource(downloadProvider, BloomFilterDatabase(db), localStorage)
            } else null
            fileStore = if (inTestMode) LocalDatabaseSource(database) else null
            networkChecker = NetworkChecker(it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            envelopeService = EnvelopeProvider(remote, database, configService)
            identityService = IdentityService(AtsApiClient("https://di.cdn.example/api/"), configService, envelopeService)
        } ?: run {
            // Without a context no service can be built, so any services left from an earlier run
            // are dropped as well.
            reportError(AtsError("Application context is not available"))
            clearServices()
        }
    }

    /**
     * A null key and an empty key both count as missing.
     */
    private fun hasApiKeyInstance(): Boolean {
        val apiKey = configuration?.apiKey
        return apiKey != null && apiKey.isNotEmpty()
    }

    /** False only outside test mode when the placement is known to be approved. */
    private fun isPlacementUnapproved(): Boolean =
        !(configuration?.isTestMode == false && configService?.getConfiguration()?.isPlacementApproved == true)

    /**
     * Checks if any of the Bloom filter files are missing or outdated.
     */
    private suspend fun needToRefreshBloomFilters(): Boolean {
        // The check is skipped only when the key is missing and the placement counts as approved
        // outside test mode. Example: no key, approved placement, production mode returns false
        // without touching `bloomFilterService`. Otherwise `getCachedBloomFilters` runs before the
        // status is read. Any status other than FULL means a refresh, including the null status
        // that a missing `bloomFilterService` gives.
        if (!hasApiKeyInstance() && !isPlacementUnapproved()) return false
        bloomFilterService?.getCachedBloomFilters()
        // The offline flag is true only when a `networkChecker` exists and reports no network.
        bloomSyncStatus = bloomFilterService?.getSyncStatus(networkChecker?.isNetworkAvailable() == false)
        return bloomSyncStatus != BloomFilterSyncStatus.FULL
    }

    /**
     * Fills only the services that are still null, so the test-mode ones made by
     * `applyConfigurationInstance` are kept. An approval value of false selects the test sources,
     * while true or an unknown value selects the production ones.
     */
    private fun initializeServices() {
        if (bloomFilterService == null) {
            try {
                val dataProvider = appContext?.let {
                    BloomFilterNetworkProvider(configService,
                        configuration,
                        AtsApiClient("https://api-prod.launch.example/bloom-filters-mobile/"),
                        it.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?,
                        it.contentResolver,
                        File("${it.filesDir?.absolutePath}/bloom_filters/"))
                }
                bloomFilterService = if (configService?.getConfiguration()?.isPlacementApproved == false) {
                    TestBloomFilterSource(dataProvider, BloomFilterDatabase(database), localStorage)
                } else {
                    // A missing key only logs a warning, and the provider is still built.
                    BloomFilterProvider(dataProvider, BloomFilterDatabase(database), localStorage).also {
                        if (!hasApiKeyInstance()) LoggingHandler.logWarning(this,
                            "Api key is missing, deal services will not be available.")
                    }
                }
            } catch (e: NullPointerException) {
                // A `NullPointerException` while building leaves `bloomFilterService` null. It is
                // reported only when it carries a message.
                e.localizedMessage?.let { reportError(AtsError(it)) }
            }
        }
        if (fileStore == null) {
            fileStore = (if (configService?.getConfiguration()?.isPlacementApproved == false) LocalDatabaseSource(database) else
                FileStore(database))
        }
    }

    /**
     * Maps the deal id status onto `bloomSyncStatus` and an event, and a null `bloomFilterService`
     * counts as ERROR. The two failure branches answer and empty `pendingSyncCallbacks` with an
     * error. FULL and PARTIAL leave the pending callbacks for `syncBloomFilters` to answer.
     */
    private suspend fun checkDealIdChanged(): DealIDStatus {
        val status: DealIDStatus = bloomFilterService?.getDealIdStatus(networkChecker?.isNetworkAvailable() == false)
            ?: DealIDStatus.ERROR
        when (status) {
            DealIDStatus.FULL -> {
                bloomSyncStatus = BloomFilterSyncStatus.FULL
                emitEvent(LREvent.SYNC_FULL)
            }

            DealIDStatus.PARTIAL -> {
                bloomSyncStatus = BloomFilterSyncStatus.PARTIAL
                emitEvent(LREvent.SYNC_PARTIAL)
            }

            DealIDStatus.OFFLINE -> {
                bloomSyncStatus = BloomFilterSyncStatus.ERROR
                notifyBloomFilterCallbacks(null,
                    AtsError("Failed to sync bloom filters. No internet connection."))
                emitEvent(LREvent.SYNC_ERROR)
            }

            else -> {
                bloomSyncStatus = BloomFilterSyncStatus.ERROR
                notifyBloomFilterCallbacks(null,
                    AtsError("Unable to sync bloom filters. Error occurred."))
                emitEvent(LREvent.SYNC_ERROR)
            }
        }
        return status
    }

    /** Checks if the stored configuration is missing or older than 14 days. */
    fun isConfigStale(): Boolean {
        val dateString = consentStorage?.getConfigurationTimestamp()
        // The timestamp is read as epoch milliseconds, and 1209600000 ms is 14 × 86,400,000.
        // Example: a configuration saved 15 days ago gives 1,296,000,000 ms, which is stale. A
        // missing or empty timestamp is stale too.
        return dateString.isNullOrEmpty() || Calendar.getInstance().time.time - dateString.toLong() > 1209600000L
    }

    private fun initializeFetchers() {
        // Runs only while the remote is unset, so a test-mode remote from
        // `applyConfigurationInstance` is kept, and nothing happens without an `envelopeService`.
        // An approval value of false picks the generator, and any other value picks the real
        // request client.
        if (envelopeService?.remote == null) {
            envelopeService?.let {
                val envelopeAPI = AtsApiClient("https://api.cdn.example/api/")
                it.remote = (if (configService?.getConfiguration()?.isPlacementApproved == false) {
                    LoggingHandler.logWarning(this,
                        "Placement is still not approved. All output generated by the SDK will be based on mocked data and should be used only for testing purposes.")
                    EnvelopeGenerator(envelopeAPI, configService, requestConfig)
                } else EnvelopeRequest(envelopeAPI, configService, requestConfig))
            }
        }
    }

    /** Tells whether the consent stored under the changed preference key differs from the known one. */
    fun handlePreferenceKey(key: String?): Boolean = when (key) {
        // Each consent key is checked against its own kind of string. The two TCF keys share one
        // check because the vendor and purpose consents are compared together. Without a
        // `consentManager` every key answers false, so no reinitialization follows.
        PreferenceKeys.ConsentKey.IAB_CCPA_KEY.keyName ->
            consentManager?.hasUspConsentChanged(consentStorage?.getUsPrivacyString()) ?: false

        PreferenceKeys.ConsentKey.IABTCF_VENDOR_CONSENTS_KEY.keyName,
        PreferenceKeys.ConsentKey.IABTCF_PURPOSE_CONSENTS_KEY.keyName ->
            consentManager?.hasTcfConsentChanged(consentStorage?.getVendorConsents(),
                consentStorage?.getPurposeConsents()) ?: false

        PreferenceKeys.ConsentKey.IABGPP_STRING_KEY.keyName ->
            consentManager?.hasGppConsentChanged(consentStorage?.getGppString()) ?: false

        else -> false
    }

    /**
     * Returns the legal rule that applies, based on the configured geo targeting, the geolocation
     * and the stored privacy strings.
     */
    private fun computeLegalRule(): LegalRule {
        // The order of the branches decides ties: GDPR targeting wins first, then
        // `noConsentRequired`, then the US check, then CCPA targeting. Example: a GDPR list
        // without the device country, `noConsentRequired` false, and country US with a stored GPP
        // string gives GPP. With no GPP string and CCPA `allCountries` true, it gives USP1.
        val geoTargeting = configService?.getConfiguration()?.geoTargeting
        return when {
            geoTargeting?.gdpr?.allCountries == true -> LegalRule.GDPR
            // A null `allCountries` matches neither GDPR branch, so a GDPR block without that flag
            // never yields GDPR.
            geoTargeting?.gdpr?.allCountries == false && isInCountryList(true) -> LegalRule.GDPR
            noConsentRequired -> LegalRule.NONE
            isUsCountry() -> LegalRule.GPP
            geoTargeting?.ccpa?.allCountries == true -> LegalRule.USP1
            geoTargeting?.ccpa?.allCountries == false && isInCountryList(isGdpr = false) -> LegalRule.USP1
            else -> LegalRule.NONE
        }
    }

    /**
     * Checks if the current location is in the US and if a privacy string is available.
     */
    fun isUsCountry(): Boolean =
        geoService?.getGeolocation()?.country.equals("US", ignoreCase = true) && hasUsPrivacyString()

    /**
     * Checks if a non-blank privacy string is stored.
     */
    fun hasUsPrivacyString(): Boolean {
        // Looks at the stored GPP string; a null, empty or whitespace-only string counts as
        // absent.
        val privacyString = consentStorage?.getGppString()
        return !(privacyString.isNullOrBlank())
    }

    /**
     * Determines if the current country is in the list of countries for the specified legislation.
     *
     * @param isGdpr true if checking for GDPR, false for CCPA
     * @return true if the current country is in the list, false otherwise
     */
    fun isInCountryList(isGdpr: Boolean): Boolean {
        LoggingHandler.log(this, "Your country and region is: ${geoService?.getGeolocation()}")

        val targeting: GeoTargeting? =
            if (isGdpr) configService?.getConfiguration()?.geoTargeting?.gdpr
            else configService?.getConfiguration()?.geoTargeting?.ccpa

        val currentCountry: String? = geoService?.getGeolocation()?.country
        // An exact, case-sensitive list lookup of the geolocation country. A missing targeting or
        // a missing country list gives false.
        return targeting?.countries?.contains(currentCountry) == true
    }

    fun getSdkVersion(): String = "2.9.0"

    /**
     * Fetches configuration from the server.
     */
    private suspend fun fetchConfiguration() {
        // An empty configID is reported to listeners and also thrown, so the catch in
        // `launchConfigRefresh` marks the SDK as ERROR.
        val configID: String? = configuration?.configID
        if (configID.isNullOrEmpty()) {
            reportError(AtsError("No configID provided!"))
            throw IllegalArgumentException("No configID provided!")
        }

        // A failed fetch is tolerated while the stored configuration is under 14 days old.
        // Example: the fetch fails and the timestamp is 3 days old, so loading continues. A null
        // `configService` counts as a failed fetch.
        val loaded: Boolean = configService?.fetchConfiguration() ?: false
        if (!loaded && isConfigStale()) {
            reportError(AtsError("Failed to validate. Provide valid configID!"))
            throw IllegalArgumentException("Failed to validate. Provide valid configID!")
        }
        LoggingHandler.log(this, "Configuration loaded.")
        // Logging follows the fetched flag, and a missing configuration turns logging off.
        LogConfiguration.setLoggingEnabled(configService?.getConfiguration()?.isLoggingEnabled == true)
    }

    /**
     *  Initializes ATS SDK.
     *  @param lrConfiguration [LRAtsConfiguration] object representing core configuration.
     *  @param lrCompletionHandlerCallback a [CompletionCallback] object to notify when the initialization is complete with an error or not.
     */
    fun initialize(lrConfiguration: LRAtsConfiguration, lrCompletionHandlerCallback: CompletionCallback) {
        // Repeated calls are resolved by status. With the same configuration, a call while LOADING
        // joins the wait and a call while READY succeeds at once; a different configuration fails
        // at once in both states. DISABLED fails and cancels the jobs. Only NOT_INITIALIZED and
        // ERROR start a new load.
        when (sdkStatus) {
            SdkStatus.LOADING -> {
                if (lrConfiguration == configuration) {
                    LoggingHandler.logWarning(this, "SDK is already loading...")
                    completionCallbacks.add(lrCompletionHandlerCallback)
                } else {
                    LoggingHandler.logSevere(this,
                        "Initialization is not possible because SDK is already loading with a different configuration.")
                    lrCompletionHandlerCallback.onCallback(false,
                        AtsError("Initialization is not possible because SDK is already loading with a different configuration."))
                }
            }

            SdkStatus.READY -> {
                if (lrConfiguration == configuration) {
                    LoggingHandler.logInfo(this, "SDK is already initialized.")
                    lrCompletionHandlerCallback.onCallback(true, null)
                } else {
                    reportError(AtsError("Initialization is not possible because SDK is already initialized with a different configuration. Please reset SDK and initialize it again."))
                    lrCompletionHandlerCallback.onCallback(false,
                        AtsError("Initialization is not possible because SDK is already initialized with a different configuration. Please reset SDK and initialize it again."))
                }
            }

            SdkStatus.DISABLED -> {
                lrCompletionHandlerCallback.onCallback(false, AtsError("Initialization is not possible, because SDK is disabled."))
                LoggingHandler.logSevere(this, "Initialization is not possible, because SDK is disabled.")
                cancelJobs()
            }

            SdkStatus.NOT_INITIALIZED, SdkStatus.ERROR -> {
                // LOADING is set synchronously, before the launch, so a second call arriving right
                // after sees it and queues instead of starting another load.
                sdkStatus = SdkStatus.LOADING
                completionCallbacks.add(lrCompletionHandlerCallback)

                // Runs on IO, so the join on `resetJob` does not block the caller.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Wait for a pending reset before the services are built again
                        resetJob?.join()
                        // The field must be set before `applyConfigurationInstance` and the
                        // launches, because all of them read it.
                        configuration = lrConfiguration
                        applyConfigurationInstance(lrConfiguration)
                        LogConfiguration.init()
                        setupLogging()
                        // From this point a change to a consent key that alters the consent
                        // triggers `reinitializeAfterConsentChange`.
                        registerListener()
                        // These three launches run as separate coroutines on Main. The last two
                        // wait for the configuration refresh to finish first.
                        launchConfigRefresh()
                        launchBloomFilterRefresh()
                        launchSetup()
                    } catch (e: Exception) {
                        LoggingHandler.logSevereWithThrowable(this,
                            "Unable to initialize ats library. Unknown error occurred.",
                            e.fillInStackTrace())
                        // The failure is reported on Main, the same thread on which
                        // `launchConfigRefresh` reports its own failures.
                        withContext(Dispatchers.Main) {
                            sdkStatus = SdkStatus.ERROR
                            notifyCompletion(false, AtsError("Unable to initialize ats library. Unknown error occurred."))
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     *  Resets the SDK state and initializes it again with the current configuration.
     *  Logs that the SDK is automatically reinitialized.
     */
    fun reinitializeAfterConsentChange() {
        // The reset runs asynchronously; the reinitialization waits for it, so initialize sees
        // NOT_INITIALIZED and rebuilds the services.
        launchReset()
        // Uses the configuration from before the reset. `launchReset` does not clear this field,
        // so it is still set here.
        configuration?.also { config ->
            CoroutineScope(Dispatchers.Main).launch {
                resetJob?.join()
                // The completion result is dropped, so the outcome reaches others through events
                // and `reportError`.
                initialize(config) { _, _ -> }
            }
        }
        LoggingHandler.log(this, "User consent has been changed. SDK is automatically reinitialized.")
    }

    /**
     * Notifies all callbacks waiting for a bloom filter sync and clears them.
     * @param status the current sync status to pass to each callback
     * @param error an optional AtsError if the sync failed
     */
    private fun notifyBloomFilterCallbacks(status: BloomFilterSyncStatus?, error: AtsError?) {
        // Copies and clears the list before calling out. A callback that calls `syncBloomFilters`
        // again therefore finds no sync in progress and starts a new one.
        val callbacksCopy = ArrayList<BloomFilterSyncCallback?>()
        callbacksCopy.addAll(pendingSyncCallbacks)
        pendingSyncCallbacks.clear()
        callbacksCopy.forEach { it?.onCallback(status, error) }
    }

    /**
     * Leaves `configuration`, `appContext`, `legalRule`, `sdkStatus` and the callback queues as
     * they are.
     */
    private fun clearServices() {
        bloomFilterService = null
        fileStore = null
        identityService = null
        envelopeService = null
        configService = null
        geoService = null
        consentManager = null
        requestConfig = null
        database = null
        networkChecker = null
        localStorage = null
        consentStorage = null
    }

    fun setNoConsentRequired(t: Boolean) {
        noConsentRequired = t
    }

    fun isNoConsentRequired(): Boolean = noConsentRequired

    /**
     * Cancels all running jobs.
     */
    private fun cancelJobs() {
        // `configJob` and `resetJob` are not in the list. The listed jobs are cancelled without
        // waiting for them to finish.
        listOf(bloomFilterJob,
            syncJob,
            identifiersJob,
            storageJob,
            consentJob,
            envelopeJob).forEach { it?.cancel() }
    }

    fun isTestAllowed() = loggingEnabled

    fun setTestAllowed(allowed: Boolean) {
        loggingEnabled = allowed
    }

    /**
     * Registers a listener for shared preference changes.
     * A change of a consent key that alters the consent reinitializes the SDK.
     */
    private fun registerListener() {
        // Only keys listed by `PreferenceKeys.consentKeys` are examined, and only a changed
        // consent reinitializes. The listener is kept in a field because SharedPreferences does
        // not hold its listeners strongly.
        preferenceListener =
            SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
                if (key in PreferenceKeys.consentKeys()) {
                    if (handlePreferenceKey(key)) reinitializeAfterConsentChange()
                }
            }
        appContext?.let {
            PreferenceManager.getDefaultSharedPreferences(it)
                ?.registerOnSharedPreferenceChangeListener(preferenceListener)
        }
    }

    /**
     * Determines the legal rule and disables the SDK when consent is missing.
     */
    private fun launchSetup() {
        // Waits for `configJob`, so the rule is computed from the fetched geo targeting. Missing
        // consent sets `isDisabled` but leaves `sdkStatus` as it is.
        CoroutineScope(Dispatchers.Main)
            .launch {
                configJob?.join()
                val rule = computeLegalRule()
                legalRule = rule
                isDisabled = !checkConsentForRule(rule)
            }
    }

    /**
     * Loads the configuration, prepares the services and marks the SDK as ready.
     */
    fun launchConfigRefresh() {
        // Assigned before `launchBloomFilterRefresh` and `launchSetup` run, so their `configJob`
        // joins wait for this job. An `IllegalArgumentException` is caught inside, so the job
        // still completes normally and those joins return.
        configJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                fetchConfiguration()
                initializeServices()
                initializeFetchers()
                // `markSdkReady` answers the queued completion callbacks with success.
                markSdkReady()
            } catch (e: IllegalArgumentException) {
                // For errors thrown by `fetchConfiguration`, listeners were already told through
                // `reportError`; here the waiting initialize callbacks get the message.
                sdkStatus = SdkStatus.ERROR
                notifyCompletion(false, e.localizedMessage?.let { AtsError(it) })
            }
        }
    }

    /**
     * Checks the bloom filters and syncs the deal ids if they are missing or outdated.
     */
    private fun launchBloomFilterRefresh() {
        // The deal id check runs only when the filters are not fully synced. Its result is kept in
        // `dealIdStatus`.
        bloomFilterJob = CoroutineScope(Dispatchers.Main).launch {
            configJob?.join()
            if (needToRefreshBloomFilters()) dealIdStatus = checkDealIdChanged()
        }
    }

    /**
     * Cancels the running jobs and drops all services in the background.
     */
    fun launchReset() {
        // Runs on IO and returns at once. Callers that need the reset finished join `resetJob`, as
        // `initialize` and `reinitializeAfterConsentChange` do.
        resetJob = CoroutineScope(Dispatchers.IO).launch {
            cancelJobs()
            clearServices()
            sdkStatus = SdkStatus.NOT_INITIALIZED
        }
    }

    /**
     * Deletes all stored sdk data:
     * - the shared preference keys
     * - the on-device configuration file
     * - the bloom filter files
     * - the log files
     * - the database contents
     */
    private suspend fun deleteSdkData() {
        // Builds its own storage and database objects from the context, so it works after
        // `clearServices` has dropped the services. Without a context nothing happens.
        appContext?.let {
            val configurationStorage = ConfigurationStorage(it)
            val spStorage = ConsentPreferences(PreferenceManager.getDefaultSharedPreferences(it),
                it.applicationContext?.getSharedPreferences("com.selmemex.ats.preferences", Context.MODE_PRIVATE))
            val database = Database(it, false)
            // Every key listed by `PreferenceKeys.StoredKey` is removed.
            PreferenceKeys.StoredKey.values().forEach { storedKey -> spStorage.removeKey(storedKey.keyName) }
            configurationStorage.deleteFile(it.filesDir?.absolutePath?.let { path -> "$path/ats_on_device_selmemex.json/" })
            configurationStorage.deleteRecursively("${it.filesDir?.absolutePath}/bloom_filters/")
            configurationStorage.deleteRecursively("${it.filesDir?.absolutePath}/logs/")
            // This `Database` instance is separate from the one in the `database` field, and it is
            // closed after the three clearing calls.
            database.deleteExpiredBloomFilters()
            database.clearDealIds()
            database.removeAll()
            database.close()
        }
    }

    /**
     * Logs the error and passes it on to the registered listeners.
     */
    private fun reportError(error: AtsError) {
        // Logging happens immediately, while delivery to listeners is posted to Main, so listeners
        // see the error after this returns.
        LoggingHandler.logSevere(this, error.message)
        CoroutineScope(Dispatchers.Main).launch { listenerRegistry.onError(error) }
    }

    /**
     * Retrieves an envelope for the given identifier and delivers it to the callback.
     */
    fun requestEnvelope(id: LRIdentifierData, callback: EnvelopeCallback) {
        // Queueing comes first, so an equal request already in flight absorbs this callback.
        // Otherwise the callback is now queued, and every early exit below must go through
        // `notifyEnvelopeCallbacks` to answer and remove it.
        if (queueEnvelopeRequest(id, callback)) return
        if (sdkStatus != SdkStatus.READY) {
            LoggingHandler.logSevere(this, "Unable to get the envelope for identifier. SDK is not initialized.")
            notifyEnvelopeCallbacks(null,
                AtsError("Unable to get the envelope for identifier. SDK is not initialized."),
                id)
            return
        }

        val validation: IdentifierValidation = id.isValid()
        if (!validation.isValid) {
            LoggingHandler.logSevere(this, validation.error?.message)
            notifyEnvelopeCallbacks(null, validation.error, id)
            return
        }
        envelopeJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                if (checkCountryEnabled()) {
                    getEnvelope(id)
                } else {
                    // A country that is not enabled is answered with neither an envelope nor an
                    // error. `getEnvelope` repeats the country check before fetching.
                    notifyEnvelopeCallbacks(null, null, id)
                }
            } catch (e: IllegalArgumentException) {
                // Receives the `require` failure from `checkCountryEnabled` when the device is
                // offline outside test mode.
                notifyEnvelopeCallbacks(null, e.message?.let { AtsError(it) }, id)
            }
        }
    }

    /**
     * Retrieves an envelope for the given identifier map and delivers it to the callbacks of [data].
     */
    private fun fetchEnvelopesForMap(map: HashMap<String, String>, originator: Int, data: LRIdentifierData) {
        // An empty map, as when every hash was null or empty, fails at once without any network
        // call.
        if (map.isEmpty()) {
            LoggingHandler.logSevere(this, "All identifiers provided are null or empty")
            notifyEnvelopeCallbacks(null, AtsError("All identifiers provided are null or empty"), data)
            return
        }
        identifiersJob = CoroutineScope(Dispatchers.Main).launch {
            // A null `identityService` yields a null envelope with no error.
            notifyEnvelopeCallbacks(identityService?.getEnvelope(map, originator), null, data)
        }
    }

    /**
     *  Notifies and removes all callbacks waiting for the envelope of an identifier.
     *
     *  @param envelope The fetched envelope, if any.
     *  @param error The error that occurred during the fetch, if any.
     *  @param data The identifier for which the envelope was requested.
     */
    private fun notifyEnvelopeCallbacks(envelope: Envelope?, error: AtsError?, data: LRIdentifierData) {
        // Takes the same lock as `queueEnvelopeRequest` while reading and removing the entry. A
        // request arriving during delivery therefore starts a new fetch instead of joining a
        // finished one. Callbacks run under the lock, and the test warning is logged once per
        // callback.
        synchronized(envelopeRequestsOnHold) {
            val callbackCopy = envelopeRequestsOnHold[data]
            envelopeRequestsOnHold.remove(data)
            callbackCopy?.forEach { callback ->
                callback.onCallback(envelope, error)
                if (configService?.getConfiguration()?.isPlacementApproved == false) {
                    LoggingHandler.logWarning(this,
                        "Placement is not approved yet. Returned envelope is not functional and it's for test purposes only.")
                }
            }
        }
    }

    /**
     *  Manually syncs the bloom filters.
     *  @param callback the [BloomFilterSyncCallback] to be notified of the sync status
     */
    fun syncBloomFilters(callback: BloomFilterSyncCallback?) {
        // Three gates come before syncing: READY status, an API key unless the placement counts as
        // unapproved, and no sync already running. The first two failures go through
        // `setErrorStatus`, which answers only the given callback.
        if (sdkStatus != SdkStatus.READY) {
            setErrorStatus("Unable to sync bloom filters. SDK is not initialized.", callback)
            return
        }

        if (!hasApiKeyInstance() && !isPlacementUnapproved()) {
            setErrorStatus("Unable to sync bloom filters. Api key is missing.", callback)
            return
        }
        // A call made while syncing joins `pendingSyncCallbacks` and is answered when the running
        // sync ends.
        if (pendingSyncCallbacks.size >= 1) {
            pendingSyncCallbacks.add(callback)
            LoggingHandler.logWarning(this,
                "Unable to sync bloom filters, because syncing is still in progress.")
            return
        }
        pendingSyncCallbacks.add(callback)
        syncJob = CoroutineScope(Dispatchers.Main).launch {
            checkDealIdChanged()
            // ERROR results were already delivered inside `checkDealIdChanged`, so only FULL or
            // PARTIAL are delivered here.
            if (bloomSyncStatus != BloomFilterSyncStatus.ERROR) notifyBloomFilterCallbacks(bloomSyncStatus, null)
        }
    }

    /**
     * Sets the error status for Bloom filter synchronization.
     *
     * @param message The error message to be logged.
     * @param callback An optional [BloomFilterSyncCallback] to notify about the error status.
     */
    fun setErrorStatus(message: String, callback: BloomFilterSyncCallback?) {
        // Marks the sync status ERROR even though no sync ran. Pending callbacks of a sync in
        // progress are not touched.
        bloomSyncStatus = BloomFilterSyncStatus.ERROR
        LoggingHandler.logSevere(this, message)
        callback?.onCallback(null, AtsError(message))
    }

    /**
     * Notifies and removes all callbacks waiting for the initialization.
     */
    private fun notifyCompletion(z: Boolean, error: AtsError?) {
        // Every waiting initialize callback gets the same result, and then the list is emptied so
        // the next load starts with a fresh queue.
        val iterator = completionCallbacks.iterator()
        while (iterator.hasNext()) {
            iterator.next().onCallback(z, error)
        }
        completionCallbacks.clear()
    }

    private suspend fun checkCountryEnabled(): Boolean {
        // Test mode skips the check. Outside it, having no network makes `require` throw
        // `IllegalArgumentException` with the offline message, while a null configuration passes.
        // The country from `fetchGeolocation` must appear in `atsEnabledCountries`, and a missing
        // list or country gives false.
        if (configuration?.isTestMode == true) return true
        val enabledCountries: List<String?>? = configService?.getConfiguration()?.atsEnabledCountries
        LoggingHandler.log(this, "ATS enabled countries are: $enabledCountries")

        require(configuration?.isTestMode != false
                || NetworkChecker(appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?).isNetworkAvailable()) { "Device is in offline mode. Unable to determine if device country is enabled in ATS placement." }

        val country: Geolocation? = geoService?.fetchGeolocation()
        LoggingHandler.log(this, "User country is: $country")

        return enabledCountries?.contains(country?.country) == true
    }

    fun getLegalRule() = legalRule

    fun setLegalRule(s: LegalRule?) {
        legalRule = s
    }

    fun checkUspConsent(): Boolean {
        // Sets `legalRule` to USP1 each time it runs, including when it is reached as the GPP
        // fallback.
        legalRule = LegalRule.USP1
        return consentManager?.hasUspConsent(consentStorage?.getUsPrivacyString()) == true
    }

    /**
     * True only when the evaluator exists and it accepts the vendor and purpose consents.
     */
    fun checkGdprConsent(): Boolean =
        consentManager?.hasTcfConsent(consentStorage?.getVendorConsents(), consentStorage?.getPurposeConsents()) == true

    /**
     * Returns null without a `consentManager`, and `checkConsentForRule` then falls back to USP.
     */
    fun checkGppConsent(): Boolean? = consentManager?.hasGppConsent(geoService?.getGeolocation())

    private fun markSdkReady() {
        // The status is READY before the READY event is posted and before the completion callbacks
        // run.
        sdkStatus = SdkStatus.READY
        LoggingHandler.log(this, "SDK status: $sdkStatus")
        emitEvent(LREvent.READY)
        notifyCompletion(true, null)
    }

    private fun setupLogging() {
        // File logging follows the configuration flag. When it is off, the logs directory is
        // deleted on IO, so files from earlier runs do not remain.
        LogConfiguration.setLogToFileEnabled(configuration?.logToFileEnabled)
        try {
            LogConfiguration.setLogFile(File("${appContext?.filesDir?.absolutePath}/logs/"))
        } catch (e: NullPointerException) {
            // A failure while setting the log file is reported but does not stop initialization.
            e.localizedMessage?.let { reportError(AtsError(it)) }
        }
        if (configuration?.logToFileEnabled == true) {
            LoggingHandler.logWarning(this,
                "Logging is enabled. Location of the log files is ${appContext?.filesDir?.absolutePath}/logs/")
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                localStorage?.deleteRecursively("${appContext?.filesDir?.absolutePath}/logs/")
            }
        }
    }

    private fun emitEvent(event: LREvent) {
        // Posting to Main keeps listener calls on one thread, whatever thread raised the event.
        CoroutineScope(Dispatchers.Main).launch { listenerRegistry.onEvent(event) }
    }

    /**
     * Adds a new [EnvelopeCallback] request to the queue associated with the provided [LRIdentifierData].
     *
     * This method is thread-safe.
     *
     * @param data An instance of [LRIdentifierData] representing the user's identifier.
     * @param callback The [EnvelopeCallback] to be notified when the envelope is fetched.
     * @return `true` if a request for the same [LRIdentifierData] is already in progress, `false` otherwise.
     */
    fun queueEnvelopeRequest(data: LRIdentifierData, callback: EnvelopeCallback): Boolean {
        synchronized(envelopeRequestsOnHold) {
            // `find` compares keys with equals, the same test the map uses, so two identifier
            // objects with equal content share one fetch. Holding the lock makes the check and the
            // insert one step.
            val cachedData = envelopeRequestsOnHold.keys.find { it == data }
            if (cachedData != null) {
                // If there is already a request for this data, add the new callback to the existing queue
                val callbackCopies = envelopeRequestsOnHold[cachedData]
                callbackCopies?.add(callback)
                LoggingHandler.logWarning(this, "Fetching envelope already in progress.")
                return true
            }
            // If there is no existing request, create a new queue with the current callback
            envelopeRequestsOnHold[data] = arrayListOf(callback)
            return false
        }
    }

    /**
     * Tells the SDK whether the app is in the foreground; registered by [addLifecycleListener].
     */
    private val stateObserver = LRBackgroundObserver()

    /**
     * The legal rule found at set-up, or [LegalRule.NONE] before one is known.
     */
    private fun getCurrentRule(): LegalRule = legalRule ?: LegalRule.NONE

    /** The SDK's database, once set up. */
    fun getDatabase(): Database? = database

    /** The application context the SDK was set up with. */
    fun getContext(): Context? = appContext

    /**
     * Fetches the envelope for the given hashes; entries without a value are left out, so an
     * identifier with no value at all reports the "all identifiers are null or empty" error.
     */
    private fun fetchEnvelopesOf(hashes: Map<String, String?>, originator: Int, data: LRIdentifierData) {
        // Example: {SHA-1: null, SHA-256: "ab", MD5: null} becomes {SHA-256: "ab"}, and an input
        // that is all null becomes an empty map.
        val present = HashMap<String, String>()
        hashes.forEach { (key, value) -> if (value != null) present[key] = value }
        fetchEnvelopesForMap(present, originator, data)
    }

    /**
     * Fetches on the BG dispatcher through `getEnvelopeForIdentifierBody`, then answers the
     * callbacks for `identifierData` with the envelope, an error when none came back, or the
     * exception message. A null salts map becomes empty, so every hash argument is null.
     * `startIndex` is passed on as the type argument.
     */
    private suspend fun CoroutineScope.getEnvelopeForIdentifier(
        identifierData: LRIdentifierData,
        salts: HashMap<String, String>?,
        startIndex: Int
    ) {
        var envelope: Envelope? = null
        try {
            withContext(Contexts.BG) {
                envelope = Ref.ObjectRef<Envelope?>().also { getEnvelopeForIdentifierBody(it, salts ?: HashMap(), startIndex) }.element
            }
            envelope?.let {
                AtsManager.notifyEnvelopeCallbacks(envelope = it, error = null, identifierData = identifierData)
            } ?: let {
                AtsManager.notifyEnvelopeCallbacks(
                    envelope = null,
                    error = AtsError("Unable to get the envelope for identifier."), identifierData = identifierData
                )
            }
        } catch (c: CancellationException) {
            // Cancellation only logs, while other exceptions become an error for the waiting
            // callbacks.
            logFine(this, "Fetching envelope has been canceled.")
        } catch (e: Exception) {
            AtsManager.notifyEnvelopeCallbacks(
                envelope = null,
                error = AtsError("Error occurred while getting the envelope: ${e.message}"), identifierData = identifierData
            )
        }
    }

    /**
     * Reports to listeners and fails the single given callback with the same generic message.
     */
    private fun initializeErrorHandler(callback: CompletionCallback) {
        AtsManager.reportError(AtsError("Unable to initialize ats library. Unknown error occurred."))
        callback.onCompletion(success = false, error = AtsError("Unable to initialize ats library. Unknown error occurred."))
    }

    /**
     * Runs the set-up steps in sequence on BG, marks the SDK ready, and then decides on a bloom
     * filter sync. Any exception other than cancellation sets ERROR and fails the queued
     * completion callbacks with its message.
     */
    private suspend fun CoroutineScope.loadSdk() {
        try {
            // perform the work that requires BG Thread.
            withContext(Contexts.BG) {
                AtsManager.emitEvent(LREvent.LOADING)

                AtsManager.context?.let {
                    if (AtsManager.configuration?.isTestMode == true) {
                        logWarning(
                            this, """
                            |
                           |-------------------------------------------------------------------
                           |SDK is in test mode.  'Test Mode' feature is to be deprecated soon.
                           |-------------------------------------------------------------------""".trimMargin()
                        )
                    }
                    // Fetchers are set up before services here, and both fill only what is still
                    // null.
                    AtsManager.fetchConfigurationOf()
                    logFine(this, AtsManager.getConfigService()?.configuration.toString())
                    AtsManager.initFetchers()
                    AtsManager.initServices()

                    val isAtsEnabledForDevice = AtsManager.checkIfCountryIsAtsEnabled()
                    // A country that is not enabled or missing consent throws, so `markReady` is
                    // not reached and the SDK ends in ERROR.
                    if (!isAtsEnabledForDevice) {
                        throw IllegalArgumentException("Device country is not enabled in ATS placement.")
                    }

                    val legalRule = AtsManager.getLegalRuleOf()
                    AtsManager.setLegalRule(legalRule)

                    val hasConsent = AtsManager.checkConsent(legalRule)
                    logFine(this, "Consent present: $hasConsent")

                    if (!hasConsent) {
                        throw IllegalArgumentException("No consent provided by user!")
                    }
                } ?: throw IllegalArgumentException("Context is null.")
            }

            // Runs on the coroutine's own context rather than on BG.
            AtsManager.markReady()

            withContext(Contexts.BG) {
                val shouldRefreshBloomFilters = AtsManager.needToRefreshBloomFilters()
                logInfo(this, "Should refresh bloom filters: $shouldRefreshBloomFilters")
                if (shouldRefreshBloomFilters) {
                    // With automatic sync the sync starts with a null callback. Without it,
                    // listeners get SHOULD_SYNCHRONIZE.
                    val isAutoSyncOn = AtsManager.getConfigService()?.configuration?.syncConfiguration?.isAutomaticSyncEnabled == true
                    if (isAutoSyncOn) {
                        AtsManager.syncBloomFilters(null)
                    } else {
                        AtsManager.emitEvent(LREvent.SHOULD_SYNCHRONIZE)
                    }
                } else {
                    // SYNC_FULL is announced only when syncing applies, that is with an API key or
                    // an unapproved placement.
                    if (AtsManager.isPlacementUnapproved() || AtsManager.hasApiKey()) {
                        AtsManager.emitEvent(LREvent.SYNC_FULL)
                    }
                }
            }
        } catch (c: CancellationException) {
            logFine(this, "Fetching configuration has been canceled.")
        } catch (e: Exception) {
            logSevere(this, e.localizedMessage)
            AtsManager.setSdkStatus(SdkStatus.ERROR)
            AtsManager.notifyCompletion(
                false, AtsError(e.localizedMessage ?: "Unknown error occurred!")
            )
        }
    }

    private suspend fun CoroutineScope.resetSdk() {
        // Cancels the jobs, clears the status, rule, deal id status and consent flag, deletes the
        // stored data, and then drops the services. `deleteSdkData` therefore runs while the
        // status is already NOT_INITIALIZED, and RESET is emitted last.
        AtsManager.cancelJobs()

        AtsManager.setSdkStatus(SdkStatus.NOT_INITIALIZED)
        AtsManager.setLegalRule(null)
        AtsManager.setDealIdStatus(null)
        AtsManager.setNoConsentRequired(false)
        AtsManager.deleteSdkData()
        AtsManager.resetState()
        AtsManager.emitEvent(LREvent.RESET)

        logWarning(

            this,
            "LRAts SDK has been reset. Please initialize it in order to start using it again."
        )
    }

    private fun setupLoggingToFile() {
        // Deletes the logs directory synchronously, and does nothing without `localStorage`.
        getLocalStorage()?.deleteRecursively("${AtsManager.context?.filesDir?.absolutePath}/logs/")
    }

    /**
     * The SDK as the set-up, reset and fetch steps above name it; each member is this helper's own.
     */
    private object AtsManager {
        /**
         * Each member forwards to the helper's own member for the same step. `context` and
         * `configuration` are read at each access, so they follow later changes to the helper's
         * fields.
         */
        val context: Context? get() = AtsManagerHelper.appContext
        val configuration: LRAtsConfiguration? get() = AtsManagerHelper.configuration
        fun notifyEnvelopeCallbacks(envelope: Envelope?, error: AtsError?, identifierData: LRIdentifierData) =
            AtsManagerHelper.notifyEnvelopeCallbacks(envelope, error, identifierData)
        fun reportError(error: AtsError) = AtsManagerHelper.reportError(error)
        fun emitEvent(event: LREvent) = AtsManagerHelper.emitEvent(event)
        suspend fun fetchConfigurationOf() = AtsManagerHelper.fetchConfiguration()
        fun getConfigService(): ConfigurationProvider? = AtsManagerHelper.configService
        fun initFetchers() = AtsManagerHelper.initializeFetchers()
        fun initServices() = AtsManagerHelper.initializeServices()
        suspend fun checkIfCountryIsAtsEnabled() = AtsManagerHelper.checkCountryEnabled()
        fun getLegalRuleOf() = AtsManagerHelper.computeLegalRule()
        fun setLegalRule(rule: LegalRule?) = AtsManagerHelper.setLegalRule(rule)
        fun checkConsent(rule: LegalRule) = AtsManagerHelper.checkConsentForRule(rule)
        fun markReady() = AtsManagerHelper.markSdkReady()
        suspend fun needToRefreshBloomFilters() = AtsManagerHelper.needToRefreshBloomFilters()
        fun syncBloomFilters(callback: BloomFilterSyncCallback?) = AtsManagerHelper.syncBloomFilters(callback)
        fun isPlacementUnapproved() = AtsManagerHelper.isPlacementUnapproved()
        fun hasApiKey() = AtsManagerHelper.hasApiKeyInstance()
        fun setSdkStatus(status: SdkStatus) { AtsManagerHelper.sdkStatus = status }
        fun notifyCompletion(success: Boolean, error: AtsError?) = AtsManagerHelper.notifyCompletion(success, error)
        fun cancelJobs() = AtsManagerHelper.cancelJobs()
        fun setDealIdStatus(status: DealIDStatus?) { AtsManagerHelper.dealIdStatus = status }
        fun setNoConsentRequired(required: Boolean) = AtsManagerHelper.setNoConsentRequired(required)
        suspend fun deleteSdkData() = AtsManagerHelper.deleteSdkData()
        /** Drops the services, as launchReset does. */
        fun resetState() = AtsManagerHelper.clearServices()
    }

    /** The dispatcher the set-up and fetch steps above run their background work on. */
    private object Contexts {
        val BG = Dispatchers.IO
    }

    private fun getLocalStorage(): ConfigurationStorage? = localStorage

    /**
     * Lets the steps above call a `CompletionCallback` with named arguments.
     */
    private fun CompletionCallback.onCompletion(success: Boolean, error: AtsError?) = onCallback(success, error)

}
