/*
 * Drives the word definition screen's state. It holds the current Definition and WordRecord and
 * works out the content flags, tab, word source and upgrade or download prompts the UI observes,
 * reacting to billing and asset-download callbacks along the way. A definition enters through
 * onDefinitionLoaded or setDefinition, which may first pass through checkRedirect and a database
 * lookup for a redirect word. setDefinition fills the content flags and calls
 * refreshDefinitionState, which reads the stored subscription to choose between download and
 * upgrade prompts. Observers registered in init rerun refreshDefinitionState on every wordSource
 * change and remember every non-hidden tab as selectedTab for updateTabs.
 */
package com.jalbenor.dictionary.activity.dictionary.definition

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscription
import com.jalbenor.dictionary.bean.MWSubscriptionInfo
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.BlocklistWordChecker
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.model.Definition
import com.jalbenor.dictionary.model.WordRecord
import com.jalbenor.dictionary.model.WordRecord.WordSource
import com.jalbenor.dictionary.util.AppPreferences2
import com.jalbenor.dictionary.util.MWStatsManager
import app.definition.DefinitionRefreshEvent
import app.definition.FavoriteDialogEvent
import app.definition.WordRecordEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.events.EventBus
import events.LiveRampLoggingHandler
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.withInitialValue
import extensions.wrap
import kotlin.jvm.internal.Ref
import java.util.Collections

class WordDefinitionViewModel(private val application: JalbeNorDictionary, private val preferenceManager: AppPreferences2,
		private val validateReceiptUseCase: ValidateReceiptUseCase, private val stats: MWStatsManager,
		private val mwBillingExceptionHandler: MWBillingExceptionHandler, private val authManager: AuthManager,
		private val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase,
		private val searchSuggestionsDao: SearchSuggestionsDao, private val wordChecker: BlocklistWordChecker
) : BaseViewModel(application), MWBillingListener {

	/**
	 * Last non-hidden tab the user was on, written only by onTabChanged; updateTabs tries to
	 * restore it before falling back to the first tab with content.
	 */
	private var selectedTab: DefinitionState? = null
	/**
	 * Written only by setCurrentRecord; while null, stats events are skipped, the LiveRamp event
	 * carries null, and checkRedirect hands the definition straight back.
	 */
	private var currentRecord: WordRecord? = null
	val currentDefinition: Definition?
		get() = definitionState.value

	/**
	 * Falls back to DICTIONARY whenever wordSource holds no value.
	 */
	val currentWordSource: WordSource
		get() = wordSource.value ?: WordSource.DICTIONARY

	private var billing: MWBilling? = null

	val showDownloadPrompt = withInitialValue(MutableLiveData(), false)
	val hasDictionaryContent = withInitialValue(MutableLiveData(), false)
	val hasLegalContent = withInitialValue(MutableLiveData(), false)
	val hasMedicalContent = withInitialValue(MutableLiveData(), false)
	val hasKidsContent = withInitialValue(MutableLiveData(), false)
	val hasThesaurusContent = withInitialValue(MutableLiveData(), false)
	val tabSelection = MutableLiveData<DefinitionState>()
	val showUpgradePrompt = withInitialValue(MutableLiveData(), false)
	val downloadableOnly = withInitialValue(MutableLiveData(), false)
	val priceState = withInitialValue(MutableLiveData<UIState<String>>(), UIState.Loading)
	val showTrial = withInitialValue(MutableLiveData(), false)

	val definitionState = MutableLiveData<Definition>()
	val wordSource = withInitialValue(MutableLiveData(), WordSource.DICTIONARY)
	val showThesaurusSwitch = withInitialValue(MutableLiveData(), false)
	val showRemoveAdsPrompt = withInitialValue(MutableLiveData(), false)
	/**
	 * True unless the thesaurus switch is shown while the remove-ads prompt is hidden; fed by the
	 * two sources added in init.
	 */
	val combinedVisible = MediatorLiveData<Boolean>()
	/**
	 * These refs mirror the latest value of each source, so either source's callback can recompute
	 * the combined value without reading the other LiveData.
	 */
	private val thesaurusSwitchRef = Ref.BooleanRef()
	private val removeAdsRef = Ref.BooleanRef()

	/**
	 * Only completion matters here: it emits DefinitionRefreshEvent so the screen reloads the
	 * definition now that downloaded content exists; progress, cancel, failure and Wi-Fi waits are
	 * ignored.
	 */
	private val downloadListener = object : PlayAssetDeliveryUseCase.Listener {
		override fun onDownloadProgressUpdate(progress: Int) {}

		override fun onDownloadCompleted() {
			emit(DefinitionRefreshEvent())
		}

		override fun onDownloadCanceled() {}

		override fun onDownloadFailed() {}

		override fun onWaitingWifi() {}
	}

	private fun updateCombined(combined: MediatorLiveData<Boolean>, left: Ref.BooleanRef, right: Ref.BooleanRef) {
		// For example, switch shown (left true) and remove-ads hidden (right false) gives !true ||
		// false = false; postValue delivers the result on the main thread later, not immediately.
		combined.postValue(!left.element || right.element);
	}

	private fun onLeftChanged(left: Ref.BooleanRef, combined: MediatorLiveData<Boolean>, right: Ref.BooleanRef, show: Boolean) {
		left.element = show
		updateCombined(combined, left, right)
	}

	private fun onRightChanged(right: Ref.BooleanRef, combined: MediatorLiveData<Boolean>, left: Ref.BooleanRef, show: Boolean) {
		right.element = show
		updateCombined(combined, left, right)
	}

	private fun onWordSourceChanged(w: WordSource?) {
		refreshDefinitionState()
	}

	private fun onTabChanged(tab: DefinitionState?) {
		// HiddenState is set when the thesaurus is shown, so skipping it keeps the last
		// dictionary-side tab for updateTabs to return to.
		if (tab != DefinitionState.HiddenState) {
			selectedTab = tab
		}
	}

	init {
		tabSelection.observeForever { tab -> onTabChanged(tab) }
		combinedVisible.addSource(showThesaurusSwitch) { show -> onLeftChanged(thesaurusSwitchRef, combinedVisible, removeAdsRef, show) }
		combinedVisible.addSource(showRemoveAdsPrompt) { show -> onRightChanged(removeAdsRef, combinedVisible, thesaurusSwitchRef, show) }
		// Every wordSource change, including the posts from updateTabs, resetTab and
		// setWordSource, reruns refreshDefinitionState through this observer.
		wordSource.observeForever { w -> onWordSourceChanged(w) }
		playAssetDeliveryUseCase.addListener(downloadListener)
		// At construction definitionState has no value, so this call returns at once; it only does
		// work once a definition has been set.
		refreshDefinitionState()
	}

	override fun onCleared() {
		super.onCleared()
		// Unregistering stops the use case from calling emit on a model that has been cleared.
		playAssetDeliveryUseCase.removeListener(downloadListener)
	}

	/**
	 * definitionState is set directly, so currentDefinition already holds def when
	 * refreshDefinitionState runs below. The flags here read def directly.
	 */
	fun setDefinition(def: Definition) {
		definitionState.value = def
		updateThesaurusFlag(def)
		hasKidsContent.value = def.hasKids()
		hasMedicalContent.value = def.hasMedical()
		hasLegalContent.value = def.hasLegal()
		hasDictionaryContent.value = def.hasDictionary() || def.hasDownloadableDictionary()
		// Runs last so the prompts are computed against the definition just stored.
		refreshDefinitionState()
	}

	fun switchToDefinitionMode() {
		// Only a switch out of thesaurus mode is logged; updateTabs always runs and picks both the
		// tab and the word source.
		if (currentWordSource.isInThesaurusMode()) {
			currentRecord?.let {
				postWordEvent()
				stats
						.event("Switch Word - Definition", Collections.singletonMap("headword", it.word))
				MWStatsManager.ScreenTracker.trackDictionaryScreen(application, "Dictionary Definition")
			}
		}
		updateTabs()
	}

	/**
	 * Does nothing when there is no definition or it has no thesaurus content; stats are logged
	 * only on an actual change of mode.
	 */
	fun switchToThesaurus() {
		currentDefinition?.let { def ->
			if (def.hasThesaurus()) {
				if (!currentWordSource.isInThesaurusMode()) {
					postWordEvent()
					currentRecord?.let {
						stats.event("Switch Word - Thesaurus", Collections.singletonMap("headword", it.word))
						MWStatsManager.ScreenTracker.trackDictionaryScreen(application, "Thesaurus Definition")
					}
				}
				showDownloadPrompt.value = false
				tabSelection.setValue(DefinitionState.HiddenState)
				// Posted asynchronously, so the wordSource observer reruns refreshDefinitionState
				// after this method returns.
				setWordSource(WordSource.THESAURUS)
			}
		}
	}

	fun selectTab(tab: DefinitionState) {
		tabSelection.setValue(tab)
	}

	fun requestThesaurusSwitch() {
		showThesaurusSwitch.value = true
	}

	fun saveToCollection(word: WordRecord) {
		/* The collection dialog is only offered once */
		if (preferenceManager.hasSavedPremiumWord()) {
			return
		}
		// EmptyState maps to the kids collection, FailedState to legal and ReadyState to medical;
		// LoadingState, HiddenState and no selection give no tag, so neither the flag nor the
		// dialog is set.
		val collectionTag = when (tabSelection.value) {
			DefinitionState.LoadingState -> null
			DefinitionState.EmptyState -> application.getString(R.string.collection_kids)
			DefinitionState.FailedState -> application.getString(R.string.collection_legal)
			DefinitionState.ReadyState -> application.getString(R.string.collection_medical)
			DefinitionState.HiddenState -> null
			null -> null
		}
		/* If null it simply means there's no valid tag to add this to */
		collectionTag?.let {
			// The flag is stored before the event is emitted, so any later call returns early even
			// if the dialog is never completed.
			preferenceManager.setHasSavedPremiumWord(true)
			emit(FavoriteDialogEvent(word.word, it))
		}
	}

	fun postWordEvent() {
		EventBus.post(LiveRampLoggingHandler(currentRecord))
	}

	/**
	 * onResult may run synchronously, later after the database lookup, or not at all when
	 * handleRedirect follows a redirect instead.
	 */
	fun checkRedirect(definition: Definition, onResult: (Definition) -> Unit) {
		if (!definition.isDownloadableOnly()) {
			onResult(definition)
		} else
			preferenceManager.subscription.let { subscription ->
				val record = currentRecord
				/* No redirect lookup when the downloaded content is available to a subscriber */
				if (subscription?.isPremium ?: false && subscription?.isEnabled ?: false
						&& playAssetDeliveryUseCase.isDownloaded || record == null) {
					onResult(definition)
				} else {
					// record is non-null here because the null case took the branch above; the
					// subscription is added to compositeDisposable and the result goes to
					// handleRedirect.
					compositeDisposable.add(searchSuggestionsDao
							.findWordRedirect(record.word, currentWordSource.isInThesaurusMode())
							.wrap
							.subscribe { wordRecord ->
								handleRedirect(onResult, definition, subscription, wordRecord)
							})
				}
			}
	}

	override fun onUpgradePurchaseFailed(message: String?) {
		message?.let {
			emit(ActionShowError(message))
		} ?: run {
			// A null message falls back to the generic error string.
			emit(ActionShowError(context.getString(R.string.generic_error)))
		}
	}

	override fun onUpgradePurchaseCancel() {
		// no-op
	}

	override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
		// The download starts before the stats events and before refreshDefinitionState recomputes
		// the prompts.
		downloadContentIfNeeded()
		val subscription = preferenceManager.subscription
		if (subscription.isPremium && subscription.isEnabled) {
			// The References event fires only for an enabled premium subscription, and the
			// headword is added only when the current record has a word.
			stats.event(MWStatsManager.Event.UpgradePurchased_References, true, mutableMapOf(
					"referrer" to "definition-upsell",
					"signed_in" to authManager.isAuthenticated().toString()
			).apply { currentRecord?.word?.let { put("headword", it) } })
		}
		stats.event(MWStatsManager.Event.UpgradePurchased, true,
				mapOf("referrer" to "definition-upsell",
						"signed_in" to authManager.isAuthenticated().toString(),
						"product" to "RemoveAds"))
		// A purchase that did not make the subscription premium is counted as the no-ads product.
		if (!subscription.isPremium) {
			stats.event(MWStatsManager.Event.UpgradePurchased_NoAds, true,
					mapOf("referrer" to "definition-upsell",
							"signed_in" to authManager.isAuthenticated().toString()))
		}
		refreshDefinitionState()
	}

	fun updateUpgradePrompt() {
		val subscription = preferenceManager.subscription
		// For anyone without an enabled premium subscription, showRemoveAdsPrompt is left as it
		// was.
		if (subscription?.isPremium ?: false && subscription?.isEnabled ?: false) {
			// Show the prompt when the word has neither dictionary nor thesaurus content
			// and the downloadable content is not there yet
			if ((currentDefinition?.hasDictionary() == false)
					&& (currentDefinition?.hasThesaurus() == false)
					&& !playAssetDeliveryUseCase.isDownloaded) {
				showRemoveAdsPrompt.value = true
				return
			}
			showRemoveAdsPrompt.value = false
		}
	}

	fun refreshDefinitionState() {
		// Nothing to compute until a definition has been set.
		currentDefinition ?: return
		val subscription = preferenceManager.subscription
		if (subscription?.isPremium ?: false && subscription?.isEnabled ?: false) {
			showUpgradePrompt.value = false
			downloadableOnly.value = false
			val downloadedContent = currentDefinition
			val wordSource = currentWordSource
			downloadedContent?.let {
				// The expression equals dictionary mode and downloadable content and downloaded:
				// in dictionary mode with downloadable content already downloaded it is true; in
				// thesaurus mode it is always false.
				showDownloadPrompt.value = !(wordSource.isInThesaurusMode()
						|| !it.hasDownloadableContent() || !playAssetDeliveryUseCase.isDownloaded)
			} ?: run {
				showDownloadPrompt.value = false
			}
		} else {
			showUpgradePrompt.value = shouldShowUpgradePrompt(preferenceManager.isDefinitionUpsellBarDismissed,
					preferenceManager.isLimitUpgradeBanner)
			showDownloadPrompt.value = false
			// Clears a stale flag left by an earlier downloadable-only definition when the new one
			// is not.
			if (downloadableOnly.value == true && currentDefinition?.isDownloadableOnly != true) {
				downloadableOnly.value = false
			}
			// Downloadable-only content gets its own prompt instead of the upgrade bar
			currentDefinition?.let { content: Definition ->
				if (content.isDownloadableOnly) {
					downloadableOnly.value = true
					showUpgradePrompt.value = false
				}
			}
		}
		// Runs on both branches so the remove-ads prompt follows the same definition.
		updateUpgradePrompt()
	}

	/**
	 * Launches on a fresh IO scope, not viewModelScope, so the download request is not cancelled
	 * when the model is cleared; the Job is returned to the caller.
	 */
	fun downloadContentIfNeeded() = CoroutineScope(Dispatchers.IO).launch {
		// Only premium subscribers with an enabled subscription get the downloadable content
		val subscription = preferenceManager.subscription
		if (subscription.isPremium && subscription.isEnabled) {
			playAssetDeliveryUseCase.downloadNewContent()
		}
	}

	fun updateTabs() {
		val content = currentDefinition ?: return
		val dldCheck = playAssetDeliveryUseCase.isDownloaded
		// True when the definition spans more than one collection; the download prompt needs this
		// in addition to downloadable content being downloaded.
		val isMultiple = content.collectionsCount() > 1
		var lastTab = false
		selectedTab?.let {
			// The remembered tab is restored only if its content is present; for example,
			// ReadyState with hasMedical() true is reselected, and otherwise the fallback chain
			// below runs.
			lastTab = when (it) {
				DefinitionState.LoadingState -> (
						content.hasDictionary() || (content.hasDownloadableDictionary() && dldCheck))
				DefinitionState.FailedState -> content.hasLegal()
				DefinitionState.ReadyState -> content.hasMedical()
				DefinitionState.EmptyState -> content.hasKids()
				else -> false
			}
			// DICTIONARY is posted even when the remembered tab is not restored; a branch below
			// may post again.
			wordSource.postValue(WordSource.DICTIONARY)
			showDownloadPrompt.value = content.hasDownloadableContent() && dldCheck && isMultiple
			if (lastTab) {
				tabSelection.setValue(it)
				// Returning skips the fallback chain and updateThesaurusFlag.
				return
			}
		}
		// Fallback order is dictionary, then legal, medical and kids (these three only once
		// content is downloaded), then thesaurus; if nothing matches, tab and source stay as they
		// were.
		if (content.hasDictionary() || content.hasDownloadableDictionary()) {
			wordSource.postValue(WordSource.DICTIONARY)
			showDownloadPrompt.value = content.hasDownloadableContent() && dldCheck && isMultiple
			tabSelection.value = DefinitionState.LoadingState
		} else if (content.hasLegal() && dldCheck) {
			wordSource.postValue(WordSource.DICTIONARY)
			showDownloadPrompt.value = content.hasDownloadableContent() && dldCheck && isMultiple
			tabSelection.value = DefinitionState.FailedState
		} else if (content.hasMedical() && dldCheck) {
			wordSource.postValue(WordSource.DICTIONARY)
			showDownloadPrompt.value = content.hasDownloadableContent() && dldCheck && isMultiple
			tabSelection.value = DefinitionState.ReadyState
		} else if (content.hasKids() && dldCheck) {
			wordSource.postValue(WordSource.DICTIONARY)
			showDownloadPrompt.value = content.hasDownloadableContent() && dldCheck && isMultiple
			tabSelection.value = DefinitionState.EmptyState
		} else if (content.hasThesaurus()) {
			wordSource.postValue(WordSource.THESAURUS)
			showDownloadPrompt.value = false
			tabSelection.value = DefinitionState.HiddenState
		}
		updateThesaurusFlag(content)
	}

	fun onDefinitionLoaded(definition: Definition, fromCache: Boolean) {
		// Fresh loads go through the redirect check, while cached definitions are applied
		// directly.
		if (!fromCache) {
			checkRedirect(definition) { newDefinition -> applyDefinition(newDefinition) }
		} else {
			setDefinition(definition)
		}
	}

	private fun applyDefinition(definition: Definition) = setDefinition(definition)

	fun setWordSource(value: WordSource) {
		wordSource.postValue(value)
	}

	private fun handleRedirect(onResult: (Definition) -> Unit, retVal: Definition, subscription: MWSubscription?,
			suggestion: WordRecord
	) {
		// A suggestion is followed only when its wordId is not -1L and the word is not
		// blocklisted; otherwise the original definition is used.
		if (suggestion.wordId != -1L && !wordChecker.isWordBlocked(suggestion.word)) {
			// onResult is not called on this path, so the original definition is never applied.
			emit(WordRecordEvent(suggestion))
		} else {
			onResult(retVal)
			if (subscription?.isPremium ?: false && subscription?.isEnabled ?: false
					&& !playAssetDeliveryUseCase.isDownloaded) {
				// This download runs in viewModelScope and is cancelled when the model is cleared.
				viewModelScope.launch {
					playAssetDeliveryUseCase.downloadNewContent()
				}
			}
		}
	}

	fun bindBilling(billing: MWBilling?) {
		this.billing = billing
		// Read once at bind time; the trial check below uses this snapshot rather than the
		// subscription current when the price arrives.
		val subscription = preferenceManager.subscription
		billing?.premiumProductInfo?.wrap?.subscribe({ subscriptionInfo ->
			onSubscriptionInfoLoaded(subscription, subscriptionInfo)
		}, { error ->
			onBillingError(error)
		})?.let {
			// The disposable exists, and is tracked, only when billing and its product info are
			// non-null.
			compositeDisposable.add(it)
		}
	}

	private fun onSubscriptionInfoLoaded(subscription: MWSubscription?,
			information: MWSubscriptionInfo?
	) {
		// A missing price still yields Success, carrying an empty string.
		priceState.value = UIState.Success(information?.price ?: "")
		// The trial is offered only when one is available and the subscription is not enabled.
		showTrial.value = (information?.hasTrialAvailable ?: false) && !(
				subscription?.isEnabled ?: false)
	}

	private fun onBillingError(error: Throwable?) =
		mwBillingExceptionHandler.handle(error!!, object :
			MWBillingExceptionHandler.MWBillingExceptionResult {
			override fun billingProviderNotLoggedIn() {
				emit(ActionShowError(context.getString(R.string.generic_error)))
			}

			override fun onUnexpectedError() {
				emit(ActionShowError(context.getString(R.string.generic_error)))
			}
		})

	fun setCurrentRecord(record: WordRecord?) {
		currentRecord = record
	}

	fun resetTab() {
		// In thesaurus mode the hidden tab is kept; otherwise updateTabs rebuilds the tab choice.
		if (currentWordSource.isInThesaurusMode()) {
			wordSource.postValue(WordSource.THESAURUS)
			showDownloadPrompt.value = false
			tabSelection.value = DefinitionState.HiddenState
		} else {
			updateTabs()
		}
	}

	private fun updateThesaurusFlag(definition: Definition) {
		val dldAvailable = playAssetDeliveryUseCase.isDownloaded
		// The thesaurus tab is flagged only when dictionary content exists alongside it, or
		// downloadable content exists and is downloaded; a thesaurus-only entry leaves it false.
		if (definition.hasThesaurus() && (definition.hasDictionary() || (definition.hasDownloadableContent()
						&& dldAvailable))) {
			hasThesaurusContent.value = true
		} else {
			hasThesaurusContent.value = false
		}
	}

	/**
	 * The upgrade bar stays away once dismissed, and while the user limits upgrade banners.
	 */
	private fun shouldShowUpgradePrompt(dismissed: Boolean, limitUpgradeBanner: Boolean): Boolean {
		return !dismissed && !limitUpgradeBanner
	}

	fun dismissUpgradePrompt() {
		// Persisted, so later refreshDefinitionState calls keep the bar hidden for users without
		// an enabled premium subscription.
		preferenceManager.isDefinitionUpsellBarDismissed = true
		showUpgradePrompt.value = false
	}
}
