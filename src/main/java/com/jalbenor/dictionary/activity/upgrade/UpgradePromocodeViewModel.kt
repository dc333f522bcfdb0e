/*
 * Validates a promocode typed by the user and publishes the result through promocodeState.
 * ActionPromocodeAccepted, carrying the code, is sent only when the response reports success, and
 * close emits ActionClose.
 */
package com.jalbenor.dictionary.activity.upgrade

import actions.ActionPromocodeAccepted
import actions.ActionShowMessage
import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.jalbenor.R
import com.jalbenor.dictionary.JalbeNorDictionary
import com.jalbenor.dictionary.core.BaseViewModel
import com.jalbenor.dictionary.domain.ActionClose
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse
import extensions.toSingle
import extensions.withInitialValue

class UpgradePromocodeViewModel(application: JalbeNorDictionary,
                                val promocodeUseCase: PromocodeUseCase) : BaseViewModel(application) {

    /**
     * Starts as Success(null). A rejected code is still Success carrying the response, so the view
     * can show its content. Error means the request itself failed.
     */
    val promocodeState: MutableLiveData<UIState<PromocodeValidationResponse>>
            = MutableLiveData<UIState<PromocodeValidationResponse>>()
        .withInitialValue(UIState.Success(null))

    @SuppressLint("CheckResult")
    fun validatePromocode(promocode: String) {
        // Loading is set before the request so the view reflects work in progress until a branch
        // replaces it.
        promocodeState.value = UIState.Loading
        promocodeUseCase.validatePromocode(promocode)
            .toSingle()
            .subscribe({ response ->
                response?.let {
                    // A null response leaves the state at Loading. Only a successful response
                    // moves the screen on.
                    if (response.isSuccessful) {
                        promocodeState.value = UIState.Success(response)
                        sendAction(ActionPromocodeAccepted(promocode))
                    } else {
                        promocodeState.value = UIState.Success(response)
                    }
                }
            }, { e ->
                promocodeState.value = UIState.Error(e)
                // A failed request shows a generic message through ActionShowMessage.
                sendAction(ActionShowMessage(getAppContext().getString(R.string.generic_error)))
            })
            .apply {
                disposables.add(this)
            }
    }

    fun close() {
        sendAction(ActionClose())
    }
}
