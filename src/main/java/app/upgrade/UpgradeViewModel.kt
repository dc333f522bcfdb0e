/*
 * Drives the purchase flow on the upgrade screen. It loads the product price from the MWBilling
 * handed over by onBillingReady, starts purchases through actions, and receives billing results as
 * an MWBillingListener. priceState tracks the price load and upgradeState tracks purchase
 * progress, with Success(null) meaning idle. After a successful purchase, the promocode stored by
 * setPromocode is persisted and validated, and only then is ActionSubscriptionCompleted sent.
 * setPromocode must therefore run before the purchase completes.
 */
package app.upgrade

import androidx.lifecycle.MutableLiveData
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.default
import extensions.wrapObservable
import extensions.subscribeWith
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWBillingListener
import com.jalbenor.dictionary.bean.MWBillingReceipt
import com.jalbenor.dictionary.bean.MWSubscriptionInfo
import com.jalbenor.dictionary.domain.ActionShowError
import com.jalbenor.dictionary.domain.ActionSubscriptionCompleted
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import rx.SingleSubscriber as DisposableSingleObserver

class UpgradeViewModel(
    application: JalbeNorDictionary,
    val validateReceiptUseCase: ValidateReceiptUseCase,
    val promocodeUseCase: PromocodeUseCase,
) : BaseViewModel(application), MWBillingListener {
    /**
     * Stays null until onBillingReady runs; before then retryOrPurchase cannot retry a failed
     * price load.
     */
    private var billing: MWBilling? = null

    val priceState: MutableLiveData<UIState<String>> = MutableLiveData<UIState<String>>().default(UIState.Loading)
    val upgradeState: MutableLiveData<UIState<Any?>> = MutableLiveData<UIState<Any?>>().default(UIState.Success(null))

    fun onBillingReady(mwBilling: MWBilling) {
        billing = mwBilling
        disposables.add(mwBilling.removeAdsProductInfo.wrapObservable()
            .subscribe(::onPriceLoaded, ::onPriceError))
    }

    fun openPromocodeScreen() {
        action(OpenPromocodeAction())
    }

    fun retryOrPurchase() {
        // If the last price load failed, this reloads the price and starts the purchase only once
        // the reload succeeds; otherwise it starts the purchase at once. In the error case with no
        // billing yet, nothing happens and upgradeState stays as it was.
        if (priceState.value is UIState.Error) {
            billing?.let { mwBilling ->
                disposables.add(mwBilling.removeAdsProductInfo.wrapObservable()
                    .subscribe(::onPriceLoadedForPurchase, ::onPurchasePriceError))
            }
        } else {
            upgradeState.value = UIState.Loading
            action(StartPurchaseAction())
        }
    }

    private fun onPriceLoaded(info: MWSubscriptionInfo?) {
        // A null info leaves priceState unchanged, for example still at Loading.
        if (info != null) {
            priceState.value = UIState.Success(info.price)
        }
    }

    private fun onPriceError(e: Throwable) {
        priceState.value = UIState.Error(e)
    }

    private fun onPriceLoadedForPurchase(info: MWSubscriptionInfo?) {
        if (info != null) {
            upgradeState.value = UIState.Loading
            action(StartPurchaseAction())
            priceState.value = UIState.Success(info.price)
        }
    }

    private fun onPurchasePriceError(e: Throwable) {
        priceState.value = UIState.Error(e)
        // Unlike the first load, a failed retry also shows the user an error.
        action(ActionShowError(res.getString(R.string.generic_error)))
    }

    override fun onUpgradePurchaseCancel() {
        // Success(null) returns the screen to idle and clears the Loading set when the purchase
        // started.
        upgradeState.value = UIState.Success(null)
    }

    override fun onUpgradePurchaseFailed(s: String?) {
        upgradeState.value = UIState.Success(null)
        // Shows the billing message when there is one, otherwise the generic error text.
        if (s != null) {
            action(ActionShowError(s))
        } else {
            action(ActionShowError(res.getString(R.string.generic_error)))
        }
    }

    override fun onUpgradePurchasedSuccessful(receipt: MWBillingReceipt) {
        // The receipt is not used here; completion waits on the promocode call in submitPromocode.
        submitPromocode()
    }

    fun submitPromocode() {
        disposables.add(promocodeUseCase.persistPromocodeAndValidate(promocode).wrapObservable().subscribeWith(object : DisposableSingleObserver<PromocodeValidationResponse>() {
            override fun onSuccess(t: PromocodeValidationResponse) {
                upgradeState.value = UIState.Success(null)
                action(ActionSubscriptionCompleted())
            }

            override fun onError(e: Throwable) {
                upgradeState.value = UIState.Error(e)
                action(ActionShowError(res.getString(R.string.generic_error)))
            }

        }))
    }

    /**
     * Empty until setPromocode is called. If it is never called, submitPromocode sends an empty
     * code.
     */
    private var promocode: String = ""
    fun setPromocode(promocode: String) {
        this.promocode = promocode
    }
}
