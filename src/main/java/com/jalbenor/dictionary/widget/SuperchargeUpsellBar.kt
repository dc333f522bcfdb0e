/*
 * Inflates a fixed upsell bar layout and exposes only its close area, letting callers attach a
 * click listener to it.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalbenor.R

class SuperchargeUpsellBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewCloseArea: View

    init {
        inflate(context, R.layout.widget_supercharge_upsell_bar, this)
        viewCloseArea = findViewById(R.id.view_close_area)
    }

    /**
     * Calling again replaces the previous listener on the close area.
     */
    fun setOnCloseClickListener(onCloseClickListener: OnClickListener) {
        viewCloseArea.setOnClickListener(onCloseClickListener)
    }
}
