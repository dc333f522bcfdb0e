/*
 * Binding adapters for the upgrade screens. The button shows its loader only while the state is
 * Loading. The subtitle shows the formatted promocode text on Success, and is set to GONE on any
 * other state so that it takes no space.
 */
package app.upgrade

import android.view.View
import android.widget.TextView
import com.jalbenor.R
import com.jalbenor.dictionary.activity.login.MWLoaderButton
import com.jalbenor.dictionary.domain.UIState

//region Button State
fun MWLoaderButton.bindButtonState(state: UIState<Any>) {
    when (state) {
        is UIState.Loading -> {
            setLoadingState()
        }
        else -> {
            setIdleState()
        }
    }
}
//endregion

fun TextView.bindPromocodeSubtitle(state: UIState<String>) {
    when (state) {
        is UIState.Success -> {
            text = context.getString(R.string.upgrade_promocode_validated_subtitle, state.result)
            visibility = View.VISIBLE
        }
        else -> {
            visibility = View.GONE
        }
    }
}
