/*
 * Fills a container with one benefit item widget per string, replacing any children it held
 * before.
 */
package com.jalbenor.dictionary.activity.upgrade.subscriptionnag

import android.view.ViewGroup
import com.jalbenor.dictionary.widget.SubscriptionBenefitItemWidget

fun ViewGroup.setBenefits(items: List<String>) {
    removeAllViews()
    items.forEach { b ->
        val item = SubscriptionBenefitItemWidget(context)
        item.benefitText = b
        addView(item)
    }
}
