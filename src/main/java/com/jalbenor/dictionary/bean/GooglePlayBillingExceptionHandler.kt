/*
 * Reports every billing error as unexpected, whatever its kind, and never as a provider that is
 * not logged in.
 */
package com.jalbenor.dictionary.bean

class GooglePlayBillingExceptionHandler : MWBillingExceptionHandler() {

    override fun handle(error: Throwable, callback: MWBillingExceptionResult) {
        callback.onUnexpectedError()
    }

}
