/*
 * Turns billing failure callbacks into user-visible errors by sending ActionShowError to
 * WordDefinitionViewModel, with text resolved from the view model's application context.
 */
package com.jalbenor.dictionary.activity.dictionary.definition

import com.jalbenor.R
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler
import com.jalbenor.dictionary.domain.ActionShowError

internal class BillingErrorHandler(private val model: WordDefinitionViewModel) : MWBillingExceptionHandler.MWBillingExceptionResult {

    /**
     * Reports a missing login with the same generic error text as an unexpected failure, so users
     * get no login-specific message.
     */
    override fun billingProviderNotLoggedIn() {
        model.sendAction(ActionShowError(model.appContext.getString(R.string.generic_error)))
    }

    override fun onUnexpectedError() {
        model.sendAction(ActionShowError(model.appContext.getString(R.string.generic_error)))
    }
}
