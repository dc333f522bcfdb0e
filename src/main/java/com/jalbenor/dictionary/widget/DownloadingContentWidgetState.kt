package com.jalbenor.dictionary.widget

/**
 * Selects which views and which click action DownloadingContentWidget shows.
 */
enum class DownloadingContentWidgetState {
	DOWNLOADING,
	INSTALLING,
	FAILED,
	PENDING,
	WAITING_WIFI
}
