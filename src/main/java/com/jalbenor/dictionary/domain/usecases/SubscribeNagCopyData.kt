/*
 * Holds the subscription reminder texts, which Gson parses from the remote config JSON with its
 * snake_case keys mapped to fields, and is Parcelable so it can pass between Android components.
 */
package com.jalbenor.dictionary.domain.usecases

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class SubscribeNagCopyData(
    @SerializedName("title") val title: String,
    @SerializedName("sub_title") val subTitle: String,
    @SerializedName("benefits") val benefits: List<String>,
    @SerializedName("subscribe_button") val subscribeButton: String,
    @SerializedName("subscribe_footnote") val subscribeFootnote: String,
    @SerializedName("later_button") val laterButton: String,
) : Parcelable
