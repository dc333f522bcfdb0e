/*
 * Wraps the billing subscription query as an RxJava Observable. Any error is recorded in
 * Crashlytics and still passed on to subscribers.
 */
package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWSubscription
import com.google.firebase.crashlytics.FirebaseCrashlytics
import rx.Observable

class FetchSubscriptionUseCase constructor(
    val mwBilling: MWBilling
) {
    fun fetchSubscription(): Observable<MWSubscription> {
        return mwBilling
            .querySubscription()
            .doOnError { FirebaseCrashlytics.getInstance().recordException(it) }
    }

}
