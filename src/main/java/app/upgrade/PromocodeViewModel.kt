/*
 * Validates a promocode and exposes the outcome as LiveData for the upgrade screens.
 * applyPromocode posts Loading and starts the use case's single. Its observer then posts Success
 * with the validation response or Error with the throwable. Follow-up effects go out through
 * action(). The subscription is registered in disposables from BaseViewModel.
 */
package app.upgrade

import androidx.lifecycle.MutableLiveData
import com.jalbenor.dictionary.core.BaseViewModel
import extensions.default
import extensions.wrapObservable
import extensions.subscribeWith
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import rx.SingleSubscriber as DisposableSingleObserver

class PromocodeViewModel(
    application: JalbeNorDictionary,
    val promocodeUseCase: PromocodeUseCase
) : BaseViewModel(application) {

    /**
     * Success(null) is the idle state: no request has been made yet, so views bound to it show no
     * result.
     */
    val promocodeResult: MutableLiveData<UIState<PromocodeValidationResponse?>> = MutableLiveData<UIState<PromocodeValidationResponse?>>().default(UIState.Success(null))

    fun applyPromocode(promocode: String) {
        promocodeResult.value = UIState.Loading
        disposables.add(promocodeUseCase.validatePromocode(promocode).wrapObservable().subscribeWith(object : DisposableSingleObserver<PromocodeValidationResponse?>() {
            override fun onSuccess(promocodeValidationResponse: PromocodeValidationResponse?) {
                if (promocodeValidationResponse != null) {
                    if (promocodeValidationResponse.isSuccessful) {
                        promocodeResult.value = UIState.Success(promocodeValidationResponse)
                        // Only an accepted code emits PromocodeAppliedAction, which carries the
                        // code the user typed. A rejected code still lands as Success so the view
                        // can read the response.
                        action(PromocodeAppliedAction(promocode))
                    } else {
                        promocodeResult.value = UIState.Success(promocodeValidationResponse)
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                promocodeResult.value = UIState.Error(throwable)
                // The user is shown the generic error text rather than the throwable's message.
                action(UpgradeErrorAction(res.getString(R.string.generic_error)))
            }
        }))
    }

    fun close() {
        action(ActionClose())
    }
}
