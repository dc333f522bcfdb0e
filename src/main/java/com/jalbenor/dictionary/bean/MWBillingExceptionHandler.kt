/*
 * Maps a billing error to one of two callback outcomes: the provider is not logged in, or the
 * error is unexpected.
 */
package com.jalbenor.dictionary.bean

abstract class MWBillingExceptionHandler {

    interface MWBillingExceptionResult {
        fun billingProviderNotLoggedIn()
        fun onUnexpectedError()
    }

    abstract fun handle(error: Throwable, callback: MWBillingExceptionResult)
}
