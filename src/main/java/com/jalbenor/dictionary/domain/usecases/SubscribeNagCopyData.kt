package com.jalbenor.dictionary.domain.usecases

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import vd.c_2

/**
 * Parsed from the subscription reminder copy string in remote config. It is Parcelable so it can
 * be passed between Android components.
 */
@Parcelize
data class SubscribeNagCopyData(
    @c_2("title") val title: String,
    @c_2("sub_title") val subTitle: String,
    @c_2("benefits") val benefits: List<String>,
    @c_2("subscribe_button") val subscribeButton: String,
    @c_2("subscribe_footnote") val subscribeFootnote: String,
    @c_2("later_button") val laterButton: String,
) : Parcelable
