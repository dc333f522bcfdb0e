/*
 * Data-binding adapters that turn one UIState<UpgradeStartState> into the text, visibility and
 * enabled state of each part of the upgrade start screen. Each adapter reads the same fields:
 * loggedIn, isOffline, hasTrialAvailable, canAddPromocode and the two prices. They treat Error
 * much like being offline. A state that is neither Success nor Error, such as Loading, hides the
 * view or disables the button. The aliases at the end map the names the generated binding calls
 * onto these adapters.
 */
package app.upgrade

import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter

import com.jalbenor.R
import com.jalbenor.dictionary.activity.login.MWLoaderButton
import com.jalbenor.dictionary.domain.UIState
import com.jalbenor.dictionary.util.AppUtils

/**
 * Shows the price line only for an online Success state. AppGallery builds show removeAdsPrice,
 * while other builds show premiumPrice.
 */
@BindingAdapter(value = ["uiStartPriceText"])
fun TextView.bindPriceText(uiState: UIState<UpgradeStartState>) {
    if (AppUtils.isAppGalleryBuild()) {
        if (uiState is UIState.Success) {
            if (uiState.result.isOffline) {
                visibility = View.GONE
            } else {
                text = uiState.result.removeAdsPrice
                visibility = View.VISIBLE
            }
        } else if (uiState is UIState.Error) {
            visibility = View.GONE
        } else {
            visibility = View.GONE
        }
    } else {
        if (uiState is UIState.Success) {
            if (uiState.result.isOffline) {
                visibility = View.GONE
            } else {
                if (uiState.result.hasTrialAvailable) {
                    // With a trial available, premiumPrice is formatted into the yearly
                    // subscription string; without one it is shown bare.
                    text = context.getString(
                        R.string.upgrade_yearly_premium_subscription_price,
                        uiState.result.premiumPrice
                    )
                } else {
                    text = uiState.result.premiumPrice
                }
                visibility = View.VISIBLE
            }
        } else if (uiState is UIState.Error) {
            visibility = View.GONE
        } else {
            visibility = View.GONE
        }
    }
}

@BindingAdapter(value = ["uiStartLogin"])
fun TextView.bindLoginPrompt(uiState: UIState<UpgradeStartState>) {
    // Picks one of three prompts from loggedIn and isOffline. Logged out and online asks for
    // login, logged out and offline asks for both, and logged in but offline asks for a
    // connection. Logged in and online hides the prompt.
    if (uiState is UIState.Success) {
        if (!uiState.result.loggedIn && !uiState.result.isOffline) {
            text = context.getString(R.string.upgrade_login_needed)
            visibility = View.VISIBLE
        } else if (uiState.result.isOffline && !uiState.result.loggedIn) {
            text = context.getString(R.string.upgrade_online_and_login_needed)
            visibility = View.VISIBLE
        } else if (uiState.result.isOffline && uiState.result.loggedIn) {
            text = context.getString(R.string.upgrade_online_needed)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    } else if (uiState is UIState.Error) {
        // An Error is shown as the worst case: offline and logged out.
        text = context.getString(R.string.upgrade_online_and_login_needed)
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

/**
 * Unlike bindPriceText, this stays visible in every Success state and swaps the price for the
 * offline text when there is no connection.
 */
@BindingAdapter(value = ["uiStartOfflinePrice"])
fun TextView.bindOfflinePrice(uiState: UIState<UpgradeStartState>) {
    if (uiState is UIState.Success) {
        text = if (uiState.result.isOffline) {
            context.getString(R.string.upgrade_price_offline)
        } else if (uiState.result.hasTrialAvailable) {
            context.getString(R.string.upgrade_yearly_premium_subscription_price, uiState.result.premiumPrice)
        } else {
            uiState.result.premiumPrice
        }
        visibility = View.VISIBLE
    } else if (uiState is UIState.Error) {
        text = context.getString(R.string.upgrade_price_offline)
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

@BindingAdapter(value = ["uiStartPromoVisibility"])
fun View.bindPromoVisibility(uiState: UIState<UpgradeStartState>) {
    // The promo entry appears only when all three hold: logged in, online and canAddPromocode.
    // Loading and Error hide it.
    visibility = if (uiState is UIState.Success && uiState.result.loggedIn && !uiState.result.isOffline && uiState.result.canAddPromocode) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

@BindingAdapter(value = ["uiStartPromoPrompt"])
fun TextView.bindPromoPrice(uiState: UIState<UpgradeStartState>) {
    if (uiState is UIState.Success) {
        if (uiState.result.isOffline) {
            text = context.getString(R.string.upgrade_price_offline)
        } else {
            // Online, this shows removeAdsPrice whatever the build or trial status.
            text = uiState.result.removeAdsPrice
        }
        visibility = View.VISIBLE
    } else if (uiState is UIState.Error) {
        text = context.getString(R.string.upgrade_price_offline)
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

@BindingAdapter(value = ["uiStartOfflineVisibility"])
fun View.bindOfflineVisibility(uiState: UIState<UpgradeStartState>) {
    // Shows the offline notice for an offline Success or any Error; Loading hides it.
    visibility = if ((uiState is UIState.Success && uiState.result.isOffline) || uiState is UIState.Error) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

@BindingAdapter(value = ["uiPurchaseButton"])
fun MWLoaderButton.bindPurchaseButton(uiState: UIState<UpgradeStartState>) {

    // Offline or Error shows the offline label and disables the button. Online, logged-out users
    // see the login label and others see the purchase label with or without a free trial; the
    // button is enabled in both cases.
    if (uiState is UIState.Success) {
        if (uiState.result.isOffline) {
            setText(context.getString(R.string.upgrade_offline_button))
            isEnabled = false
        } else {
            setText(if (!uiState.result.loggedIn) {
                context.getString(R.string.upgrade_login_button)
            } else if (uiState.result.hasTrialAvailable) {
                context.getString(R.string.upgrade_purchase_subscription_button)
            } else {
                context.getString(R.string.upgrade_purchase_subscription_no_free_trial_button)
            })
            isEnabled = true
        }
    } else if (uiState is UIState.Error) {
        setText(context.getString(R.string.upgrade_offline_button))
        isEnabled = false
    } else {
        // Loading only disables the button and keeps whatever label it already had.
        isEnabled = false
    }
}

//region Binding names
// The adapters fragment_upgrade_start's binding (UpgradeStartFullBinding) calls, over the ones
// above.
fun View.bindSpacer(uiState: UIState<UpgradeStartState>) = bindOfflineVisibility(uiState)

fun MWLoaderButton.bindSubmitButton(uiState: UIState<UpgradeStartState>) = bindPurchaseButton(uiState)

fun View.bindUpgradeButton(uiState: UIState<UpgradeStartState>) = bindPromoVisibility(uiState)

fun TextView.bindMessageText(uiState: UIState<UpgradeStartState>) = bindLoginPrompt(uiState)

fun TextView.bindActionText(uiState: UIState<UpgradeStartState>) = bindPriceText(uiState)

fun TextView.bindFooterNote(uiState: UIState<UpgradeStartState>) = bindOfflinePrice(uiState)

/**
 * The renewal note keeps its text and shows only while a purchase can be made: online, with the
 * prices loaded. Error counts as offline, as in the other adapters.
 */
fun TextView.bindFooterText(uiState: UIState<UpgradeStartState>) {
    visibility = if (uiState is UIState.Success && !uiState.result.isOffline) View.VISIBLE else View.GONE
}
//endregion
