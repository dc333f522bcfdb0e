/*
 * Shows one word's definition as HTML in a WebView, with section tabs, a dictionary/thesaurus
 * switcher, favorites, sharing, and native ads placed into gaps in the page. onStart asks the DAO
 * for the definition, and handleDefinitionLoaded passes it to the view model. The view model's
 * definitionState LiveData comes back to showDefinitionContent, which loads the HTML.
 * onPageFinished then loads favorites, resets the tab and asks the page for the button bar
 * position. The page talks back in two ways: through the "fragment" JavaScript interface, and
 * through custom-scheme links that WordWebViewClient intercepts. Ad placement is a loop. The page
 * reports its viewport, the ad view reports its measured height, and NativeAdPositioningHandler
 * combines the two into updateNativeAdHeights. The page answers that with setNativeAdMargins.
 */
package com.jalbenor.dictionary.activity.dictionary.definition

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.definition.DefinitionRefreshEvent
import app.definition.FavoriteDialogEvent
import app.definition.SubjectParser
import app.definition.WordArtFragment
import app.definition.WordRecordEvent
import app.di.AnalyticsModule as CrowdControlModule
import app.di.ViewModelFactory
import app.dictionary.home.LookupDialog
import app.events.EventBus
import app.events.ButtonBarEvent
import app.events.FavoriteEvent
import app.events.ModeEvent
import app.favorites.FavoriteDialog
import app.ui.BaseActivity
import app.ui.DictionaryFragment
import app.ui.DictionaryWebFragment as WebViewConfigurator
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.google.android.material.tabs.TabLayout
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.activity.ads.AdEventAdapter
import com.jalbenor.dictionary.activity.ads.AdProvider
import com.jalbenor.dictionary.activity.ads.AdsProvider as AdProviderFactory
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment
import com.jalbenor.dictionary.activity.upgrade.UpgradeActivity
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.getBillingClientInstance
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.data.SyncManager
import com.jalbenor.dictionary.data.db.dao.DefinitionDao
import com.jalbenor.dictionary.data.db.dao.FavoritesDao
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.RemoteConfig
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.model.Definition
import com.jalbenor.dictionary.model.WordRecord
import com.jalbenor.dictionary.model.WordRecord.WordSource
import com.jalbenor.dictionary.util.AppPreferences2 as AppPreferences
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.util.NetworkMonitor
import com.jalbenor.dictionary.util.PronunciationPlayer
import com.jalbenor.dictionary.util.ShadowScrollListener
import com.jalbenor.dictionary.util.ToastUtils
import com.jalbenor.dictionary.widget.DispatchableScrollView
import com.jalbenor.dictionary.widget.MWTab
import com.jalbenor.dictionary.widget.MessageStateViewCreator
import com.jalbenor.dictionary.widget.ObservableWebView
import com.jalbenor.dictionary.widget.SubscriptionUpsellWidget
import com.jalbenor.dictionary.widget.SuperchargeUpsellBar
import com.stanfy.enroscar.content.NotifyingAsyncQueryHandler
import com.stanfy.enroscar.io.IoUtils
import com.stanfy.enroscar.views.StateView
import java.io.IOException
import java.text.Normalizer
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.internal.FunctionAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

@SuppressLint("SetJavaScriptEnabled")
class WordDefinitionFragment : DictionaryFragment() {

    @BindView(R.id.titleBarTop)
    lateinit var titleBarTop: View

    @BindView(R.id.titleBarDefinitionTopContainer)
    lateinit var titleBarDefinitionTopContainer: FrameLayout

    @JvmField
    @BindView(R.id.titlebarBottom)
    var titlebarBottom: View? = null

    @BindView(R.id.wortText)
    lateinit var wortText: TextView

    @JvmField
    @BindView(R.id.webView)
    var webView: ObservableWebView? = null

    @BindView(R.id.switchDictionaryButton)
    lateinit var switchDictionaryButton: TextView

    @BindView(R.id.switchThesaurusButton)
    lateinit var switchThesaurusButton: TextView

    @BindView(R.id.favBtn)
    lateinit var favBtn: ImageView

    @BindView(R.id.shareBtn)
    lateinit var shareBtn: ImageView

    @BindView(R.id.collectionTabs)
    lateinit var collectionTabs: TabLayout

    @BindView(R.id.stateView)
    lateinit var stateView: StateView

    @BindView(R.id.superchargeUpsellBar)
    lateinit var superchargeUpsellBar: SuperchargeUpsellBar

    @BindView(R.id.subscriptionUpsellWidget)
    lateinit var subscriptionUpsellWidget: SubscriptionUpsellWidget

    @BindView(R.id.nativeAdContainer)
    lateinit var nativeAdContainer: View

    @BindView(R.id.nativeAdView)
    lateinit var nativeAdView: View // this card view of native ad used to position native ad

    @BindView(R.id.nativeBottomAdView)
    lateinit var nativeBottomAdView: View

    @BindView(R.id.nativeBottomAdContainer)
    lateinit var nativeBottomAdContainer: View

    @BindView(R.id.dispatchScrollView)
    lateinit var dispatchScrollView: DispatchableScrollView

    @BindView(R.id.shadowView)
    lateinit var shadowView: View

    @BindView(R.id.dictThesSwitcherContainer)
    lateinit var dictThesSwitcherContainer: View

    @BindView(R.id.dictThesSwitcher)
    lateinit var dictThesSwitcher: View

    @Inject
    lateinit var preferenceManager: AppPreferences

    lateinit var viewModel: WordDefinitionViewModel

    @Inject
    lateinit var mwAdsControllerProvider: AdsControllerFactory

    @Inject
    lateinit var validateReceiptUseCase: ValidateReceiptUseCase

    @Inject
    lateinit var authManager: AuthManager

    /**
     * Set to true by onWebViewScrolled when it starts the bottom native ad load. While true,
     * reaching the scroll threshold does not start the load again.
     */
    var bottomAdLoading: Boolean = false
    /**
     * The word being shown. It comes from the arguments on first creation or from saved state on
     * recreation. onCreate throws if it is still null.
     */
    private var wordRecord: WordRecord? = null

    private var queryHandler: NotifyingAsyncQueryHandler? = null

    /**
     * The previous scroll fraction. onScrollPercentChanged uses it to tell scrolling down from
     * scrolling up.
     */
    private var lastScrollPercent: Float = 0f
    var billing: MWBilling? = null
        private set

    private var shareIcon: Drawable? = null
    private var saveIcon: Drawable? = null
    private var savedIcon: Drawable? = null

    private var nativeAdManager: AdEventAdapter? = null
    private var adProvider: AdProvider? = null
    /**
     * True once setNativeAdMargins has placed an ad view. While true, WebView scrolling is
     * mirrored into dispatchScrollView so the ad moves with the page.
     */
    private var nativeAdsShown = false
    /**
     * True once the ad preparation for the current content has run. Tab changes and failed
     * placements set it back to false so that prepareNativeAds runs again.
     */
    private var nativeAdsLoaded = false
    private var unbinder: Unbinder? = null
    /**
     * Button bar offset in WebView pixels, reported from the page. 0 means not yet known, and
     * isPastButtonBar then always answers false.
     */
    private var buttonBarPosition = 0f
    /**
     * Set by onPause. The next tab show then re-runs prepareNativeAds even if ads were already
     * loaded.
     */
    private var pausedSinceLoad = false
    /**
     * Kept as a field so adEventAdapterHook can remove the same instance before adding it again.
     * Without that, each viewport report would stack another listener.
     */
    private val nativeAdLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> registerNativeAdPreDrawListener() }

    @Inject
    lateinit var crowdControl: CrowdControlModule.CrowdControlWrapper

    @Inject
    lateinit var favoritesDao: FavoritesDao

    @Inject
    lateinit var definitionDao: DefinitionDao

    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Favorite flags for this word, keyed by WordSource ordinal. Only the dictionary and thesaurus
     * entries are filled. A missing key reads as false.
     */
    private val favorites = SparseBooleanArray(2)

    /**
     * Entry and sense to scroll to after the page loads. -1 and "" mean no anchor. After
     * recreation from saved state they keep these defaults, so no scroll happens.
     */
    private var entryIndex: Int = 0
    private var senseIndex: String? = null

    /**
     * Public so the same client instance is the one set on the WebView in setupWebView. Its
     * shouldHandleLoad flag links a content load to its onPageFinished.
     */
    val webViewClient = WordWebViewClient()
    private val audioController = PronunciationPlayer(this)
    /**
     * Holds the Rx subscriptions for scroll pipelines, definition loads and favorite loads.
     * onDestroyView clears them but leaves the composite reusable for the next view. onDestroy
     * unsubscribes it for good.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Raw scroll offsets from onWebViewScrolled. setupWebView turns them into show/hide events for
     * the top title bar.
     */
    private val scrollSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Rounded scroll fractions. setupWebView debounces them into onScrollPercentChanged for the
     * bottom bar.
     */
    private val viewportSubject: PublishSubject<Float> = PublishSubject.create()
    /**
     * Combines the page viewport height with the measured native ad height. Its observer, added in
     * onCreate, calls updateNativeAdHeights.
     */
    var nativeAdPositioningHandler = NativeAdPositioningHandler()
        private set

    /**
     * Property initialisers would give 0 and null. These values match the "no anchor" checks in
     * onPageFinished and the newInstance defaults.
     */
    init {
        entryIndex = -1
        senseIndex = ""
    }

    /**
     * The pair delivered by NativeAdPositioningHandler. The viewport is in page CSS units and
     * nativeAdHeight is in device pixels.
     */
    data class NativeAdPositioningData(
            val viewPort: Float,
            val nativeAdHeight: Int)

    /**
     * MediatorLiveData that stores the latest value from each of its two sources. It emits only
     * once both are known. After that, a change to either source re-emits the pair with the
     * other's last value.
     */
    inner class NativeAdPositioningHandler : MediatorLiveData<NativeAdPositioningData>() {
        private var viewport: Float? = null
        private var nativeAdHeight: Int? = null
        val viewportData = MutableLiveData<Float>()
        val nativeAdHeightData = MutableLiveData<Int>()

        init {
            addSource(viewportData) {
                Timber.d("[POSITIONING] viewport updated $it")
                viewport = it
                emitPositioningData()
            }
            addSource(nativeAdHeightData) {
                Timber.d("[POSITIONING] nativeAdHeight updated $it")
                nativeAdHeight = it
                emitPositioningData()
            }
        }

        /**
         * Public so tab switches can re-send the current pair without a new measurement. Nothing
         * is emitted while either value is still null.
         */
        fun emitPositioningData() {
            val localViewport = viewport
            val localNativeAdHeight = nativeAdHeight

            Timber.d("[POSITIONING] NativeAdPositioningHandler emit $localViewport / $localNativeAdHeight")
            if (localViewport != null && localNativeAdHeight != null) {
                value = NativeAdPositioningData(localViewport, localNativeAdHeight)
            }
        }
    }

    /**
     * Example: with the bar at 1200 px, scrollY 1199 gives false and scrollY 1200 gives true.
     */
    fun isPastButtonBar(scrollY: Float): Boolean {
        return buttonBarPosition != 0f && scrollY >= buttonBarPosition
    }

    /**
     * True only when the parent is a WordPagerFragment that reports itself active. The back link
     * uses it to decide whether to leave the activity.
     */
    private val isInActivePager: Boolean
        get() {
            val fragment = parentFragment
            return fragment is WordPagerFragment && fragment.isInActivePager
        }

    /**
     * Maps states to tab positions in the same order as the tab listener in onViewCreated.
     * HiddenState has no tab and yields null.
     */
    private fun tabIndex(selected: DefinitionState): Int? {
        return when (selected) {
            DefinitionState.LoadingState -> 0
            DefinitionState.EmptyState -> 1
            DefinitionState.FailedState -> 2
            DefinitionState.ReadyState -> 3
            else -> null
        }
    }

    /**
     * Sends the WebView height, bottom tab bar height and bottom margin to the page's
     * setLayoutSettings. A zero WebView height means layout has not happened yet, so nothing is
     * sent.
     */
    private fun refreshWebViewLayout() {
        val webView = webView
        val tabLayout = titlebarBottom

        if (webView != null && tabLayout != null) {
            if (webView.height == 0)
            // Still not loaded. Skip
                return

            // Sizes the switcher container to the switcher's current height before the
            // measurements are sent.
            val layoutParams = dictThesSwitcherContainer.layoutParams
            layoutParams.height = dictThesSwitcher.height
            dictThesSwitcherContainer.layoutParams = layoutParams
            val tabHeight = tabLayout.height
            // 32 dp expressed in pixels. For example, density 3 gives 96.
            val bottomMargin = resources.displayMetrics.density * 32
            webView.loadUrl("javascript:setLayoutSettings(${webView.height}, $tabHeight, $bottomMargin);")
        }
    }

    /**
     * The two switcher buttons use opposite background pairs. applySourceTheme enables exactly one
     * of them per source. The context check skips the update once the fragment is detached.
     */
    private fun updateDictionaryButtonBackground(enable: Boolean) {
        if (context == null) {
            return
        }

        switchDictionaryButton.setBackgroundResource(
                if (enable)
                    R.drawable.bg_switcher_enabled_blue
                else
                    R.drawable.bg_switcher_disabled_orange
                                                    )
    }

    private fun updateThesaurusButtonBackground(enable: Boolean) {
        if (context == null) {
            return
        }
        switchThesaurusButton.setBackgroundResource(
                if (enable)
                    R.drawable.bg_switcher_enabled_orange
                else
                    R.drawable.bg_switcher_disabled_blue
                                                   )
    }

    /**
     * Animates the top title bar container's height over 200 ms. It grows to titlebar_height or
     * shrinks to 0, starting from whatever height it has mid-animation.
     */
    private fun animateTitleBarVisibility(isVisible: Boolean) {
        if (!this::titleBarDefinitionTopContainer.isInitialized) {
            return
        }

        // Only the visible fragment with a loaded record animates. Hidden pages in a pager keep
        // their bar as it is.
        if (wordRecord == null || activity == null || !userVisibleHint) {
            return
        }

        val height = resources.getDimensionPixelSize(R.dimen.titlebar_height)

        val animator: ValueAnimator
        if (isVisible) {
            val from = titleBarDefinitionTopContainer.layoutParams.height.toFloat()
            val to = height.toFloat()
            animator = ValueAnimator.ofFloat(from, to)
            animator.addUpdateListener { animation ->
                if (this::titleBarDefinitionTopContainer.isInitialized) {
                    val layoutParams = titleBarDefinitionTopContainer.layoutParams
                    layoutParams.height = (animation.animatedValue as Float).toInt()
                    titleBarDefinitionTopContainer.layoutParams = layoutParams
                }
            }
        } else {
            val from = titleBarDefinitionTopContainer.layoutParams.height.toFloat()
            animator = ValueAnimator.ofFloat(from, 0f)
            animator.addUpdateListener { animation ->
                if (this::titleBarDefinitionTopContainer.isInitialized) {
                    val layoutParams = titleBarDefinitionTopContainer.layoutParams
                    layoutParams.height = (animation.animatedValue as Float).toInt()
                    titleBarDefinitionTopContainer.layoutParams = layoutParams
                }
            }
        }
        animator.setDuration(200).start()
    }

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    private fun setupWebView() {
        val webView = webView
        if (webView == null) {
            return
        }

        WebViewConfigurator.configureWebView(webView, activity)

        webView.setWebViewClient(webViewClient)
        webView.setWebChromeClient(WebViewConfigurator.ConsoleLogClient())
        webView.addJavascriptInterface(this, "fragment")

        // Lets the overlay scroll view hand its touches to the WebView, so the ads placed in it do
        // not block page scrolling.
        dispatchScrollView.setDispatchToView(webView)
        webView.setOnScrollChangedCallback { scrollX, scrollY -> onWebViewScrolled(scrollX, scrollY) }
        // Turns each scroll offset into "past the button bar" and drops repeats. It emits only
        // after 300 ms with no change, so the title bar animates once per settled crossing rather
        // than on every pixel.
        subscriptions.add(scrollSubject
                .map { isPastButtonBar(it.toFloat()) }
                .distinctUntilChanged()
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { animateTitleBarVisibility(it) })

        // Debounces scroll fractions by 300 ms before onScrollPercentChanged runs on the main
        // thread. Fast flings therefore produce one bar movement.
        subscriptions.add(viewportSubject.distinctUntilChanged()
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .subscribe { onScrollPercentChanged(it) })
    }

    // Slides the bottom bar out while scrolling down and back in while scrolling up
    private fun onScrollPercentChanged(percent: Float) {
        // The sign of the change gives the direction. Example: 0.40 to 0.50 is a delta of +0.10,
        // so the bar hides. 0.50 to 0.40 is -0.10, so the bar shows.
        val delta = percent - lastScrollPercent
        lastScrollPercent = percent
        // The bar is shown while scrolling up or holding still. It stays hidden above 95% even
        // when scrolling up. It hides by translating down by its own height.
        if (!(delta > 0f) && !(percent > 0.95)) {
            titlebarBottom?.animate()
                    ?.translationY(0f)
                    ?.setInterpolator(DecelerateInterpolator())
                    ?.setDuration(200)
                    ?.start()
        } else {
            val bar = titlebarBottom
            if (bar != null) {
                val height = bar.height
                titlebarBottom?.animate()
                        ?.translationY(height.toFloat())
                        ?.setInterpolator(AccelerateInterpolator())
                        ?.setDuration(200)
                        ?.start()
            }
        }
    }

    /**
     * Each of these visibility changes alters the space the page must leave. That is why
     * refreshWebViewLayout re-sends the measurements after it.
     */
    private fun updateTabLayoutVisibility(visible: Boolean) {
        collectionTabs.visibility = if (visible) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    private fun updateSourceSwitcherVisibility(visible: Boolean) {
        dictThesSwitcher.visibility = if (visible) View.VISIBLE else View.GONE
        dictThesSwitcherContainer.visibility = if (visible) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    /**
     * Runs from onCreate with the fragment as owner. The observers therefore survive view
     * recreation, and LiveData delivers only once the fragment is started, after views are bound.
     */
    private fun observeViewModel() {
        viewModel.showDownloadPrompt.observe(this, Observer { this.updateTabLayoutVisibility(it) })
        viewModel.tabSelection.observe(this, Observer { this.handleDefinitionTab(it) })
        viewModel.hasThesaurusContent.observe(this, Observer { this.updateSourceSwitcherVisibility(it) })
        viewModel.hasDictionaryContent.observe(this, Observer { this.updateDictionaryTabBadge(it) })
        viewModel.hasKidsContent.observe(this, Observer { this.updateKidsTabBadge(it) })
        viewModel.hasLegalContent.observe(this, Observer { this.updateLegalTabBadge(it) })
        viewModel.hasMedicalContent.observe(this, Observer { this.updateMedicalTabBadge(it) })
        viewModel.downloadableOnly.observe(this, Observer { this.updateUpsellVisibility(it) })
        viewModel.wordSource.observe(this, Observer { this.publishSourceState(it) })
        viewModel.definitionState.observe(this, Observer { this.showDefinitionContent(it) })
        viewModel.showUpgradePrompt.observe(this, Observer { this.updateSuperchargeBarVisibility(it) })
        viewModel.events.observe(this) { this.handleUiEvent(it) }
        viewModel.priceState.observe(this, Observer { this.handleSubscriptionPrice(it) })
        viewModel.showTrial.observe(this, Observer { this.applyFreeTrialAvailability(it) })
        viewModel.combinedVisible.observe(this, Observer { this.updateLoadingState(it) })
    }

    /**
     * Selecting the tab also fires the TabLayout listener from onViewCreated, which reports the
     * same state to the view model. The page section is then switched in any case.
     */
    private fun handleDefinitionTab(selected: DefinitionState) {
        val index = tabIndex(selected)

        if (index != null) {
            collectionTabs.selectTab(collectionTabs.getTabAt(index))
        }

        showTabForSelection(selected)
    }

    /**
     * Logs the upgrade-view event on every delivery, including when the widget is being hidden.
     */
    private fun updateUpsellVisibility(show: Boolean) {
        MWStatsManager.event(requireContext(), MWStatsManager.Event.ViewUpgrade_Definition,
                mapOf("preupgrade_signed_in" to authManager.isAuthenticated.toString()))

        subscriptionUpsellWidget.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Tabs 0 to 3 are shown or hidden according to whether that collection has content. These tabs
     * must exist, or the !! throws.
     */
    private fun updateDictionaryTabBadge(value: Boolean) {
        collectionTabs.getTabAt(0)!!.view.visibility = if (value) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    private fun updateKidsTabBadge(value: Boolean) {
        collectionTabs.getTabAt(1)!!.view.visibility = if (value) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    private fun updateLegalTabBadge(value: Boolean) {
        collectionTabs.getTabAt(2)!!.view.visibility = if (value) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    private fun updateMedicalTabBadge(value: Boolean) {
        collectionTabs.getTabAt(3)!!.view.visibility = if (value) View.VISIBLE else View.GONE
        refreshWebViewLayout()
    }

    /**
     * Marks the load so onPageFinished runs its one-time setup, then loads the HTML with the
     * bundled html assets as base. Subjects extracted from the HTML are sent as "seg" tags before
     * syncing.
     */
    private fun showDefinitionContent(definition: Definition?) {
        if (definition != null) {
            webViewClient.shouldHandleLoad = true
            webView?.loadDataWithBaseURL("file:///android_asset/html/", definition.content, "text/html", "UTF-8", null)
            for (segment in SubjectParser.extractSubjects(definition.content)) {
                crowdControl.addTag("seg", segment)
            }
            crowdControl.syncBcp()
        }
    }

    private fun updateSuperchargeBarVisibility(show: Boolean) {
        if (show) {
            superchargeUpsellBar.visibility = View.VISIBLE
        } else {
            superchargeUpsellBar.visibility = View.GONE
        }
    }

    /**
     * Dispatches one-off view model events. A refresh reloads the current record without changing
     * tab. A WordRecordEvent loads the given record and allows a tab change.
     */
    private fun handleUiEvent(it: Any?) {
        when (it) {
            is DefinitionRefreshEvent -> {
                val record = wordRecord
                if (record != null) {
                    loadDefinition(record, false)
                }
            }
            is WordRecordEvent -> loadDefinition(it.wordRecord, true)
            is ActionShowError -> showErrorDialog(it.message)
            is FavoriteDialogEvent -> {
                val dialog = FavoriteDialog.newInstance(it.word, it.collection)
                dialog.show(childFragmentManager, "fav")
            }
        }
    }

    /**
     * Only a Success state updates the widget. It clears the loading flag and takes the result as
     * the price string. Other states leave the widget as it is.
     */
    private fun handleSubscriptionPrice(it: UIState<*>) {
        if (it is UIState.Success<*>) {
            subscriptionUpsellWidget.isLoading = false
            subscriptionUpsellWidget.price = it.result!! as String
        }
    }

    private fun applyFreeTrialAvailability(it: Boolean?) {
        subscriptionUpsellWidget.isFreeTrialAvailable = it!!
    }

    private fun logDefinitionError(e: Throwable) {
        Timber.e(e, "Error loading definition")
    }

    /**
     * Fed by combinedVisible. Each setter runs only when the StateView does not already report the
     * matching state number.
     */
    private fun updateLoadingState(visible: Boolean) {
        if (visible) {
            if (stateView.getState() != 3) {
                stateView.setLoadingState()
            }
        } else {
            if (stateView.getState() != 0) {
                stateView.setNormalState()
            }
        }
    }

    /**
     * A null result leaves the current flags as they are. Otherwise both source flags are rebuilt
     * from the loaded array, and the flag for the current source is applied.
     */
    private fun onFavoritesLoaded(loadedFavorites: SparseBooleanArray?) {
        Timber.d("favoritesLoaded: %s", loadedFavorites)
        if (loadedFavorites != null) {
            favorites.clear()
            favorites.append(WordSource.DICTIONARY.ordinal, loadedFavorites.get(WordSource.DICTIONARY.ordinal))
            favorites.append(WordSource.THESAURUS.ordinal, loadedFavorites.get(WordSource.THESAURUS.ordinal))

            applyFavoriteState(viewModel.currentWordSource)
        }
    }

    /**
     * Converts page CSS units to WebView pixels by the ratio of WebView height to the page's
     * innerHeight. Example: a WebView of 1800 px with innerHeight 600 gives ratio 3, so 200
     * becomes 600. It returns 0 before the view exists.
     */
    fun scaleToWebViewHeight(heightPx: Float, scaledValue: Float): Float {
        val webView = webView ?: return 0f
        val density = 1.0f * webView.height / heightPx
        val scaledHeight = scaledValue * density
        return scaledHeight
    }

    /**
     * The inverse of scaleToWebViewHeight: it converts device pixels to page units and rounds.
     * Example: with ratio 3, an ad of 450 px becomes 150.
     */
    private fun scaleToWebViewHeightInt(heightPx: Float, scaledValue: Int): Int {
        val webView = webView ?: return 0
        val density = 1.0f * webView.height / heightPx
        val scaledHeight = scaledValue / density
        return Math.round(scaledHeight)
    }

    /**
     * Hides both ad containers and marks them unplaced. For users without an active subscription,
     * it asks the page to report window.innerHeight after one second, which starts the ad chain
     * through onWebViewportReceived.
     */
    private fun prepareNativeAds() {
        nativeAdContainer.visibility = View.INVISIBLE
        nativeBottomAdContainer.visibility = View.INVISIBLE
        nativeAdsShown = false

        val app = getDictionary()!!
        if (!app.hasActiveSubscription()) {
            webView?.loadUrl("javascript:setTimeout(function() {" +
                    "fragment.onWebViewportReceived(window.innerHeight);" +
                    "}, 1000);")
        }
    }

    private fun recordViewEvent() {
        val record = wordRecord
        if (record != null) {
            MWStatsManager.get(activity).event("View Word", Collections.singletonMap("headword", record.word))
        }
    }

    /**
     * Jumps by setting location.hash. Example: entry 2 with sense "1a" goes to "#sense-2-1a".
     * Entry 2 with sense "" goes to "#pos-2".
     */
    private fun scrollToEntryAnchor(index: Int, senseIndex: String?) {
        val webView = webView ?: return

        val anchor: String
        if (senseIndex != "") {
            anchor = "window.location.hash='#sense-" + index + "-" + senseIndex + "';"
        } else {
            anchor = "window.location.hash='#pos-$index';"
        }

        webView.evaluateJavascript(anchor, null)
    }

    /**
     * Pushes the stored flag for the given source to the upsell widget, the page's updateFavorite
     * and the title bar icons. The FavoriteEvent is posted only when this fragment is the visible
     * one.
     */
    private fun applyFavoriteState(source: WordSource) {
        val isFavorite = favorites.get(source.ordinal)
        subscriptionUpsellWidget.isFavorite = isFavorite

        webView!!.loadUrl("javascript:updateFavorite($isFavorite);")
        updateFavoriteIcons(source, isFavorite)
        if (wordRecord != null && activity != null && userVisibleHint) {
            EventBus.post(FavoriteEvent(source, isFavorite))
        }
    }

    /**
     * The thesaurus mode gets its own title bar background. The share icon is set again along with
     * the save or saved icon.
     */
    private fun updateFavoriteIcons(source: WordSource, favorite: Boolean) {
        val favIcon = if (favorite) savedIcon else saveIcon

        if (source.isInThesaurusMode) {
            titleBarTop.setBackgroundResource(R.drawable.bg_titlebar_buttons_thes)
        } else {
            titleBarTop.setBackgroundResource(R.drawable.bg_titlebar_buttons)
        }

        shareBtn.setImageDrawable(shareIcon)
        favBtn.setImageDrawable(favIcon)
    }

    fun switchToDictionary() {
        viewModel.switchToDefinitionMode()
    }

    /**
     * One-shot listener that reads the ad view height before it is drawn. Without a WebView it
     * stays registered and lets the frame draw. Otherwise it removes itself and returns false,
     * which cancels that frame.
     */
    fun registerNativeAdPreDrawListener() {
        nativeAdView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (webView == null) {
                    nativeAdsLoaded = false
                    Timber.d("skip ad load")
                    return true
                }

                Timber.d("[POSITIONING] onPreDraw height:" + nativeAdView.height)

                nativeAdView.viewTreeObserver.removeOnPreDrawListener(this)

                // An unchanged height is not published again, which avoids re-sending the same
                // positioning to the page.
                if (nativeAdPositioningHandler.nativeAdHeightData.value == nativeAdView.height) return false

                // A new height feeds NativeAdPositioningHandler and clears nativeAdsLoaded, so the
                // next tab show prepares ads again.
                nativeAdPositioningHandler.nativeAdHeightData.value = nativeAdView.height
                nativeAdsLoaded = false

                return false
            }
        })
    }

    fun switchToThesaurus() {
        viewModel.switchToThesaurus()
    }

    /**
     * Colours the switcher for the source, enables the matching switcher button, and re-applies
     * that source's favorite state.
     */
    private fun applySourceTheme(source: WordSource) {
        val color = resources.getColor(
                if (source.isInThesaurusMode)
                    R.color.rustBrown
                else
                    R.color.darkSlateBlue)
        dictThesSwitcher.setBackgroundColor(color)
        dictThesSwitcherContainer.setBackgroundColor(color)

        updateDictionaryButtonBackground(!source.isInThesaurusMode)
        updateThesaurusButtonBackground(source.isInThesaurusMode)

        applyFavoriteState(source)
    }

    /**
     * The mapping follows the fragment's own state names. Loading, Empty, Failed and Ready select
     * the Dictionary, Kids, Legal and Medical page sections. Hidden selects the thesaurus.
     */
    private fun showTabForSelection(selected: DefinitionState) {
        when (selected) {
            DefinitionState.LoadingState -> showTabByName("Dictionary")
            DefinitionState.EmptyState -> showTabByName("Kids")
            DefinitionState.FailedState -> showTabByName("Legal")
            DefinitionState.ReadyState -> showTabByName("Medical")
            DefinitionState.HiddenState -> showThesaurusTab()
        }

        refreshWebViewLayout()
    }

    /**
     * Calls the page function "show" plus the name, for example showKids. It hides the ad
     * containers until they are placed again, and themes the switcher for the dictionary.
     */
    private fun showTabByName(name: String) {
        nativeAdContainer.visibility = View.INVISIBLE
        nativeBottomAdContainer.visibility = View.INVISIBLE
        webView?.loadUrl("javascript:show$name();")

        applySourceTheme(WordSource.DICTIONARY)

        // Ads are prepared once per load, and again after a pause, because the viewport request in
        // prepareNativeAds is what starts the ad chain.
        if (!nativeAdsLoaded || pausedSinceLoad) {
            prepareNativeAds()
            nativeAdsLoaded = true
            pausedSinceLoad = false
        }

        refreshWebViewLayout()

        // The newly shown section needs the ad height too, so the last known pair is re-sent
        // through updateNativeAdHeights.
        nativeAdPositioningHandler.emitPositioningData()
    }

    /**
     * Same steps as showTabByName, for the thesaurus section and theme.
     */
    private fun showThesaurusTab() {
        nativeAdContainer.visibility = View.INVISIBLE

        nativeBottomAdContainer.visibility = View.INVISIBLE
        webView!!.loadUrl("javascript:showThesaurus();")

        applySourceTheme(WordSource.THESAURUS)

        if (!nativeAdsLoaded || pausedSinceLoad) {
            prepareNativeAds()
            nativeAdsLoaded = true
            pausedSinceLoad = false
        }

        refreshWebViewLayout()

        nativeAdPositioningHandler.emitPositioningData()
    }

    /**
     * Runs on every WebView scroll. It computes the scroll fraction, may start the bottom ad load,
     * mirrors the scroll into the ad overlay once ads are placed, and feeds both scroll pipelines.
     */
    fun onWebViewScrolled(x: Int, y: Int) {
        val webView = webView ?: return

        // Scrollable height in device pixels: content height times scale and density, minus the
        // visible height. Example: content 2000, scale 1, density 3 and height 1800 give 4200.
        val contentHeight = webView.contentHeight * webView.scaleY * resources.displayMetrics.density - webView.height
        // Fraction rounded to two places and capped at 1. Example: y 2100 over 4200 minus 3 is
        // about 0.5004, which becomes 0.50.
        val percent = Math.round(Math.min(y / (contentHeight - resources.displayMetrics.density), 1.0f) * 100f) / 100f
        Timber.d("[BOTTOM_AD] current scrollY %s scrollHeight %s percent %s", y, contentHeight, percent)
        // && binds tighter than ||. So the short-page test, a scrollable height of at most one
        // density unit, is checked on its own, without the bottomAdLoading guard.
        if (!bottomAdLoading && percent >= remoteConfig.inlineBottomAdLoadingThreshold || contentHeight <= resources.displayMetrics.density) {
            bottomAdLoading = true
            Timber.d("[BOTTOM_AD] start loading bottom ad at %s content height is %s Threshold is %s", y, contentHeight, remoteConfig.inlineBottomAdLoadingThreshold)
            nativeAdManager?.loadBottomNativeAd(wordRecord, R.id.nativeBottomAdView, adProvider!!.bottomNativeAdUnitId())
        }

        Timber.d("setOnScrollChangedCallback %d", y)
        val scrollY = Math.max(y, 0)
        // Until an ad is placed, the overlay does not follow the page, so stale overlay offsets do
        // not matter.
        if (nativeAdsShown) {
            dispatchScrollView.scrollTo(x, scrollY)
        }

        viewportSubject.onNext(percent)
        scrollSubject.onNext(scrollY)
    }

    /**
     * adProvider is first set here. Both ad loads use it with !!, so they rely on this running
     * first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        stateView.setState(3, null)
        adProvider = AdProviderFactory.getInstance(context)
    }

    /**
     * Lets billing finish purchase flows started from this fragment. It relies on billing having
     * been created in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        billing!!.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Called from page script. Converts the button bar's page position into WebView pixels for
     * isPastButtonBar. A zero display height is ignored, since it would divide by zero.
     */
    @JavascriptInterface
    fun onButtonBarReceived(documentHeight: Float, displayHeight: Float, position: Int) {
        Timber.d("onButtonBarReceived %f %f %d", documentHeight, displayHeight, position)
        if (displayHeight == 0f || webView == null) {
            return
        }

        buttonBarPosition = scaleToWebViewHeight(displayHeight, position.toFloat())
        Timber.d("buttonBarPosition %f", buttonBarPosition)
    }

    /**
     * Order matters here. Injection comes before the view model and billing, which need injected
     * objects. The record is read before setCurrentRecord, and observers are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JalbeNorDictionary.getAppComponent(requireContext()).inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)
                .get(WordDefinitionViewModel::class.java)

        // Null pairs are ignored. Each full pair is forwarded to updateNativeAdHeights.
        nativeAdPositioningHandler.observe(this, Observer {
            if (it == null) return@Observer

            Timber.d("[POSITIONING] observer " + it.viewPort + "/" + it.nativeAdHeight)
            updateNativeAdHeights(it.viewPort, it.nativeAdHeight)
        })

        if (savedInstanceState == null) {
            val arguments = requireArguments()

            // Android 13 and later use the typed getParcelable overload. Earlier versions use the
            // untyped one.
            wordRecord = if (Build.VERSION.SDK_INT >= 33) arguments.getParcelable("word_definition_value", WordRecord::class.java) else arguments.getParcelable<WordRecord?>("word_definition_value")
            entryIndex = arguments.getInt("entry_index", -1)
            senseIndex = arguments.getString("sense_index", "")
        } else {
            // Only the record is saved in onSaveInstanceState, so the anchor fields keep their -1
            // and "" defaults after recreation.
            wordRecord = savedInstanceState.getParcelable("word_definition_value")
        }

        viewModel.setCurrentRecord(wordRecord)

        // A fragment without a record cannot work, so creation fails fast with the missing key
        // named.
        if (wordRecord == null) {
            throw IllegalArgumentException("Argument [word_definition_value] is null")
        }

        queryHandler = NotifyingAsyncQueryHandler(requireActivity().contentResolver, null)

        val shareIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_share_white)!!
        // mutate keeps later changes to these icons from affecting other users of the same
        // drawable resource. wrap allows DrawableCompat tinting.
        this.shareIcon = DrawableCompat.wrap(shareIcon.mutate())

        val saveIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_white_save)!!
        this.saveIcon = DrawableCompat.wrap(saveIcon.mutate())

        val savedIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_white_saved)!!
        this.savedIcon = DrawableCompat.wrap(savedIcon.mutate())

        wordRecord?.let { viewModel.setWordSource(it.source) }

        // The billing client reports to the view model and is also bound back into it.
        // onActivityResult and the subscribe button use it.
        billing = getBillingClientInstance(viewModel, preferenceManager, validateReceiptUseCase)
        viewModel.bindBilling(billing)

        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_word_definition, container, false)
        unbinder = ButterKnife.bind(this, view)
        return view
    }

    /**
     * Permanently ends every Rx subscription and releases the ad controller and query handler
     * listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!subscriptions.isUnsubscribed) {
            subscriptions.unsubscribe()
        }
        nativeAdManager?.destroy()

        queryHandler!!.setQueryListener(null)
        queryHandler = null
    }

    /**
     * Stops audio and the pending query. It clears the subscriptions, which cancels in-flight
     * loads but leaves the composite usable if a new view is created. Then it unbinds the views.
     */
    override fun onDestroyView() {
        audioController.release()
        queryHandler?.cancelOperation(940)
        if (!subscriptions.isUnsubscribed) {
            subscriptions.clear()
        }
        unbinder?.unbind()
        super.onDestroyView()
    }

    /**
     * Toggles the favorite for the current source. A definition must be loaded first. Either way
     * the change is written locally, queued for sync, logged, and a sync is requested. The local
     * favorites array is not changed here.
     */
    @OnClick
    fun onFavoriteClicked() {
        if (viewModel.currentDefinition == null) {
            ToastUtils.showToast(activity, R.string.favorite_add_error)
            return
        }

        val wordSource = viewModel.currentWordSource
        if (favorites.get(wordSource.ordinal)) {
            val record = wordRecord
            if (record != null) {
                favoritesDao.delete(record.word, wordSource)
                syncManager.addSyncAction("remove", record.word, wordSource)
                MWStatsManager.event(activity, MWStatsManager.Event.FavoriteDelete)
            }
        } else {
            val record = wordRecord
            if (record != null) {
                viewModel.saveToCollection(record)
                favoritesDao.insert(record.word, wordSource)
                syncManager.addSyncAction("add", record.word, wordSource)
                MWStatsManager.event(activity,
                        if (wordSource == WordSource.THESAURUS)
                            MWStatsManager.Event.FavoriteThesaurus
                        else
                            MWStatsManager.Event.Favorite)
            }
        }

        syncManager.requestSync()
    }

    /**
     * Pauses ads and the WebView. Marking the pause makes the next tab show prepare ads again.
     */
    override fun onPause() {
        nativeAdManager?.pause()
        super.onPause()

        pausedSinceLoad = true

        webView?.onPause()
    }

    /**
     * Refreshes the definition state each time the fragment resumes. Only a visible, attached
     * fragment posts its mode and favorite state and logs a view.
     */
    override fun onResume() {
        nativeAdManager?.resume()
        super.onResume()

        webView?.onResume()

        viewModel.refreshDefinitionState()

        if (isAdded && userVisibleHint) {
            publishSourceState(viewModel.currentWordSource)

            recordViewEvent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("word_definition_value", wordRecord)
    }

    /**
     * Shares the headword through the system chooser. The HTML text goes as HTML. The plain-text
     * copy has tag-shaped runs removed, so "<b>run</b>" becomes "run".
     */
    @OnClick
    fun onShareClicked() {
        val activity = activity
        val record = wordRecord

        if (record != null && activity != null) {
            val builder = ShareCompat.IntentBuilder.from(activity)
                    .setChooserTitle(R.string.word_share_button)
                    .setSubject(getString(R.string.word_share_subject, record.word))
                    .setHtmlText(getString(R.string.word_share_text, record.word))

            val htmlDescription = getString(R.string.word_share_text, record.word)

            builder.setText(htmlDescription.replace("<[^\\P{Graph}>]+(?: [^\\P{Graph}>]*)*>".toRegex(), ""))
                    .setType("text/html")
                    .startChooser()
        }
    }

    /**
     * The definition is reloaded on every start with changeTab false, so coming back keeps the
     * current tab.
     */
    override fun onStart() {
        super.onStart()
        val record = wordRecord
        if (record != null) {
            loadDefinition(record, false)
        }
    }

    /**
     * Does nothing without a WebView; in that case no listeners, clicks or tabs are wired.
     * Otherwise it installs the title shadow, the relayout viewport request, the state view and
     * the WebView setup, before the clicks and tabs are wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webView = webView ?: return
        webView.viewTreeObserver.addOnScrollChangedListener(ShadowScrollListener(webView, shadowView))
        // After any WebView relayout, the page is asked for its new innerHeight through
        // positionNativeAdView, so the ad heights are recomputed.
        webView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            runOnUiThread(Runnable { webView.loadUrl("javascript:fragment.positionNativeAdView(window.innerHeight);") })
        }

        stateView.getStateHelper().setStateViewCreator(2, MessageStateViewCreator())
        stateView.setState(3, null)

        setupWebView()

        switchDictionaryButton.setOnClickListener { switchToDictionary() }
        switchThesaurusButton.setOnClickListener { switchToThesaurus() }

        // The ad controller needs the laid-out width. It is created on the first global layout
        // with an activity, after which the listener removes itself.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (activity != null) {
                    nativeAdManager = mwAdsControllerProvider.create(this@WordDefinitionFragment, view.width)

                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Tab positions map to states in the order tabIndex uses, and the custom MWTab views
        // mirror the selection.
        collectionTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as MWTab).isTabSelected = true
                when (tab.position) {
                    0 -> viewModel.selectTab(DefinitionState.LoadingState)
                    1 -> viewModel.selectTab(DefinitionState.EmptyState)
                    2 -> viewModel.selectTab(DefinitionState.FailedState)
                    3 -> viewModel.selectTab(DefinitionState.ReadyState)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as MWTab).isTabSelected = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Fills the headword label and the upsell widget's word from the record.
        val record = wordRecord
        if (record != null) {
            wortText.text = record.word
            subscriptionUpsellWidget.word = record.word
        }

        superchargeUpsellBar.setOnCloseClickListener(View.OnClickListener { viewModel.dismissUpgradePrompt() })
        superchargeUpsellBar.setOnClickListener { UpgradeActivity.start(requireActivity(), "definition-upsell-bar") }

        subscriptionUpsellWidget.setListener(object : SubscriptionUpsellWidget.Listener {
            override fun onFavoriteClick() {
                onFavoriteClicked()
            }

            override fun onSubscribeClick() {
                billing!!.buyPremium()
            }

            override fun onLearnMoreClick() {
                UpgradeActivity.start(requireActivity(), "definition-upsell")
            }
        })

        // Copies each tab's text and selection into its custom MWTab view.
        val count = collectionTabs.tabCount
        for (i in 0..count) {
            val tab = collectionTabs.getTabAt(i)
            if (tab != null) {
                val customView = tab.customView
                if (customView != null) {
                    val mwTab = customView as MWTab
                    mwTab.text = tab.text.toString()
                    mwTab.isTabSelected = tab.isSelected
                }
            }
        }
    }

    /**
     * Called from JavaScript with the visible height of the page.
     *
     * @param visibleHeight visible height in CSS px units.
     */
    @JavascriptInterface
    fun onWebViewportReceived(visibleHeight: Float) {
        // Only the visible pager page starts ad loading. WebView calls this on a background
        // thread, so the work is posted to the UI thread.
        if (!userVisibleHint) {
            return
        }

        runOnUiThread(Runnable { adEventAdapterHook(visibleHeight) })
    }

    /**
     * Runs on the UI thread for each viewport report. It stores the viewport for positioning and
     * requests the top native ad. It then measures the ad view before drawing and re-measures
     * after each of its layout changes.
     */
    private fun adEventAdapterHook(visibleHeight: Float) {
        nativeAdPositioningHandler.viewportData.value = visibleHeight
        Timber.d("onWebViewportReceived (%f)", visibleHeight)
        Timber.d("Debug: WebViewportRecieved %s, visible: %s", wordRecord?.word ?: "null", userVisibleHint)

        if (webView == null) {
            return
        }

        // The load is skipped while the ad controller is not created yet, since nativeAdManager is
        // null until the first layout.
        nativeAdManager?.loadNativeAd(wordRecord, R.id.nativeAdView, adProvider!!.nativeAdUnitId(), true)

        Timber.d("[POSITIniceONING] onWebViewportReceived")
        registerNativeAdPreDrawListener()

        // Removing first keeps exactly one layout listener on the ad view.
        nativeAdView.removeOnLayoutChangeListener(nativeAdLayoutListener)
        nativeAdView.addOnLayoutChangeListener(nativeAdLayoutListener)
    }

    /**
     * Called from page script after each relayout. It updates only the viewport, and
     * NativeAdPositioningHandler re-emits if the ad height is already known.
     */
    @JavascriptInterface
    fun positionNativeAdView(visibleHeight: Float) {
        runOnUiThread(Runnable { nativeAdPositioningHandler.viewportData.value = visibleHeight })
    }

    /**
     * The optional extra CSS from the arguments is passed to the DAO. The subscription is held so
     * it is cancelled when the view is destroyed.
     */
    fun loadDefinition(word: WordRecord, changeTab: Boolean) {
        val css = if (arguments != null) arguments!!.getString(EXTRA_WORD_CSS) else null
        subscriptions.add(definitionDao
                .loadDefinitionById(word, css)
                .subscribe({ definition -> handleDefinitionLoaded(definition, changeTab) }, { e -> logDefinitionError(e) }))
    }

    /**
     * Called from page script with a slot's margins in page units at the given resolution. On the
     * UI thread it positions the top or bottom ad view over that slot, makes it visible, and syncs
     * the overlay scroll.
     */
    @JavascriptInterface
    fun setNativeAdMargins(containerId: String, resolution: Float, topMargin: Float, bottomMargin: Float) {
        Timber.d("[POSITIONING] setNativeAdMargins top: %f bottom: %f", topMargin, bottomMargin)
        Timber.d("Debug: set native ad margins %s", wordRecord?.word ?: "null")

        runOnUiThread(Runnable {
            val webView = webView
            // A zero top margin means the page has no slot. The ads are then marked not loaded so
            // a later tab show prepares them again.
            if (webView == null || topMargin == 0f) {
                nativeAdsLoaded = false
                Timber.d("[POSITIONING] setNativeAdMargins skip ad load")
                Timber.d("skip ad load")
                return@Runnable
            }
            nativeAdsLoaded = true

            // Example: resolution 600, a WebView of 1800 px, top 400 and bottom 20 give 1200 px
            // and 60 px. The bottom margin is then widened by 1.5 to 90 px.
            val scaledTopMargin = scaleToWebViewHeight(resolution, topMargin)
            val scaledBottomMargin = scaleToWebViewHeight(resolution, bottomMargin)

            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

            layoutParams.topMargin = Math.round(scaledTopMargin)
            layoutParams.bottomMargin = Math.round(scaledBottomMargin * 1.5f)

            // Either top container id, dictionary or thesaurus, places the top ad. Any other id
            // places the bottom ad.
            if (containerId.equals("native_ad_container", ignoreCase = true) || containerId.equals("native_ad_container_thes", ignoreCase = true)) {
                nativeAdView.layoutParams = layoutParams
                nativeAdContainer.visibility = View.VISIBLE
            } else {
                nativeBottomAdView.layoutParams = layoutParams
                nativeBottomAdContainer.visibility = View.VISIBLE
            }

            // Replays the current scroll so the new ad lines up with the page before
            // nativeAdsShown lets later scrolls mirror it.
            onWebViewScrolled(webView.scrollX, webView.scrollY)
            Timber.d("[POSITIONING] setNativeAdMargins nativeAdContainer.setVisibility(View.VISIBLE)")
            nativeAdsShown = true
        })
    }

    /**
     * Pager visibility changes. Becoming visible while resumed posts this page's state, logs a
     * view only on a hidden-to-visible change, and resumes ads. Any other case pauses ads.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val visibleBefore = userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            publishSourceState(viewModel.currentWordSource)

            if (!visibleBefore) {
                recordViewEvent()
            }

            nativeAdManager?.resume()
        } else {
            nativeAdManager?.pause()
        }
    }

    /**
     * Sends the measured ad height to both the top and bottom slots of the current source. It
     * converts to page units and adds 50%. Example: 450 px at ratio 3 is 150, sent as 225.
     */
    fun updateNativeAdHeights(viewport: Float, nativeAdHeight: Int) {
        val webView = webView
        if (webView == null) {
            Timber.d("######## Native ad view is not ready")
            return
        }

        val id = if (viewModel.currentWordSource.isInThesaurusMode)
            "native_ad_container_thes"
        else
            "native_ad_container"
        Timber.d("######## Positioning native ad view [%s].", id)

        Timber.d("[POSITIONING] positionNativeAdView %s", nativeAdHeight)
        val heightWithPadding = (scaleToWebViewHeightInt(viewport, nativeAdHeight) * 1.5).toInt()
        webView.loadUrl("javascript:setNativeAdHeight($heightWithPadding, \"$id\")")

        val bottomId = if (viewModel.currentWordSource.isInThesaurusMode)
            "native_bottom_ad_container_thes"
        else
            "native_bottom_ad_container"
        Timber.d("######## Positioning native ad view [%s].", bottomId)

        webView.loadUrl("javascript:setNativeAdHeight($heightWithPadding, \"$bottomId\")")
    }

    /**
     * Tells other screens this page's mode, favorite flag and whether the title bar position is
     * passed. Nothing is posted unless this fragment has a record, an activity and is visible.
     */
    private fun publishSourceState(source: WordSource) {
        if (wordRecord != null && activity != null && userVisibleHint) {
            EventBus.post(ModeEvent(source.isInThesaurusMode))

            val isFavorite = favorites.get(source.ordinal)
            EventBus.post(FavoriteEvent(source, isFavorite))

            val isInButtonBar = isPastButtonBar(webView!!.scrollY.toFloat())
            EventBus.post(ButtonBarEvent(isInButtonBar))
        }
    }

    /**
     * After one second, the page reports its document height, innerHeight and bar trigger position
     * to onButtonBarReceived.
     */
    private fun requestButtonBarPositionJs() {
        webView?.loadUrl("javascript:setTimeout(function() {" +
                "fragment.onButtonBarReceived(getDocumentHeight(), window.innerHeight, getRecentBarTrigger());" +
                "}, 1000);")
    }

    /**
     * A null definition resets the source to dictionary, clears favorites, shows an error page and
     * logs the failed load. The same instance as the current definition is ignored. Anything else
     * goes to the view model, whose definitionState then drives showDefinitionContent.
     */
    fun handleDefinitionLoaded(definition: Definition?, show: Boolean) {
        val webView = webView ?: return

        Timber.tag("WordDefinitionFragment").d("onLoadFinished(%s)", definition)
        if (definition == null) {
            viewModel.setWordSource(WordSource.DICTIONARY)
            favorites.clear()
            // Set before loading so onPageFinished still runs its setup for the error page,
            // although that setup also needs a current definition.
            webViewClient.shouldHandleLoad = true
            webView.loadDataWithBaseURL("file:///android_asset/html/", "Error...", "text/html", "UTF-8", null)

            val localStatsManager = MWStatsManager.get(activity)
            val word = wordRecord?.word ?: ""
            localStatsManager.event("Search - Load definition", arrayOf(arrayOf("query", word), arrayOf("success", "false")))
            return
        }

        if (viewModel.currentDefinition === definition) {
            Timber.tag("WordDefinitionFragment").d("onLoadFinished() called twice")
            return
        }

        viewModel.onDefinitionLoaded(definition, show)
    }

    /**
     * Intercepts every navigation in the definition page and turns the custom-scheme links into
     * fragment actions. It also fades pages in and runs the one-time setup after a content load.
     */
    inner class WordWebViewClient : WebViewClient() {
        /**
         * Set by the fragment before loading new content. onPageFinished consumes it, so the setup
         * runs once per load and not for navigations inside the page.
         */
        var shouldHandleLoad = false

        /**
         * Every path returns true, so the WebView never navigates itself. Links that match no
         * branch are dropped.
         */
        private fun handleUrl(url: String): Boolean {
            Timber.tag("WordDefinitionFragment").d("shouldOverrideUrlLoading(%s)", url)

            if (TextUtils.isEmpty(url)) {
                return true
            }

            // Links arriving while the activity is finishing, gone or not started are swallowed,
            // so no dialogs or activities are opened then.
            val activity = activity as BaseActivity?
            if (activity == null || activity.isFinishing || !activity.isStarted()) {
                Timber.tag("WordDefinitionFragment").w("Fragment is detached")
                return true
            }

            if (url.contentEquals("x-mw://star")) {
                onFavoriteClicked()
                return true
            }

            // Inside an active pager, the back link does nothing here.
            if (url == "x-mw://back") {
                if (!isInActivePager) {
                    activity.onBackPressed()
                }
                return true
            }

            if (url.startsWith("x-mw://top")) {
                webView!!.scrollTo(0, 0)
                return true
            }

            val uri = Uri.parse(url)
            // Lookup links run a search through the LookupDialog if it is present. Path segments
            // give query, entry index and sense; with one segment only the query is used. Example:
            // ["run", "2", "1a"] searches run at entry 2, sense 1a. An unparsable index stays -1.
            if (url.startsWith("x-mw://lookup/") || url.startsWith("x-mw://xlookup/")) {
                val lookupFragment = activity.findFragment(LookupDialog::class.java)
                if (lookupFragment != null) {
                    var query: String
                    var index = -1
                    var senseIndex: String? = null

                    val segments = uri.pathSegments
                    if (segments.size == 3) {
                        query = segments[0]
                        try {
                            index = Integer.parseInt(segments[1])
                        } catch (e: Exception) {
                            Timber.tag("WordDefinitionFragment").w("Error parsing entryIndex: %s", segments[1])
                        }
                        senseIndex = segments[2]
                    } else if (segments.size == 2) {
                        query = segments[0]
                        try {
                            index = Integer.parseInt(segments[1])
                        } catch (e: Exception) {
                            Timber.tag("WordDefinitionFragment").w("Error parsing entryIndex: %s", segments[1])
                        }
                    } else {
                        query = if (segments.size == 1) segments[0] else ""
                    }

                    if (!TextUtils.isEmpty(senseIndex)) {
                        Timber.tag("WordDefinitionFragment").d("Search word: $query; index: $index; senseIndex: $senseIndex")
                    } else {
                        Timber.tag("WordDefinitionFragment").d("Search word: $query; index: $index")
                    }

                    // Accents are stripped after decomposition, and any text from " (" on is cut.
                    // Example: "café (noun)" becomes "cafe".
                    val normalized = Normalizer.normalize(query, Normalizer.Form.NFD)
                    lookupFragment.search(
                            normalized.replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "").split(" \\(".toRegex())[0],
                            false,
                            index,
                            senseIndex,
                            url.startsWith("x-mw://xlookup/") && viewModel.currentWordSource == WordSource.THESAURUS)
                }
                return true
            }

            // Art and gallery links need a network. Offline, a toast is shown instead.
            if (url.startsWith("x-mw://art")) {
                if (NetworkMonitor.j()) {
                    WordArtFragment.show(activity, uri.getQueryParameter("html"), uri.getQueryParameter("link"))
                } else {
                    ToastUtils.showLongToast(activity, R.string.error_network)
                }
                return true
            }

            // The last two path segments are the source id and audio id. The page is told playback
            // started, and mwAudioStop runs for that source when the player calls back.
            if (url.startsWith("x-mw://play/")) {
                val segments = uri.pathSegments
                val source = segments[segments.size - 2]
                val audioId = segments[segments.size - 1]

                webView?.loadUrl("javascript:mwAudioStart(\"$source\");")

                audioController.play(audioId) { stopAudio(source) }

                return true
            }

            if ("x-mw://share" == url) {
                onShareClicked()
                return true
            }

            if ("x-mw://favorite" == url) {
                onFavoriteClicked()
                return true
            }

            // Fills the bundled centered-image template's {image} and {caption} placeholders from
            // the link's query and shows the result. A missing parameter makes the !! throw.
            if (url.startsWith("x-mw://gallery")) {
                if (NetworkMonitor.j()) {
                    try {
                        val template = this@WordDefinitionFragment.activity?.resources?.assets?.open("html/center_image_template.html")
                        val templateHtml = IoUtils.streamToString(template, null)!!
                        val withImage = templateHtml.replace("{image}", uri.getQueryParameter("image")!!)
                        val html = withImage.replace("{caption}", uri.getQueryParameter("caption")!!)
                        WordArtFragment.show(activity, html, null)
                    } catch (ex: IOException) {
                        Timber.tag("WordDefinitionFragment").e(ex)
                    }
                } else {
                    ToastUtils.showLongToast(activity, R.string.error_network)
                }
                return true
            }

            // Matches http and https links, which open in an external viewer.
            if (url.startsWith("http")) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            }

            return true
        }

        /**
         * Hides the WebView as the new page becomes visible, asks the view model about a thesaurus
         * switch, and fades it in over 200 ms after 300 ms.
         */
        override fun onPageCommitVisible(view: WebView, url: String) {
            super.onPageCommitVisible(view, url)
            webView?.alpha = 0f
            viewModel.requestThesaurusSwitch()

            Handler(Looper.getMainLooper()).postDelayed({
                webView?.animate()?.alpha(1f)?.setDuration(200)?.start()
            }, 300)
        }

        /**
         * Ignored once the fragment is leaving. After 300 ms, a flagged load with a current
         * definition loads favorites, resets the tab, requests the button bar position, re-sends
         * layout and, if asked, scrolls to the entry anchor 300 ms later.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Timber.d("onPageFinished(%s) handle=%b", url, shouldHandleLoad)

            if (isDetached || isRemoving || !isAdded) {
                return
            }

            Handler(Looper.getMainLooper()).postDelayed({
                if (shouldHandleLoad && viewModel.currentDefinition != null) {
                    shouldHandleLoad = false

                    val record = wordRecord

                    if (record != null) {
                        subscriptions.add(favoritesDao.loadFavoritesByWord(record.word)
                                .subscribe({ onFavoritesLoaded(it) }, { error -> Timber.e(error, "Error loading favorites") }))
                    }
                    viewModel.resetTab()
                    requestButtonBarPositionJs()

                    refreshWebViewLayout()

                    // Both branches need an entry index. The second passes "", which
                    // scrollToEntryAnchor turns into the part-of-speech anchor.
                    if (entryIndex != -1 && senseIndex != "") {
                        Handler(Looper.getMainLooper()).postDelayed({ scrollToEntryAnchor(entryIndex, senseIndex) }, 300)
                    } else if (entryIndex != -1) {
                        Handler(Looper.getMainLooper()).postDelayed({ scrollToEntryAnchor(entryIndex, "") }, 300)
                    }
                }
            }, 300)
        }

        /**
         * The older string overload and the request overload both route through handleUrl, so
         * every API level gets the same link handling.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return handleUrl(url)
        }

        @SuppressLint("NewApi")
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return handleUrl(request.url.toString())
        }

        private fun stopAudio(senseId: String) {
            webView?.loadUrl("javascript:mwAudioStop(\"$senseId\");")
        }
    }

    /**
     * Argument keys shared by the factories, onCreate and onSaveInstanceState. The CSS extra is
     * read by loadDefinition.
     */
    companion object {

        private const val ARG_WORD = "word_definition_value"
        private const val ARG_ENTRY_INDEX = "entry_index"
        private const val ARG_SENSE_INDEX = "sense_index"
        private const val EXTRA_WORD_CSS = "additional_css"

        @JvmStatic
        fun newInstance(word: WordRecord): WordDefinitionFragment {
            return newInstanceWithOptions(word, null, -1, "")
        }

        /**
         * Passes CSS that neutralises the selected-item highlighting in the page.
         */
        @JvmStatic
        fun newInstanceWithoutHighlight(word: WordRecord?): WordDefinitionFragment {
            return newInstanceWithOptions(word,
                    ".wc.selected, .pos a.selected, .pos a { background-color: inherit !important; color: inherit !important;}",
                    -1,
                    "")
        }

        @JvmStatic
        fun newInstanceAtSense(word: WordRecord?, entryIndex: Int, senseIndex: String?): WordDefinitionFragment {
            return newInstanceWithOptions(word, null, entryIndex, senseIndex)
        }

        /**
         * Every factory ends here. A null CSS means no extra styling. An entryIndex of -1 or a
         * senseIndex of "" means no anchor scroll after load.
         */
        fun newInstanceWithOptions(word: WordRecord?,
                                   css: String?,
                                   entryIndex: Int,
                                   senseIndex: String?): WordDefinitionFragment {
            val fragment = WordDefinitionFragment()
            val arguments = Bundle(1)
            arguments.putParcelable(ARG_WORD, word)
            arguments.putString(EXTRA_WORD_CSS, css)
            arguments.putInt(ARG_ENTRY_INDEX, entryIndex)
            arguments.putString(ARG_SENSE_INDEX, senseIndex)

            fragment.setArguments(arguments)
            return fragment
        }
    }

    /**
     * Wraps a lambda as an Observer whose equality and hash come from the wrapped function. Two
     * wrappers around the same function compare equal.
     */
    class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter
    {
        override fun onChanged(o:Any?) { function.invoke(o) }

        override fun equals(other:Any?) :Boolean {
            return other is Observer<*> && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()
        }
        override fun getFunctionDelegate() :Function<*> {
            return function
        }
        override fun hashCode() :Int {
            return this.getFunctionDelegate().hashCode()
        }
    }
}
