package app.upgrade

import com.jalbenor.dictionary.activity.login.MWEditText
import com.jalbenor.dictionary.activity.login.MWLoaderButton
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse

fun MWEditText.bindPromocodeValidation(state: UIState<PromocodeValidationResponse>) {
    when (state) {
        // Loading leaves the field as it is, so an earlier error stays visible until the response
        // arrives.
        UIState.Loading -> {
            // keep the current field state
        }
        is UIState.Success -> {
            if (state.result.isSuccessful) {
                clearFieldError()
            } else {
                // Only the first message is shown. A failed response with no messages falls back
                // to a bare error state.
                state.result.messages.firstOrNull()?.let {
                    setFieldError(it)
                } ?: run {
                    setErrorState()
                }
            }
        }
        is UIState.Error -> {
            setErrorState()
        }
    }
}

/**
 * Every state but Loading, Error included, returns the button to idle.
 */
fun MWLoaderButton.bindLoadingState(state: UIState<PromocodeValidationResponse>) {
    when (state) {
        is UIState.Loading -> {
            setLoadingState()
        }
        else -> {
            setIdleState()
        }
    }
}

/**
 * The names PromocodeValidationBinding calls for the submit button and the code field.
 */
fun MWLoaderButton.bindButtonState(state: UIState<PromocodeValidationResponse>) = bindLoadingState(state)

fun MWEditText.bindInputState(state: UIState<PromocodeValidationResponse?>) {
    // Until a code is sent the view model holds Success(null) (idle): the field stays as it is.
    if (state is UIState.Success && state.result == null) {
        return
    }
    @Suppress("UNCHECKED_CAST")
    bindPromocodeValidation(state as UIState<PromocodeValidationResponse>)
}
