/*
 * Data-binding adapter that shows a TextView only for a Success state, with the result as its
 * text, and hides it for any other state.
 */
package app.upgrade

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter

import com.jalbenor.dictionary.domain.UIState

@BindingAdapter(value = ["uiResultText"])
fun TextView.bindResultText(uiState: UIState<String?>) {
    if (uiState is UIState.Success) {
        // A null result sets empty text while the view still becomes visible.
        text = uiState.result
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

/**
 * The name UpgradeStatusBinding calls for the price subtitle.
 */
fun TextView.bindMessage(uiState: UIState<String?>) = bindResultText(uiState)
