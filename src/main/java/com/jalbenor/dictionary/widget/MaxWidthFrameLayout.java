/*
 * Caps a FrameLayout's measured width at a size read from the MaxWidthView styleable, passing any
 * smaller width through unchanged.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalbenor.R;

/**
 * A {@link FrameLayout} whose width is limited by the MaxWidthView styleable attribute.
 *
 */
public class MaxWidthFrameLayout extends FrameLayout {
  /**
   * Zero or less means no cap; the single-argument constructor leaves it at zero.
   */
  private int mMaxWidth = 0;

  public MaxWidthFrameLayout(Context context) {
    super(context);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // Only the size is lowered, the measure mode is kept; for example a width of 1080 with a cap
    // of 600 is measured as 600 in the same mode.
    if (mMaxWidth > 0 && mMaxWidth < width) {
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth,
          MeasureSpec.getMode(widthMeasureSpec));
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidthView);
    // Index 0 is the first MaxWidthView attribute; when it is absent the default of
    // Integer.MAX_VALUE never falls below a width, so nothing is capped.
    mMaxWidth = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
    a.recycle();
  }
}
