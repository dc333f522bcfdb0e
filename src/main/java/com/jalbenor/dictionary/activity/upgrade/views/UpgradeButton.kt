/*
 * A frame layout that inflates a button layout with a text view and a top separator, taking its
 * text and left icon from XML attributes. Setting any of its three properties re-renders the child
 * views.
 */
package com.jalbenor.dictionary.activity.upgrade.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jalbenor.R
import graphics.DrawableUtils

class UpgradeButton : FrameLayout {

    private lateinit var textView: TextView
    private lateinit var topSeparatorView: View

    var text: String = ""
        set(value) {
            field = value
            updateViews()
        }

    var icon: Drawable? = null
        set(value) {
            field = value
            updateViews()
        }

    var topSeparator: Boolean = true
        set(value) {
            field = value
            updateViews()
        }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // The views must be found before the attributes are read, because setting text or icon
        // calls updateViews, which uses textView and topSeparatorView.
        View.inflate(context, R.layout.view_upgrade_restore_purchase_button, this)

        textView = findViewById(R.id.tvText)
        topSeparatorView = findViewById(R.id.viewTopSeparator)

        context.obtainStyledAttributes(attrs, R.styleable.UpgradeButton, 0, 0).apply {
            // A missing text attribute gives an empty string.
            text = getString(0) ?: ""
            icon = getDrawable(1)
            recycle()
        }
    }

    private fun updateViews() {
        textView.text = text

        // A null icon leaves whatever drawable was set before in place.
        icon?.let {
            textView.setCompoundDrawables(DrawableUtils.withIntrinsicBounds(it), null, null, null)
        }

        topSeparatorView.visibility = if (topSeparator) View.VISIBLE else View.GONE
    }
}
