@file:JvmName("UpgradeBindingsKt2")

package app.upgrade

import com.jalbenor.dictionary.activity.login.MWLoaderButton
import com.jalbenor.dictionary.domain.UIState

/**
 * The purchase button shows its spinner while a purchase runs; the upgrade bindings call it under
 * this file's facade name.
 */
fun MWLoaderButton.bindPurchaseState(state: UIState<Any>) = bindButtonState(state)
