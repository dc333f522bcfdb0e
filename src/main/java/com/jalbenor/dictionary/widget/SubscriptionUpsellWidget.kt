/*
 * Shows an upsell card for a word with a subscribe button, favorite toggle, learn-more link,
 * free-trial note and progress indicator. The layout is inflated and its views looked up in init,
 * and each property setter pushes its value straight into the matching view. Clicks are forwarded
 * to one optional Listener, so clicks before setListener do nothing.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import com.jalbenor.R

class SubscriptionUpsellWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onSubscribeClick()
        fun onLearnMoreClick()
        fun onFavoriteClick()
    }

    /**
     * Only one listener is kept; a later setListener replaces the earlier one.
     */
    private var _listener: Listener? = null

    fun setListener(listener: Listener) {
        _listener = listener
    }

    var word: String = ""
        set(value) {
            field = value
            tvWord.text = value
        }

    /**
     * The initial true is stored without running the setter, so the progress bar keeps the
     * layout's visibility until isLoading is assigned.
     */
    var isLoading: Boolean = true
        set(value) {
            field = value
            progressBar.isVisible = value
        }

    var price: String = ""
        set(value) {
            field = value
            // The price is formatted into the CTA string resource.
            btnCTA.text = context.getString(R.string.subscription_upsell_cta, value)
        }

    var isFavorite: Boolean = false
        set(value) {
            field = value
            val res = if (value) {
                R.drawable.ic_white_saved
            } else {
                R.drawable.ic_white_save
            }
            // A fresh drawable is loaded and mutated on each change so tinting it leaves other
            // uses of the resource alone; a null drawable throws here.
            btnFav.setImageDrawable(DrawableCompat.wrap(ContextCompat.getDrawable(context, res)!!.mutate()))
        }

    var isFreeTrialAvailable: Boolean = false
        set(value) {
            field = value
            tvFreeTrial.isVisible = value
        }

    /**
     * Assigned in init; the setters above depend on these being set.
     */
    private val tvWord: TextView
    private val btnFav: ImageButton
    private val btnCTA: TextView
    private val tvLearnMore: TextView
    private val tvFreeTrial: TextView
    private val progressBar: View

    init {
        // Inflating with this as root attaches the layout as children, so the lookups below find
        // them.
        inflate(context, R.layout.widget_subscription_word_upsell, this)
        tvWord = findViewById(R.id.tv_word)
        btnFav = findViewById(R.id.btn_favorite)
        btnCTA = findViewById(R.id.btn_cta)
        tvLearnMore = findViewById(R.id.tv_learn_more)
        tvFreeTrial = findViewById(R.id.tv_free_trial_text)
        progressBar = findViewById(R.id.progress_bar)
        btnCTA.setOnClickListener { _listener?.onSubscribeClick() }
        btnFav.setOnClickListener { _listener?.onFavoriteClick() }
        tvLearnMore.setOnClickListener { _listener?.onLearnMoreClick() }
    }
}
