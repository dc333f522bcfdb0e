/*
 * Drives the upgrade screen: it loads store prices, exposes screen and button states as LiveData,
 * and turns user taps into one-shot actions through sendAction. setupBilling must be called first,
 * since it stores the MWBilling instance that price loading and acknowledgement use. A completed
 * purchase passes through receipt validation, then billing acknowledgement, then an optional
 * content download, stats events and a completion action. Network events re-render the last known
 * prices and reload them once the device is online again.
 */
package com.jalbenor.dictionary.activity.upgrade

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.data.AuthManager
import com.jalbenor.dictionary.data.api.account.responses.BaseResponse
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
import com.jalbenor.dictionary.util.AppUtils
import com.jalbenor.dictionary.util.MWStatsManager
import com.jalbenor.dictionary.util.NetworkMonitor
import app.events.EventBus
import extensions.applySchedulers
import extensions.withInitialValue
import preferences.BillingListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.squareup.otto.Subscribe
import rx.SingleSubscriber
import ui.ActionSignIn
import ui.UpgradeStartState

/**
 * Also acts as the MWBillingListener, so purchase callbacks arrive here and move purchaseState and
 * removeAdsState between Loading and Success.
 */
class UpgradeStartViewModel(
    application: JalbeNorDictionary,
    val authManager: AuthManager,
    private val validateReceiptUseCase: ValidateReceiptUseCase,
    private val remoteConfig: RemoteConfig,
    private val stats: MWStatsManager,
    private val preferenceManager: BillingListener,
    private val mwBillingExceptionHandler: MWBillingExceptionHandler,
    private val playAssetDeliveryUseCase: PlayAssetDeliveryUseCase
) : BaseViewModel(application), MWBillingListener {

    /**
     * Set only by setupBilling; it is attached to the cancel and purchase stats events.
     */
    var referrer: String? = null
        private set

    /**
     * Mirrors subscription.isEnabled from setupBilling and keeps trialAvailable false for users
     * who already have premium.
     */
    var premium: Boolean = false
    var trialAvailable = false

    var billing: MWBilling? = null

    /**
     * Stays Loading until setupBilling either loads prices or, when offline, publishes a state
     * with empty prices.
     */
    val subscriptionState = withInitialValue(
        MutableLiveData<UIState<UpgradeStartState>>(),
        UIState.Loading
    )
    /**
     * Success(Any()) means idle. Loading means a purchase or receipt validation is in progress.
     */
    val purchaseState = withInitialValue(
        MutableLiveData<UIState<Any>>(),
        UIState.Success(Any())
    )
    val removeAdsState = withInitialValue(
        MutableLiveData<UIState<Any>>(),
        UIState.Success(Any())
    )
    /**
     * False in remove-ads mode, and also false once the stored subscription is enabled.
     */
    val subscribeEnabled = withInitialValue(MutableLiveData<Boolean>(), !AppUtils.isRemoveAdsMode())
    val premiumEnabled = withInitialValue(MutableLiveData<Boolean>(), true)
    val removeAdsEnabled = withInitialValue(MutableLiveData<Boolean>(), !AppUtils.isRemoveAdsMode())

    var removeAdsPrice: String = ""
    var premiumPrice: String = ""

    val removeAdsMode = AppUtils.isRemoveAdsMode()

    /**
     * Runs on its own IO scope rather than through disposables, and downloads only when the stored
     * subscription is both premium and enabled.
     */
    private fun downloadContentIfNeeded() = CoroutineScope(Dispatchers.IO).launch {
        val subscription = preferenceManager.currentSubscription()
        if (subscription.isPremium && subscription.isEnabled) {
            playAssetDeliveryUseCase.downloadNewContent()
        }
    }

    /**
     * Does nothing while billing is null. zipWith emits only after both product lookups succeed,
     * so an error in either one goes to onBillingError and no prices are set.
     */
    fun loadProductPrices() {
        billing?.let { billing ->

            subscriptionState.value = UIState.Loading

            // Get product pricings
            billing.getRemoveAdsProductInfo().zipWith(
                billing.getPremiumProductInfo()
            ) { t1, t2 -> listOf(t1, t2) }
                .applySchedulers()
                .subscribe({ productInfoList ->
                    removeAdsPrice =
                        productInfoList.firstOrNull { it?.id == billing.removeAdsProductId }?.price ?: ""
                    // Each price is matched by product id, and a missing product leaves an empty
                    // string rather than failing.
                    premiumPrice = productInfoList.firstOrNull { it?.id == billing.premiumProductId }?.price ?: ""

                    // A trial is offered only if the premium product reports one and the user is
                    // not already premium; for example, hasTrialAvailable=true with premium=true
                    // gives false.
                    trialAvailable = productInfoList.firstOrNull { it?.id == billing.premiumProductId }
                        ?.hasTrialAvailable == true && !premium

                    subscriptionState.value =
                        UIState.Success(
                            UpgradeStartState(
                                canSubscribe(), removeAdsPrice, premiumPrice,
                                removeAdsMode = removeAdsMode,
                                trialAvailable = trialAvailable
                            )
                        )
                }, {
                    // This lambda is the error path for either product lookup.
                    onBillingError(it)
                }).apply { disposables.add(this) }
        }
    }

    /**
     * Marks the whole screen as an error, then lets the handler choose between the store-sign-in
     * alert and the generic error.
     */
    private fun onBillingError(it: Throwable) {
        subscriptionState.value = UIState.Error(it)
        mwBillingExceptionHandler.handle(it, object : MWBillingExceptionHandler.MWBillingExceptionResult {
            override fun billingProviderNotLoggedIn() {
                sendAction(ActionShowAlert(appContext.getString(R.string.app_gallery_error)))
            }

            override fun onUnexpectedError() {
                sendAction(ActionShowError(appContext.getString(R.string.generic_error)))
            }
        })
    }

    /**
     * For example, a signed-out user may subscribe only when remote config does not require
     * sign-in.
     */
    fun canSubscribe(): Boolean =
        authManager.isAuthenticated || !remoteConfig.subscriptionRequiresSignIn()

    /**
     * Stores referrer and billing before anything reads them, because loadProductPrices and
     * acknowledgePurchase both do nothing without billing.
     */
    fun setupBilling(mwBilling: MWBilling, referrer: String?) {
        this.referrer = referrer
        billing = mwBilling

        val subscription = preferenceManager.currentSubscription()
        if (subscription != null) {
            // An enabled subscription disables both subscribe and premium. Remove-ads mode
            // disables subscribe regardless of the subscription.
            subscribeEnabled.value = !(subscription.isEnabled) && !AppUtils.isRemoveAdsMode()
            premium = subscription.isEnabled
            premiumEnabled.value = !(subscription.isEnabled)
        }

        // When offline, the screen gets a Success state that carries the offline flag and whatever
        // prices are already held, which on first setup are empty strings.
        if (NetworkMonitor.isOnline()) {
            loadProductPrices()
        } else {
            subscriptionState.value = UIState.Success(
                UpgradeStartState(
                    canSubscribe(), removeAdsPrice, premiumPrice, NetworkMonitor.isOffline(),
                    removeAdsMode = removeAdsMode,
                    trialAvailable = trialAvailable
                )
            )
        }
    }

    /**
     * Signed-out users who need sign-in are sent to sign in first. Otherwise the button shows
     * loading, and the action depends on remove-ads mode.
     */
    fun onPurchaseClicked() {
        if (!canSubscribe()) {
            sendAction(ActionSignIn())
        } else {
            purchaseState.value = UIState.Loading
            if (AppUtils.isRemoveAdsMode()) {
                sendAction(ActionPurchaseRemoveAds())
            } else {
                sendAction(ActionPurchasePremium())
            }
        }
    }

    /**
     * The cancel event is logged only when a referrer was given, but the screen always closes.
     */
    fun onCancelClicked() {
        referrer?.let {
            stats.event(MWStatsManager.Event.UpgradeCanceled, true, mapOf("source" to it))
        }
        sendAction(ActionClose())
    }

    fun onPrivacyPolicyClicked() {
        sendAction(ActionOpenUrl(appContext.getString(R.string.url_privacy_policy)))
    }

    fun onPromoCodeClicked() {
        sendAction(ActionPromocode())
    }

    /**
     * Follows the same sign-in gate as onPurchaseClicked, but always asks for the remove-ads
     * product.
     */
    fun onRemoveAdsClicked() {
        if (!canSubscribe()) {
            sendAction(ActionSignIn())
        } else {
            removeAdsState.value = UIState.Loading
            sendAction(ActionPurchaseRemoveAds())
        }
    }

    fun onTermsClicked() {
        sendAction(ActionOpenUrl(appContext.getString(R.string.url_terms_of_use)))
    }

    /**
     * Network events arrive only between ON_START and ON_STOP.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPause() {
        // Unregistering on ON_STOP, paired with registering on ON_START, means network events stop
        // reaching this object while the screen is not visible.
        EventBus.unregister(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        EventBus.register(this)
    }

    /**
     * Re-publishes the current prices with the new offline flag right away, so the offline banner
     * updates before any reload finishes.
     */
    @Subscribe
    fun onNetworkStatusEvent(event: NetworkMonitor.NetworkStatusEvent) {
        subscriptionState.value =
            UIState.Success(
                UpgradeStartState(
                    canSubscribe(), removeAdsPrice, premiumPrice, NetworkMonitor.isOffline(),
                    removeAdsMode = removeAdsMode,
                    trialAvailable = trialAvailable
                )
            )
        if (NetworkMonitor.isOnline()) {
            loadProductPrices()
        }
    }

    /**
     * A cancelled purchase returns both buttons to idle so they can be tapped again.
     */
    override fun onUpgradePurchaseCancel() {
        purchaseState.value = UIState.Success(Any())
        removeAdsState.value = UIState.Success(Any())
    }

    /**
     * Behaves exactly like a cancel, and shows no error here.
     */
    override fun onUpgradePurchaseFailed() {
        purchaseState.value = UIState.Success(Any())
        removeAdsState.value = UIState.Success(Any())
    }

    /**
     * The receipt is validated on the server before acknowledgePurchase runs, and only a
     * successful response goes on to acknowledgement.
     */
    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        purchaseState.value = UIState.Loading
        validateReceiptUseCase.validateReceipt(receipt.receipt).applySchedulers()
            .subscribeWith(object : SingleSubscriber<BaseResponse>() {
                override fun onError(error: Throwable) {
                    // Both states are reset before the error is shown, so a failed validation
                    // never leaves the buttons stuck on loading.
                    purchaseState.value = UIState.Success(Any())
                    removeAdsState.value = UIState.Success(Any())

                    sendAction(ActionShowError(appContext.getString(R.string.generic_error)))
                }

                override fun onSuccess(response: BaseResponse) {
                    // Both states are reset whatever the outcome, and a server-side rejection
                    // shows its combined messages instead of the generic text.
                    purchaseState.value = UIState.Success(Any())
                    removeAdsState.value = UIState.Success(Any())

                    if (response.isSuccessful) {
                        acknowledgePurchase(receipt)
                    } else {
                        sendAction(ActionShowError(response.combinedMessages))
                    }
                }
            }).apply { disposables.add(this) }
    }

    /**
     * Does nothing if billing is null. The Boolean from acknowledge is not inspected, so any
     * successful emission counts as completed.
     */
    fun acknowledgePurchase(receipt: MWBillingReceipt) {
        billing?.let {
            it.acknowledge(receipt)
                .applySchedulers()
                .subscribeWith(object : SingleSubscriber<Boolean>() {
                    override fun onError(e: Throwable) {
                        sendAction(ActionShowError(appContext.getString(R.string.generic_error)))
                    }

                    override fun onSuccess(success: Boolean) {
                        // Starts the download in the background, and the code below does not wait
                        // for it.
                        downloadContentIfNeeded()

                        // The product id is read from the stored subscription at this moment
                        // rather than from the receipt.
                        stats.event(
                            MWStatsManager.Event.UpgradePurchased, true,
                            mapOf(
                                "referrer" to referrer,
                                "signed_in" to authManager.isAuthenticated.toString(),
                                "product" to preferenceManager.currentSubscription().id
                            )
                        )

                        // This second event is always sent next to UpgradePurchased, without the
                        // product field.
                        stats.event(
                            MWStatsManager.Event.UpgradePurchased_NoAds, true,
                            mapOf(
                                "referrer" to referrer,
                                "signed_in" to authManager.isAuthenticated.toString()
                            )
                        )

                        // The completion action differs only by whether the user is signed in at
                        // the time of acknowledgement.
                        if (authManager.isAuthenticated) {
                            sendAction(ActionSubscriptionCompleted())
                        } else {
                            sendAction(ActionSubscriptionCompletedWithoutAuthentication())
                        }
                    }
                }).apply { disposables.add(this) }
        }
    }
}
