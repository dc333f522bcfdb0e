/*
 * Custom tab that inflates a label and an indicator. Setting text copies it into the label.
 * Setting isTabSelected shows the indicator or makes it INVISIBLE, which keeps its space. Neither
 * setter runs during construction, so the views keep their inflated state until the first
 * assignment.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalbenor.R

class MWTab: FrameLayout {

	private val tvTab: TypefaceTextView
	private val indicator: View

	var text: String = ""
		set(value) {
			field = value
			tvTab.text = value
		}

	var isTabSelected: Boolean = false
		set(value) {
			field = value
			indicator.visibility = if (value) View.VISIBLE else View.INVISIBLE
		}

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		inflate(context, R.layout.widget_mw_custom_tab, this)
		tvTab = findViewById(R.id.tab)
		indicator = findViewById(R.id.indicator)
	}
}
