/*
 * Shows a subscription row with a price, a product name and the status of downloaded reference
 * content. Setting subscription or referencesDownloaded re-runs updateState, as does the end of
 * construction. updateState rebuilds the child views from both values. The download button
 * forwards clicks to the Listener given to setListener.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jalbenor.R
import com.jalbenor.dictionary.bean.MWSubscription

class SettingsSubscriptionWidget : FrameLayout {

	private val tvPrice: TextView
	private val tvProductName: TextView
	private val btnDownloadReferences: View
	private val downloadContentContainer: View
	private val downloadedContentCheck: ImageView

	var referencesDownloaded: Boolean = false
		set(value) {
			field = value
			updateState()
		}

	var subscription: MWSubscription? = null
		set(value) {
			field = value
			updateState()
		}

	private var listener: Listener? = null

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		inflate(context, R.layout.widget_settings_subscription, this)
		tvPrice = findViewById(R.id.tvPrice)
		tvProductName = findViewById(R.id.product_name)
		btnDownloadReferences = findViewById(R.id.button_download_references)
		downloadContentContainer = findViewById(R.id.download_content_status)
		downloadedContentCheck = findViewById(R.id.downloaded_content_check)
		updateState()
	}

	private fun updateState() {
		// A null subscription counts as not premium, which hides the download-status container.
		val premium = subscription?.isPremium ?: false
		// With no subscription, the price and product name keep whatever they showed last.
		subscription?.also { subscription ->
			subscription.price?.also {
				tvPrice.visibility = View.VISIBLE
				tvPrice.text = it
			} ?: run { tvPrice.visibility = View.GONE }
			tvProductName.text = context.getString(if (premium) R.string.upgrade_yearly_subscription_premium_label else R.string.upgrade_yearly_subscription_label)
		}
		downloadContentContainer.visibility = if (premium) View.VISIBLE else View.GONE

		// Downloaded references show a blue filled circle with a check and hide the button.
		// Otherwise the widget shows a gray outlined empty circle and a visible button.
		if (referencesDownloaded) {
			btnDownloadReferences.visibility = GONE
			downloadedContentCheck.background = ContextCompat.getDrawable(context, R.drawable.bg_circle_blue_solid)
			downloadedContentCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_baseline_check_24))
		} else {
			downloadedContentCheck.background = ContextCompat.getDrawable(context, R.drawable.bg_circle_gray_stroke)
			downloadedContentCheck.setImageDrawable(null)
			btnDownloadReferences.visibility = View.VISIBLE
		}
		// This handler is set again on every update, and the listener is read at click time.
		btnDownloadReferences.setOnClickListener { listener?.onDownloadReferencesClick() }
	}

	fun setListener(listener: Listener) {
		this.listener = listener
	}

	interface Listener {
		fun onDownloadReferencesClick()
	}
}
