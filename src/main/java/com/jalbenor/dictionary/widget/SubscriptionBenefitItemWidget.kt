/*
 * Inflates a single benefit line into this LinearLayout and writes benefitText into its text view
 * each time the property is set. The initial empty value is never written, so the view keeps its
 * inflated text until the first assignment.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.jalbenor.R

class SubscriptionBenefitItemWidget: LinearLayout {
	private val tvBenefit: TextView

	var benefitText: String = ""
		set(value) {
			field = value
			tvBenefit.text = value
		}

	constructor(context: Context?) : this(context, null)
	constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		inflate(context, R.layout.layout_subscription_nag_benefit, this)
		tvBenefit = findViewById(R.id.tvBenefit)
	}
}
