/*
 * Shows a content-download banner whose title, action link, close button and progress bars are
 * redrawn from two properties, state and progress. Setting either property calls updateState, as
 * does the end of construction. updateState switches on the current DownloadingContentWidgetState
 * and sets each child's text, visibility and click handler. Clicks go to the Listener given to
 * setDownloadingContentListener, and until one is set they do nothing. The views must all be
 * looked up before the first updateState call.
 */
package com.jalbenor.dictionary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.jalbenor.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class DownloadingContentWidget : FrameLayout {

	private val progressBar: MaterialProgressBar
	private val progressBarFailed: MaterialProgressBar
	private val tvTitle: TypefaceTextView
	private val tvAction: TypefaceTextView
	private val btnClose: View

	/**
	 * Only the DOWNLOADING branch reads this percent, so setting it in other states just redraws
	 * the same view.
	 */
	var progress: Int = 0
		set(value) {
			field = value
			updateState()
		}

	/**
	 * Starts as PENDING, so a new widget shows the download-now prompt.
	 */
	var state: DownloadingContentWidgetState = DownloadingContentWidgetState.PENDING
		set(value) {
			field = value
			updateState()
		}

	private var listener: Listener? = null

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		inflate(context, R.layout.widget_downloading_content, this)
		progressBar = findViewById(R.id.progress_bar)
		progressBarFailed = findViewById(R.id.progress_bar_failed)
		tvTitle = findViewById(R.id.tv_title)
		tvAction = findViewById(R.id.tv_action)
		btnClose = findViewById(R.id.btn_close)
		// The listener is read at click time, so one set after construction still receives close
		// clicks.
		btnClose.setOnClickListener { listener?.onCloseClick() }
		// Needed because a property's initial value is assigned without running its setter.
		updateState()
	}

	private fun updateState() {
		when (state) {
			DownloadingContentWidgetState.DOWNLOADING -> {
				// For progress 42 the format argument is the string "42%".
				tvTitle.text = context.getString(R.string.downloading_content_progress, "$progress%")
				tvAction.visibility = View.VISIBLE
				tvAction.text = context.getString(R.string.downloading_content_skip_link)
				// Each branch replaces the action handler, so the previous state's handler can't
				// fire; INSTALLING and WAITING_WIFI install empty ones.
				tvAction.setOnClickListener { listener?.onSkipClick() }
				btnClose.visibility = View.GONE
				progressBarFailed.visibility = View.GONE
				progressBar.visibility = View.VISIBLE
				progressBar.progress = progress
			}
			DownloadingContentWidgetState.INSTALLING -> {
				tvTitle.text = context.getString(R.string.downloading_content_installing)
				tvAction.text = ""
				tvAction.visibility = View.GONE
				progressBar.visibility = View.GONE
				btnClose.visibility = View.GONE
				progressBarFailed.visibility = View.GONE
				tvAction.setOnClickListener { }
			}
			DownloadingContentWidgetState.FAILED -> {
				tvTitle.text = context.getString(R.string.downloading_content_failed)
				tvAction.visibility = View.VISIBLE
				btnClose.visibility = View.VISIBLE
				tvAction.text = context.getString(R.string.downloading_content_try_again_link)
				// INVISIBLE rather than GONE keeps the normal bar's space in the layout while the
				// failed bar is shown.
				progressBar.visibility = View.INVISIBLE
				progressBarFailed.visibility = View.VISIBLE
				tvAction.setOnClickListener { listener?.onTryAgainClick() }
			}
			DownloadingContentWidgetState.PENDING -> {
				tvTitle.text = context.getString(R.string.downloading_content_pending)
				tvAction.visibility = View.VISIBLE
				btnClose.visibility = View.VISIBLE
				progressBarFailed.visibility = View.GONE
				tvAction.text = context.getString(R.string.downloading_content_download_link)
				progressBar.visibility = View.GONE
				tvAction.setOnClickListener { listener?.onDownloadNowClick() }
			}
			DownloadingContentWidgetState.WAITING_WIFI -> {
				tvTitle.text = context.getString(R.string.downloading_content_pending)
				tvAction.visibility = View.VISIBLE
				btnClose.visibility = View.VISIBLE
				progressBarFailed.visibility = View.GONE
				tvAction.text = context.getString(R.string.downloading_content_waiting_wifi)
				progressBar.visibility = View.GONE
				tvAction.setOnClickListener { }
			}
		}
	}

	fun setDownloadingContentListener(listener: Listener) {
		this.listener = listener
	}

	interface Listener {
		fun onSkipClick()
		fun onTryAgainClick()
		fun onDownloadNowClick()
		fun onCloseClick()
	}
}
