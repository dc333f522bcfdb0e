package graphics

import android.graphics.drawable.Drawable

object DrawableUtils {
    /**
     * Sets the bounds to the drawable's own size, as setCompoundDrawables needs, and returns it.
     */
    @JvmStatic
    fun withIntrinsicBounds(drawable: Drawable): Drawable {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }
}
