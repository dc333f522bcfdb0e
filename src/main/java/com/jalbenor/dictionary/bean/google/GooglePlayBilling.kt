/*
 * Implements MWBilling over the Play Billing client for subscription products. It connects once at
 * construction, looks up product details and offers, and launches purchase or replacement flows on
 * the main thread. Store results arrive in the purchases-updated listener, which filters completed
 * purchases through handlePurchases, then validates each receipt with the server use case and
 * acknowledges it before notifying the listener. Connection state lives in isConnecting and
 * isConnected, which the product-info path polls before querying, and two token sets keep one
 * purchase from being validated or acknowledged twice.
 */
package com.jalbenor.dictionary.bean.google

import android.app.Activity
import android.content.Intent

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingQueryException
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscription
import com.jalbenor.dictionary.bean.MWSubscriptionInfo
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.util.AppPreferences2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import rx.Observable
import rx.Single
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import java.util.Calendar
import java.util.Collections
import java.util.LinkedHashSet

/**
 * The activity serves both dependency injection and launching billing flows; listener is nullable
 * and every callback to it goes through a safe call, so a null listener silences results.
 */
class GooglePlayBilling(val activity: Activity, internal var listener: MWBillingListener?,
                        val preferenceManager: AppPreferences2,
                        private val validateReceiptUseCase: ValidateReceiptUseCase): MWBilling {
    /**
     * Assigned once in init; it needs the purchase listener, so it is built after
     * purchaseUpdateListener is declared.
     */
    internal val billingClient: BillingClient
    internal var isConnected = false
    /**
     * Only init sets this to true, before the first connect(); both connection callbacks reset it,
     * and getUpgradeProductInfoAsync waits while it is true.
     */
    internal var isConnecting = false
    /**
     * Raw response code of the last setup; stays null until the first onBillingSetupFinished.
     */
    internal var billingSetupResult: Int? = null
    /**
     * Routes every purchase result from the store: OK runs the validation pipeline, USER_CANCELED
     * reports a cancel, ITEM_ALREADY_OWNED re-queries owned subscriptions and runs the same
     * pipeline on them, and any other code reports a failure with a null message.
     */
    private val purchaseUpdateListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                        handlePurchases(
                            purchases = purchases,
                            onPurchase = { subscription, purchase, _ ->
                                subscriptions.add(validateReceiptAndAcknowledge(purchase).subscribe({
                                    // Success is reported with a receipt built from the store's
                                    // purchase, not from the subscription the server
                                    // acknowledgement returns.
                                    listener?.onUpgradePurchasedSuccessful(MWBillingReceipt(purchase.originalJson, purchase))
                                }, { throwable ->
                                    listener?.onUpgradePurchaseFailed(throwable.message)
                                }))
                            },
                            onComplete = {})
                    }
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener?.onUpgradePurchaseCancel()
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                CoroutineScope(Dispatchers.Default).launch {
                    // Owned subscriptions are fetched again, so an existing purchase that was
                    // never validated still gets validated and acknowledged.
                    val purchaseQueryResult: PurchasesResult = billingClient.queryPurchasesAsync(QueryPurchasesParams
                        .newBuilder()
                        .setProductType("subs")
                        .build()
                    )
                    // When this query is not OK, nothing is reported to the listener.
                    purchaseQueryResult.billingResult.takeIf { it.responseCode == BillingClient.BillingResponseCode.OK }
                        ?.let {
                            handlePurchases(
                                purchases = purchaseQueryResult.purchasesList,
                                onPurchase = { subscription, purchase, _ ->
                                    subscriptions.add(validateReceiptAndAcknowledge(purchase).subscribe({
                                        listener?.onUpgradePurchasedSuccessful(MWBillingReceipt(purchase.originalJson, purchase))
                                    }, { throwable ->
                                        listener?.onUpgradePurchaseFailed(throwable.message)
                                    }))
                                },
                                onComplete = {})
                        }
                }
            }
            else -> listener?.onUpgradePurchaseFailed(null)
        }
    }
    /**
     * Holds the validation and acknowledgement chains so dispose can cancel them; once it is
     * unsubscribed, RxJava unsubscribes anything added later at once.
     */
    internal val subscriptions = CompositeSubscription()
    /**
     * Tokens acknowledged during this instance's life; synchronized because main-thread Rx
     * callbacks write it while Default-dispatcher code reads it.
     */
    internal val acknowledgedPurchaseTokens: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())
    /**
     * Tokens whose validation is running; a token is added on subscribe and removed on every
     * outcome, success or failure.
     */
    internal val acknowledgedPurchasePendingValidationTokens: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet<String>())

    init {
        JalbeNorDictionary.from(activity).appComponentInstance.inject(this)
        // Set before connect() so a product-info request made before setup finishes waits instead
        // of returning null.
        isConnecting = true
        // Pending purchases are enabled, but handlePurchases skips anything not yet PURCHASED, so
        // a pending one is handled only when a later update reports it completed.
        billingClient = BillingClient.newBuilder(activity)
            .setListener(purchaseUpdateListener)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        connect()
    }

    /**
     * Play Billing delivers results through the PurchasesUpdatedListener, so this never consumes
     * an activity result.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false

    /**
     * Waits for the billing connection, then stores what the store owns (or clears it when it owns
     * none) and reports the codes 101/102 when nothing applies.
     */
    override fun querySubscription(): Observable<MWSubscription> = Observable.create<MWSubscription> { subscriber ->
        CoroutineScope(Dispatchers.Default).launch { awaitConnectionThenQuery(subscriber) }
    }

    /**
     * If the user owns any subscription, the first owned one is replaced with premium; otherwise a
     * new purchase starts. A failed query launches nothing.
     */
    override fun buyPremium() {
        CoroutineScope(Dispatchers.Default).launch {
            val queryPurchasesResult = billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build())
            if (queryPurchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchase = queryPurchasesResult.purchasesList.firstOrNull()
                if (purchase != null) {
                    replaceProduct(purchase, PREMIUM_PRODUCT)
                } else {
                    buyProduct(PREMIUM_PRODUCT)
                }
            }
        }
    }

    override fun buyRemoveAds() {
        // Starts a new purchase without checking what is already owned.
        buyProduct(REMOVE_ADS_PRODUCT)
    }

    /**
     * Does nothing when no subscription is owned or the query fails; isDowngrade selects the other
     * replacement mode in replaceProduct.
     */
    override fun downgradeToRemoveAds() {
        CoroutineScope(Dispatchers.Default).launch {
            val queryPurchasesResult = billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build())
            if (queryPurchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val purchase = queryPurchasesResult.purchasesList.firstOrNull()
                if (purchase != null) {
                    replaceProduct(purchase, REMOVE_ADS_PRODUCT, true)
                }
            }
        }
    }

    /** The free trial is the premium subscription's offer with a free phase. */
    override fun buyUpgradeFreeTrial() {
        buyProduct(PREMIUM_PRODUCT)
    }

    /**
     * Each read builds a new Single, so every subscriber triggers a fresh product query.
     */
    override val premiumProductInfo: Single<MWSubscriptionInfo> get() = getProductInfo(PREMIUM_PRODUCT)

    override val premiumProductId: String get() = PREMIUM_PRODUCT

    override val removeAdsProductInfo: Single<MWSubscriptionInfo> get() = getProductInfo(REMOVE_ADS_PRODUCT)

    override val removeAdsProductId: String get() = REMOVE_ADS_PRODUCT

    override val upgradeFreeTrialProductInfo: Single<MWSubscriptionInfo> get() {
        // Always succeeds with null; no trial product is looked up here.
        return Single.create { emitter -> emitter.onSuccess(null) }
    }

    override fun dispose() {
        // Cancels in-flight validation and acknowledgement chains; coroutines already launched
        // keep running.
        subscriptions.unsubscribe()
    }

    fun connect() {
        // Neither callback reconnects; after a disconnect, isConnected stays false until connect()
        // is called again.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                isConnected = false
                isConnecting = false
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                billingSetupResult = billingResult.responseCode
                isConnected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                isConnecting = false
            }
        })
    }

    /**
     * Adapts the suspend lookup to a Single; a null result becomes an error with no message.
     */
    private fun getProductInfo(sku: String): Single<MWSubscriptionInfo> = Single.create { emitter ->
        CoroutineScope(Dispatchers.Default).launch {
            val response = getUpgradeProductInfoAsync(sku)
            if (response != null) {
                emitter.onSuccess(response)
            } else {
                emitter.onError(object: Throwable() {})
            }
        }
    }

    private fun buyProduct(sku: String): Job = CoroutineScope(Dispatchers.Default).launch {
        // Returns silently when the product is not found; unlike getUpgradeProductInfoAsync, it
        // neither waits for the connection nor catches query errors.
        val productDetails = getProductDetails(sku) ?: return@launch

        val offerToken = selectOfferToken(productDetails)
        val productDetailsParamsList = getProductDetailsParamsList(productDetails, offerToken)

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

        // launchBillingFlow has to be called on the UI thread, hence the switch to Main.
        withContext(Dispatchers.Main) {
            billingClient.launchBillingFlow(activity, billingFlowParams)
        }
    }

    private fun getOfferDetails(productDetails: ProductDetails): ProductDetails.SubscriptionOfferDetails? {
        // For premium, the first offer without the test-offer tag wins; for any other product, the
        // first offer wins. Example: offers [A tagged test-offer, B untagged] give B for premium,
        // A for remove-ads. The result is null when the product lists no subscription offers.
        val offerDetails = if (productDetails.productId == PREMIUM_PRODUCT)
            // Base plans with an offer tag ID of test-offer should always be excluded.
            productDetails.subscriptionOfferDetails?.firstOrNull { offer -> !offer.offerTags.contains("test-offer") }
                else productDetails.subscriptionOfferDetails?.firstOrNull()
        return offerDetails
    }

    private fun selectOfferToken(productDetail: ProductDetails): String? {
        val offerDetails = getOfferDetails(productDetail)
        return offerDetails?.offerToken
    }

    internal fun getPrice(productDetail: ProductDetails): String? {
        val offerDetails = getOfferDetails(productDetail) ?: return null
        val pricingPhases = offerDetails.pricingPhases
        val pricingPhaseList: List<ProductDetails.PricingPhase> = pricingPhases.pricingPhaseList
        // Skips free phases, so a trial does not show as the price. Example: phases [0 micros,
        // 29990000 micros "$29.99"] give "$29.99"; the result is null if every phase is free.
        val billingCurrentPhase: ProductDetails.PricingPhase? = pricingPhaseList.firstOrNull { phase -> phase.priceAmountMicros > 0 }
        return billingCurrentPhase?.formattedPrice
    }

    internal fun hasTrial(productDetail: ProductDetails): Boolean {
        val offerDetails = getOfferDetails(productDetail) ?: return false
        val phases = offerDetails.pricingPhases
        // A trial is any zero-priced phase in the chosen offer.
        val freeTrialPhase: ProductDetails.PricingPhase? = phases.pricingPhaseList.firstOrNull { it.priceAmountMicros == 0L }
        return freeTrialPhase != null
    }

    private fun getProductDetailsParamsList(productDetail: ProductDetails, offerToken: String?):
            List<BillingFlowParams.ProductDetailsParams> {
        // Always a single-product list; the offer token is set only when one was found.
        return listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetail).apply {
                    if (offerToken != null) {
                        setOfferToken(offerToken)
                    }
                }
                .build(),
        )
    }

    internal suspend fun getUpgradeProductInfoAsync(sku: String): MWSubscriptionInfo? {
        // wait for ready
        while (isConnecting) {
            delay(100)
        }
        if (!isConnected) {
            return null
        }
        // A thrown query and an empty result both become null, which getProductInfo turns into an
        // error.
        val productDetail = runCatching {
            getProductDetails(sku)
        }.getOrNull() ?: return null
        return MWSubscriptionInfo(
            productDetail.productId,
            price = "${getPrice(productDetail)}/year",
            hasTrial(productDetail),
        )
    }

    /**
     * Runs the loop in its own coroutine, so it returns at once; onPurchase is called for each
     * eligible purchase, and onComplete runs once afterwards, even after an error. The default
     * onError logs to Crashlytics and reports the failure to the listener.
     */
    private fun handlePurchases(
        purchases: List<Purchase>,
        onPurchase: (
            MWSubscription,
            Purchase,
            String,
        ) -> Unit,
        onComplete: () -> Unit,
        onError: (Throwable) -> Unit = { throwable ->
            FirebaseCrashlytics.getInstance().recordException(throwable)
            listener?.onUpgradePurchaseFailed(throwable.message)
        }
    ) {
        // Reassigned in each matched branch of the when below.
        var productId: String? = null
        CoroutineScope(Dispatchers.Default).launch {
            try {
                for (purchase in purchases) {
                    // Empty tokens and non-PURCHASED states (such as pending) are skipped.
                    if (purchase.purchaseToken.isEmpty()) continue
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                    // Acknowledge it to the server if not already acknowledged
                    val existingSubscription = preferenceManager.subscription
                    // A stored subscription that validates this token means the purchase was
                    // handled before, so it is not sent again.
                    if (existingSubscription != null && existingSubscription.validate(purchase.purchaseToken)) {
                        // We already acknowledged it
                        continue
                    }
                    // Only the first product ID decides the branch; products other than the two
                    // constants are skipped.
                    val subscription = when (purchase.products.first()) {
                        PREMIUM_PRODUCT -> {
                            productId = PREMIUM_PRODUCT
                            purchase.getSubscription(purchase.purchaseToken)
                        }
                        REMOVE_ADS_PRODUCT -> {
                            // we don't support REMOVE_ADS_PRODUCT_COMPAT
                            productId = REMOVE_ADS_PRODUCT
                            purchase.getSubscription(purchase.purchaseToken)
                        }
                        else -> {
                            continue
                        }
                    }
                    // productId is always set by the matched branch here, so the elvis only
                    // narrows the type.
                    onPurchase(subscription, purchase, productId ?: continue)
                }
            } catch (e: Throwable) {
                // Any throw, for example first() on an empty product list, ends the loop, so the
                // remaining purchases are not handled.
                onError(e)
            } finally {
                onComplete()
            }
        }
    }

    /**
     * Builds a provisional subscription: orderId holds the product ID, expiry is 30 days from now
     * by the device clock, and noAds is true only for premium.
     */
    fun Purchase.getSubscription(purchaseToken: String): MWSubscription =
        MWSubscription(
            orderId = products.first(),
            expirationTime = Calendar.getInstance().apply {
                add(Calendar.DATE, 30)
            }.time,
            purchaseToken = purchaseToken,
            noAds = products.contains(PREMIUM_PRODUCT),
        )

    private fun replaceProduct(purchase: Purchase, newSku: String, isDowngrade: Boolean = false): Job =
        CoroutineScope(Dispatchers.Default).launch {
            val productDetail = getProductDetails(newSku) ?: return@launch
            val offerToken = selectOfferToken(productDetail)
            // The old purchase token tells the store which subscription is being replaced;
            // isDowngrade picks between the two mode values.
            val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setSubscriptionReplacementMode(if (isDowngrade) 6 else 2)
                .setOldPurchaseToken(purchase.purchaseToken)
                .build()
            val billingFlowParams = BillingFlowParams.newBuilder()
                .setSubscriptionUpdateParams(subscriptionUpdateParams)
                .setProductDetailsParamsList(getProductDetailsParamsList(productDetail, offerToken))
                .build()
            withContext(Dispatchers.Main) {
                billingClient.launchBillingFlow(activity, billingFlowParams)
            }
        }

    /** Acknowledges and stores the subscription, answering on the main thread; fails when it is not acknowledged. */
    internal fun acknowledge(receipt: MWBillingReceipt): Single<MWSubscription> = Single.create<MWSubscription?> { emitter ->
        CoroutineScope(Dispatchers.Default).launch { acknowledgeReceipt(receipt, this@GooglePlayBilling, emitter) }
    }.map { it ?: throw MWBillingQueryException(102, "Failed to acknowledge purchase") }

    /**
     * The two short-circuits run at call time: an acknowledged token returns the stored
     * subscription, and one still in validation fails with code 102.
     */
    internal fun validateReceiptAndAcknowledge(purchase: Purchase): Observable<MWSubscription> {
        if (acknowledgedPurchaseTokens.contains(purchase.purchaseToken)) {
            return Observable.just(preferenceManager.subscription)
        } else if (acknowledgedPurchasePendingValidationTokens.contains(purchase.purchaseToken)) {
            return Observable.error(MWBillingQueryException(
                102, "Receipt validation already in progress"))
        }
        // Cold: nothing is marked pending or sent to the server until someone subscribes.
        return Observable.create<MWSubscription> { emitter ->
            acknowledgedPurchasePendingValidationTokens.add(purchase.purchaseToken)
            val validationSubscription: Subscription = validateReceiptUseCase
                .validateReceipt(purchase.originalJson)
                // The server's answer becomes the receipt to acknowledge; a refusal fails the
                // validation with the server's messages.
                .map { response ->
                    if (response?.isSuccessful != true) {
                        // A null response or one with no messages falls back to the generic text;
                        // several server messages are joined one per line.
                        throw MWBillingQueryException(102, response?.messages?.joinToString("\n") ?: "Receipt validation failed")
                    }
                    MWBillingReceipt(purchase.originalJson, purchase)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<MWBillingReceipt>() {
                    // Completion is left to onNext, which completes the emitter only after the
                    // acknowledgement succeeds.
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable) {
                        // Clearing the pending mark lets a later call retry this token.
                        acknowledgedPurchasePendingValidationTokens.remove(purchase.purchaseToken)
                        emitter.onError(e)
                    }

                    override fun onNext(receipt: MWBillingReceipt) {
                        subscriptions.add(acknowledge(receipt).subscribe({ subscription ->
                            acknowledgedPurchaseTokens.add(purchase.purchaseToken)
                            acknowledgedPurchasePendingValidationTokens.remove(purchase.purchaseToken)
                            emitter.onNext(subscription)
                            emitter.onCompleted()
                        }, { throwable ->
                            acknowledgedPurchasePendingValidationTokens.remove(purchase.purchaseToken)
                            emitter.onError(throwable)
                        }))
                    }
                })
            // Registered so dispose can cancel the server request.
            subscriptions.add(validationSubscription)
        }
    }

    /**
     * Asks for one subs product and returns the first match, or null when the list is null or
     * empty; the response code is not checked, and exceptions reach the caller.
     */
    internal suspend fun getProductDetails(productId: String): ProductDetails? {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType("subs")
                        .build()
                        )
                )
                .build()
        val productDetailsResult = billingClient.queryProductDetails(
            queryProductDetailsParams
        )
        return productDetailsResult.productDetailsList?.firstOrNull()
    }

    companion object {
        private const val TAG = "GooglePlayBilling"
        const val PREMIUM_PRODUCT = "com.mw.subscription.references"
        const val REMOVE_ADS_PRODUCT = "com.jalbenor.noads.subscription2"
        /**
         * No branch in handlePurchases matches this ID, so purchases of it are skipped.
         */
        const val REMOVE_ADS_PRODUCT_COMPAT = "com.jalbenor.noads.subscription"
    }
}
