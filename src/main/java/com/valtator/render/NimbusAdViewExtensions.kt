/*
 * Both helpers return a child of the ad view found by id or, when none exists, build one, style
 * it, attach it along the bottom edge and return it so callers can adjust it.
 */
package com.valtator.render

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

internal fun NimbusAdView.addLogo(): ImageView {
    // An existing logo is returned as is; only a newly built one gets the image, the .dp sizing
    // and bottom-start placement below.
    val logo = findViewById<ImageView>(R.id.nimbus_logo)
        ?: ImageView(context).apply {
            setImageResource(R.drawable.ic_nimbus_logo)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            adjustViewBounds = true
            setPadding(16.dp, 0, 0, 8.dp)
            bringToFront()
            addView(this, FrameLayout.LayoutParams(54.dp, 16.dp, Gravity.BOTTOM or Gravity.START))
        }
    return logo
}

internal fun NimbusAdView.addProgressBar()  =
    findViewById<ProgressBar>(R.id.nimbus_progress)
        ?: ProgressBar(
            context,
            null,
            android.R.attr.progressBarStyleHorizontal,
        ).apply {
            // With max 100 and determinate mode, callers set progress on a 0–100 scale; GONE keeps
            // the full-width bar out of layout until shown.
            max = 100
            isIndeterminate = false
            visibility = View.GONE
            progressTintList = ColorStateList.valueOf(Color.parseColor("#039C9E"))
            addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3.dp, Gravity.BOTTOM))
        }
