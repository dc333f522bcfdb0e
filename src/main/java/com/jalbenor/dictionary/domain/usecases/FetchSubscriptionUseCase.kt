package com.jalbenor.dictionary.domain.usecases

import com.jalbenor.dictionary.bean.MWBilling
import com.jalbenor.dictionary.bean.MWSubscription
import dc.h_2
import dm.e_2

class FetchSubscriptionUseCase constructor(
    val mwBilling: MWBilling
) {
    /**
     * Each call issues querySubscription on the injected billing instance.
     */
    fun fetchSubscription(): e_2<MWSubscription> {
        return mwBilling
            .querySubscription()
            .k { h_2.b().f(it) }
    }

}
