package theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayHelper {

    /**
     * Index 0 is the framework theme and index 1 the library theme attribute. getThemeResourceId
     * reads them by these positions, so the order must stay.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {R.attr.materialThemeOverlay};

    /**
     * Returns the themed context that the view should use.
     */
    public static Context wrapWithOverlay(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {

        int overlayThemeResourceId = getOverlayResourceId(
                context,
                attrs,
                defStyleAttr,
                defStyleRes);

        // Do not wrap with the overlay theme if the current context is already a wrapper
        // with the same theme.
        boolean alreadyOverlaid = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayThemeResourceId;

        // Wraps only when an overlay is set and the context is not already a wrapper with that
        // same id. This keeps nested views from stacking identical wrappers.
        if (overlayThemeResourceId != Resources.ID_NULL && !alreadyOverlaid) {
            // If there is an overlay and the view's context isn't already a wrapper
            // with the same theme, wrap it.
            Context contextWithOverlay = new ContextThemeWrapper(context, overlayThemeResourceId);

            // Read from the unwrapped context and attrs. It is applied with force true after the
            // overlay, so an explicit theme attribute wins over the overlay's values.
            int themeResourceId = getThemeResourceId(context, attrs);

            if (themeResourceId != Resources.ID_NULL) {
                // If there is another theme defined, apply it on the context.
                contextWithOverlay.getTheme().applyStyle(themeResourceId, true);
            }
            context = contextWithOverlay;
        }
        return context;
    }

    /**
     * Extracts the theme resource id defined in the theme or theme attribute.
     */
    public static int getThemeResourceId(@NonNull Context context, @Nullable AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, themeAttrs);

        // A missing attribute yields 0. The framework theme takes precedence and the library
        // attribute is only a fallback.
        int frameworkThemeResourceId = a.getResourceId(0, 0);
        int appcompatThemeResourceId = a.getResourceId(1, 0);

        a.recycle();

        return frameworkThemeResourceId != Resources.ID_NULL
                ? frameworkThemeResourceId
                : appcompatThemeResourceId;
    }

    /**
     * Extracts the overlay theme resource id defined in the theme or theme attribute.
     */
    public static int getOverlayResourceId(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        // Unlike the theme lookup, this also consults defStyleAttr and defStyleRes, so the overlay
        // can come from a default style.
        TypedArray a =
                context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayThemeResourceId = a.getResourceId(0, Resources.ID_NULL);
        a.recycle();

        return overlayThemeResourceId;
    }
}
