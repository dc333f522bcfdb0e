/*
 * Caps the image view's height at the max_logo_height dimension. Each constructor reads that
 * dimension into maxHeight and passes it to setMaxHeight. onMeasure measures with the parent's
 * specs and, only if the result is still taller than the cap, measures again with an AT_MOST
 * height spec of maxHeight, keeping the width spec.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.jalbenor.R;

public class ConstrainedLogoView extends AppCompatImageView {
    private final int maxHeight;

    public ConstrainedLogoView(Context context) {
        super(context);

        maxHeight = getResources().getDimensionPixelSize(R.dimen.max_logo_height);
        setMaxHeight(maxHeight);
    }

    public ConstrainedLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        maxHeight = getResources().getDimensionPixelSize(R.dimen.max_logo_height);
        setMaxHeight(maxHeight);
    }

    public ConstrainedLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        maxHeight = getResources().getDimensionPixelSize(R.dimen.max_logo_height);
        setMaxHeight(maxHeight);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // ImageView applies setMaxHeight only with adjustViewBounds, so this second pass enforces
        // the cap regardless; e.g. a 300px result under a 200px cap is remeasured with at most
        // 200px.
        if (getMeasuredHeight() > maxHeight) {
            int alternativeSpecHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, alternativeSpecHeight);
        }
    }
}
