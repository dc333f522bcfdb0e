/*
 * Shrinks the text until it fits the view's width, staying between 12sp and the size the view
 * started with. The constructor records the starting text size as the upper bound and 12sp as the
 * lower bound. A width change or any text change runs adjustTextSize, which binary-searches whole
 * pixel sizes between the bounds by measuring the displayed text with a separate copy of the
 * view's paint. The result is applied only if it differs from the current size.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoResizeTextView extends TypefaceTextView {
    /**
     * The superclass constructor can trigger onTextChanged before the size bounds and tempPaint
     * are assigned; this flag makes adjustTextSize ignore those early calls.
     */
    private boolean initialized = false;
    private final float maxTextSize;
    private final float minTextSize;
    private TextPaint tempPaint;

    public AutoResizeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        // The size from XML or style, in pixels, becomes the upper bound of the search.
        maxTextSize = getTextSize();
        tempPaint = new TextPaint(getPaint());
        initialized = true;
    }

    private void adjustTextSize() {
        if (!initialized) {
            return;
        }

        // Only the width between the compound paddings counts; before the first measure it is zero
        // and nothing is adjusted.
        final int textWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (textWidth <= 0) {
            return;
        }

        superSetTextSize((int) minTextSize, textWidth);
    }

    // Searches the text size range [start, end) for the size that fits the available width.
    private int binarySearch(int start, int end, int textWidth) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        while (lo <= hi) {
            // Example: sizes 12 to 20 where text fits up through 15 probes 16, 13, 14 and 15, and
            // returns 15.
            int mid = (lo + hi) >>> 1;
            int midValCmp = testSize(mid, textWidth);
            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                lastBest = mid - 1;
                hi = mid - 1;
            } else {
                return mid;
            }
        }

        return lastBest;
    }

    private void superSetTextSize(int startSize, int textWidth) {
        int oldSize = (int) super.getTextSize();
        int newSize = binarySearch(startSize, (int) maxTextSize + 1, textWidth);

        // Skipping an unchanged size avoids a needless setTextSize and relayout.
        if (oldSize == newSize) {
            return;
        }

        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        requestLayout();
    }

    private int testSize(int suggestedSize, int textWidth) {
        tempPaint.setTextSize(suggestedSize);

        String text;
        // Measures the text as displayed, after any transformation such as capitalisation, so the
        // fit matches what is drawn.
        TransformationMethod transformationMethod = getTransformationMethod();
        if (transformationMethod != null) {
            text = transformationMethod.getTransformation(this.getText(), this).toString();
        } else {
            text = getText().toString();
        }

        float textWidthActual = tempPaint.measureText(text);

        // Equal width counts as too wide, so the chosen size leaves the text strictly narrower
        // than the space.
        if (textWidthActual >= textWidth) {
            return 1;
        }

        return -1;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height changes are ignored because only width limits the text.
        if (w != oldw) {
            adjustTextSize();
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        adjustTextSize();
    }
}
