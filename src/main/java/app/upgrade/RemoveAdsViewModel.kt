/*
 * Drives a remove-ads purchase screen. setBilling must be called first: it stores the billing
 * object that retryPurchase reuses and starts loading the product price into priceState. No
 * purchase is made here. The view model sends actions for the host to run, sets purchaseState to
 * Loading, and waits for the MWBillingListener callbacks to reset it to the idle Success(null).
 * The Binding region exposes these members under the names the layout binding uses.
 */
package app.upgrade

import androidx.lifecycle.MutableLiveData
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.domain.ActionPromocode
import com.jalbenor.dictionary.domain.ActionPurchaseRemoveAds
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.applySchedulers
import extensions.withValue

class RemoveAdsViewModel(
    application: JalbeNorDictionary,
    private val validateReceiptUseCase: ValidateReceiptUseCase) : BaseViewModel(application), MWBillingListener {

    //region state
    val priceState = MutableLiveData<UIState<String>>().withValue(UIState.Loading)
    /**
     * Success(null) is the idle state. Loading marks a purchase in progress until a billing
     * callback arrives.
     */
    val purchaseState = MutableLiveData<UIState<Any?>>().withValue(UIState.Success(null))

    /**
     * The private setter only fixes which LiveData object is exposed. Its value comes from
     * hasDiscount in setBilling.
     */
    var adsRemovalEnabled = MutableLiveData<Boolean>().withValue(false)
        private set
    private var billing: MWBilling? = null

    fun setBilling(mwBilling: MWBilling, hasDiscount: Boolean) {
        adsRemovalEnabled.value = hasDiscount
        this.billing = mwBilling
        // A null product info leaves priceState unchanged, so it can stay Loading. An error stores
        // the throwable, which retryPurchase checks.
        disposables.add(mwBilling.removeAdsProductInfo.applySchedulers().subscribe({ info ->
            info?.let {
                priceState.value = UIState.Success(it.price)
            }
        }, { e ->
            priceState.value = UIState.Error(e)
        }))
    }

    //endregion

    //region Restore
    fun openRestorePurchases() {
        sendAction(ActionRestorePurchases())
    }
    //endregion

    //region Promocode
    fun openPromocode() {
        sendAction(ActionPromocode())
    }
    //endregion

    fun retryPurchase() {
        // After a failed price load, the price is fetched again and the purchase starts only once
        // it arrives. If the fetch fails again or returns null, no purchase action is sent.
        if (priceState.value is UIState.Error) {
            billing?.let {
                disposables.add(it.removeAdsProductInfo.applySchedulers().subscribe({ info ->
                    info?.let {
                        priceState.value = UIState.Success(it.price)
                        purchaseState.value = UIState.Loading
                        sendAction(ActionPurchaseRemoveAds())
                    }
                }, { e ->
                    priceState.value = UIState.Error(e)
                    sendAction(ActionShowError(app.getString(R.string.generic_error)))
                }))
            }
        } else {
            purchaseState.value = UIState.Loading
            sendAction(ActionPurchaseRemoveAds())
        }
    }

    //region Binding
    // Names that fragment_upgrade_login_completed's binding (UpgradeStatusBinding) reads and calls.
    val message: MutableLiveData<UIState<String>> get() = priceState
    /**
     * Without JvmName the getter of an is-prefixed property would be isCreated(). The binding
     * calls getIsCreated().
     */
    @get:JvmName("getIsCreated")
    val isCreated: MutableLiveData<Boolean> get() = adsRemovalEnabled

    fun onActionClick() = openRestorePurchases()
    fun onSecondaryClick() = openPromocode()
    //endregion

    //region MWBillingListener
    override fun onUpgradePurchaseCancel() {
        purchaseState.value = UIState.Success(null)
    }

    /**
     * purchaseState returns to idle first. A null message falls back to the generic error text.
     */
    override fun onUpgradePurchaseFailed(message: String?) {
        purchaseState.value = UIState.Success(null)
        message?.let {
            sendAction(ActionShowError(it))
        } ?: run {
            sendAction(ActionShowError(app.getString(R.string.generic_error)))
        }
    }

    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        purchaseState.value = UIState.Success(null)
        sendAction(ActionSubscriptionCompleted())
    }
    //endregion
}
