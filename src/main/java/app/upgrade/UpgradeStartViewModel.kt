/*
 * Drives the upgrade start screen. start stores the billing object and referrer and reads the
 * saved subscription to decide which options show. Then it either loads both product prices or,
 * when offline, emits a state built from cached fields. Prices, trial availability and adFree are
 * kept in private fields so network events can rebuild UpgradeStartState without refetching.
 * Purchases are only requested through actions: purchaseState and removeAdsState go to Loading,
 * and the MWBillingListener callbacks return them to idle. Network events are received only while
 * the view model is registered with EventBus.
 */
package app.upgrade

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.squareup.otto.Subscribe
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscriptionInfo
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.ActionOpenUrl
import com.jalbenor.dictionary.domain.ActionPromocode
import com.jalbenor.dictionary.domain.ActionPurchasePremium
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowAlert
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.ActionSubscriptionCompletedWithoutAuthentication
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase
import com.jalbenor.dictionary.domain.usecases.RemoteConfig
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2
import com.jalbenor.dictionary.util.AppUtils
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.util.NetworkMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.events.EventBus
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.applySchedulers
import extensions.withValue

class UpgradeStartViewModel constructor(
    application: JalbeNorDictionary,
    private val authManager: AuthManager,
    private val validateReceiptUseCase: ValidateReceiptUseCase,
    private val remoteConfig: RemoteConfig,
    private val stats: MWStatsManager,
    private val preferenceManager: AppPreferences2,
    private val mwBillingExceptionHandler: MWBillingExceptionHandler,
    private val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase) :
        BaseViewModel(application), MWBillingListener {

    //region State
    val upgradeState = MutableLiveData<UIState<UpgradeStartState>>().withValue(UIState.Loading)
    /**
     * The state type is non-null Any, so Success(Any()) is the idle state. purchaseAdsOrPremium
     * and purchaseRemoveAds set Loading.
     */
    val purchaseState = MutableLiveData<UIState<Any>>().withValue(UIState.Success(Any()))
    val removeAdsState = MutableLiveData<UIState<Any>>().withValue(UIState.Success(Any()))
    /**
     * Starts hidden when isAppGalleryBuild() is true. start also hides it for users with an
     * enabled subscription.
     */
    val showRemoveAds = MutableLiveData<Boolean>().withValue(!AppUtils.isAppGalleryBuild())
    private val showSubscribe = MutableLiveData<Boolean>().withValue(true)
    val showTrialBanner = MutableLiveData<Boolean>().withValue(!AppUtils.isAppGalleryBuild())

    /**
     * Launches on the main dispatcher in a scope of its own. It downloads new content only when
     * the saved subscription is both premium and enabled.
     */
    private fun downloadContentIfNeeded() = CoroutineScope(Dispatchers.Main).launch {
        val subscription = preferenceManager.subscription
        if (subscription.isPremium && subscription.isEnabled) {
            playAssetDeliveryUseCase.downloadNewContent()
        }
    }
    //endregion

    //region Data
    private var removeAdsPrice = ""
    private var premiumPrice = ""
    private var hasTrialAvailable = false
    /**
     * start sets this to whether the saved subscription is enabled. While it is true,
     * loadProductPrices reports no trial.
     */
    private var upgradeState2: Boolean = false

    /**
     * Passed unchanged into every UpgradeStartState built here.
     */
    private var adFree = AppUtils.isAppGalleryBuild()

    private var billing: MWBilling? = null
    private var referrer: String? = null
    /**
     * Does nothing until start has stored a billing object. On success the offline flag in the
     * result is false, since prices were just fetched.
     */
    fun loadProductPrices() {
        billing?.let { billing ->
            upgradeState.value = UIState.Loading

            // zipWith waits for both product infos. Each price is then matched by product id, so a
            // missing or null info gives an empty price string.
            disposables.add(billing.removeAdsProductInfo.zipWith(billing.premiumProductInfo) { t1: MWSubscriptionInfo?, t2: MWSubscriptionInfo? ->
                listOf(t1, t2)
            }.applySchedulers().subscribe({ list ->
                removeAdsPrice = list.find { it?.id == billing.removeAdsProductId }?.price ?: ""
                premiumPrice = list.find { it?.id == billing.premiumProductId }?.price ?: ""
                // A trial is offered only if the premium info has one and no subscription is
                // enabled.
                hasTrialAvailable = (list.find { it?.id == billing.premiumProductId }?.hasTrialAvailable ?: false) && !upgradeState2

                upgradeState.value = UIState.Success(UpgradeStartState(canPurchase(), removeAdsPrice, premiumPrice, false, adFree, hasTrialAvailable))
            }, { e ->
                upgradeState.value = UIState.Error(e)

                // The error is kept in upgradeState and also handed to the exception handler. The
                // handler calls back either for an alert about the billing provider login or for
                // the generic error.
                mwBillingExceptionHandler.handle(e, object: MWBillingExceptionHandler.MWBillingExceptionResult {
                    override fun billingProviderNotLoggedIn() {
                        sendAction(ActionShowAlert(app.getString(R.string.app_gallery_error)))
                    }

                    override fun onUnexpectedError() {
                        sendAction(ActionShowError(app.getString(R.string.generic_error)))
                    }
                })
            }))
        }
    }

    /**
     * For example, a signed-out user gets false when remote config requires sign-in, and the
     * purchase methods then send ActionSignIn.
     */
    fun canPurchase(): Boolean {
        return authManager.isAuthenticated || !remoteConfig.subscriptionRequiresSignIn()
    }

    /**
     * billing must be stored before loadProductPrices runs. With no saved subscription, the
     * visibility flags keep their initial values. Offline, the state uses the current fields,
     * which on a first start means empty prices and no trial.
     */
    fun start(mwBilling: MWBilling, referrer: String?) {
        this.referrer = referrer
        this.billing = mwBilling
        preferenceManager.subscription?.let { subscription ->
            val showRemoveAdsButton = !subscription.isEnabled && !AppUtils.isAppGalleryBuild()
            showRemoveAds.value = showRemoveAdsButton
            upgradeState2 = subscription.isEnabled
            showSubscribe.value = !subscription.isEnabled
        }

        if (NetworkMonitor.isOnline()) {
            loadProductPrices()
        } else {
            upgradeState.value = UIState.Success(UpgradeStartState(canPurchase(), removeAdsPrice, premiumPrice, NetworkMonitor.isOffline(), adFree,hasTrialAvailable))
        }
    }
    //endregion

    //region Subscribe
    fun purchaseAdsOrPremium() {
        if (!canPurchase()) {
            sendAction(ActionSignIn())
        } else {
            purchaseState.value = UIState.Loading
            // When isAppGalleryBuild() is true, the main button buys the remove-ads product
            // instead of premium.
            if (AppUtils.isAppGalleryBuild()) {
                sendAction(ActionPurchaseRemoveAds())
            } else {
                sendAction(ActionPurchasePremium())
            }
        }
    }
    //endregion

    //region Cancel
    fun cancelUpgrade() {
        // The cancel event is logged only when a referrer was given. The close action is sent
        // either way.
        referrer?.let {
            stats.event(MWStatsManager.Event.UpgradeCanceled, true, mapOf(
                "source" to it
            ))
        }
        sendAction(ActionClose())
    }
    //endregion

    //region Privacy Policy
    fun openPrivacyPolicy() {
        sendAction(ActionOpenUrl(app.getString(R.string.url_privacy_policy)))
    }
    //endregion

    //region Promocode
    fun openPromocode() {
        sendAction(ActionPromocode())
    }
    //endregion

    //region RemoveAds
    fun purchaseRemoveAds() {
        if (!canPurchase()) {
            sendAction(ActionSignIn())
        } else {
            removeAdsState.value = UIState.Loading
            sendAction(ActionPurchaseRemoveAds())
        }
    }
    //endregion

    //region Terms of Use
    fun openTermsOfUse() {
        sendAction(ActionOpenUrl(app.getString(R.string.url_terms_of_use)))
    }
    //endregion

    //region EventBus
    @Subscribe
    fun onNetworkStatusEvent(event: NetworkMonitor.NetworkChangedEvent) {
        // The cached prices are re-emitted at once with the new offline flag. When back online a
        // reload follows, which switches upgradeState to Loading until the prices arrive.
        upgradeState.value = UIState.Success(UpgradeStartState(canPurchase(), removeAdsPrice, premiumPrice, NetworkMonitor.isOffline(), adFree, hasTrialAvailable))
        if (NetworkMonitor.isOnline()) {
            loadProductPrices()
        }
    }
    //endregion

    //region Lifecyle
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Must stay paired with onStart, which registers on resume.
        EventBus.unregister(this)
    }

    /**
     * Network events arrive only between resume and pause.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onStart() {
        EventBus.register(this)
    }
    //endregion

    //region Binding
    // Names that fragment_upgrade_start's binding (UpgradeStartFullBinding) reads and calls. The
    // remove-ads block follows removeAdsState and shows while showRemoveAds; the message section
    // shows while subscribing is offered.
    val header: MutableLiveData<UIState<Any>> get() = removeAdsState
    /**
     * message is upgradeState itself, so the layout observes the same object that the price
     * loading writes to.
     */
    val message: MutableLiveData<UIState<UpgradeStartState>> get() = upgradeState
    val loading: MutableLiveData<Boolean> get() = showRemoveAds
    @get:JvmName("getIsPremium")
    val isPremium: MutableLiveData<Boolean> get() = showSubscribe

    /**
     * Each click name forwards to the method on its right. onUpgradeClick, onPriceClick and
     * onRestoreClick open the promocode screen, the privacy policy and the terms of use.
     */
    fun onCloseClick() = cancelUpgrade()
    fun onSubmitClick() = purchaseAdsOrPremium()
    fun onRemoveAdsClick() = purchaseRemoveAds()
    fun onUpgradeClick() = openPromocode()
    fun onPriceClick() = openPrivacyPolicy()
    fun onRestoreClick() = openTermsOfUse()
    //endregion

    //region MWBillingListener
    override fun onUpgradePurchaseCancel() {
        // Both states return to idle so that no button is left showing its loader.
        purchaseState.value = UIState.Success(Any())
        removeAdsState.value = UIState.Success(Any())
    }

    /**
     * The message from billing is not shown. The generic error text is used every time.
     */
    override fun onUpgradePurchaseFailed( message: String?) {
        purchaseState.value = UIState.Success(Any())
        removeAdsState.value = UIState.Success(Any())
        sendAction(ActionShowError(app.getString(R.string.generic_error)))
    }

    /**
     * purchaseState is left Loading, with no idle reset here. The premium check and the product id
     * are read from the saved subscription at this point. The general UpgradePurchased event is
     * logged after the product-specific one in both cases.
     */
    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        purchaseState.value = UIState.Loading
        downloadContentIfNeeded()
        if (preferenceManager.subscription.isPremium) {
            stats.event(MWStatsManager.Event.UpgradePurchased_References, mapOf(
                "referrer" to referrer,
                "signed_in" to authManager.isAuthenticated.toString(),
                "product" to preferenceManager.subscription.id
            ))
        } else {
            stats.event(MWStatsManager.Event.UpgradePurchased_NoAds, mapOf(
                "referrer" to referrer,
                "signed_in" to authManager.isAuthenticated.toString()
            ))
        }
        stats.event(MWStatsManager.Event.UpgradePurchased, mapOf(
            "referrer" to referrer,
            "signed_in" to authManager.isAuthenticated.toString(),
            "product" to preferenceManager.subscription.id
        ))


        // Signed-out buyers get a separate completion action from signed-in ones.
        if (authManager.isAuthenticated) {
            sendAction(ActionSubscriptionCompleted())
        } else {
            sendAction(ActionSubscriptionCompletedWithoutAuthentication())
        }

    }
    //endregion
}
