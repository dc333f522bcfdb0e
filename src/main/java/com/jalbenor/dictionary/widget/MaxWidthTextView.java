/*
 * Text view that narrows its width measure spec to a maximum read from the MaxWidthView styleable
 * before the normal text measurement.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalbenor.R;

/**
 * A {@link AppCompatTextView} whose width is limited by the MaxWidthView styleable attribute.
 *
 */
public class MaxWidthTextView extends AppCompatTextView {
    /**
     * Stays zero, meaning no limit, when built without attributes.
     */
    private int mMaxWidth = 0;

    public MaxWidthTextView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Applies only when the cap is positive and smaller than the offered size; for example a
        // cap of 480 against an offered 720 measures at 480, while against 400 it has no effect.
        if (mMaxWidth > 0 && mMaxWidth < width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth,
                    MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidthView);
        // Unset attribute yields Integer.MAX_VALUE, which is never below the offered width and so
        // leaves measurement as it is.
        mMaxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
        a.recycle();
    }
}
