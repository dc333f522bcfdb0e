/*
 * Sets each instance's typeface once, at construction. The face is chosen from whether the
 * typeface resolved by the theme and attributes is bold.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the app's Open Sans face; bold text styles get the semibold face.
 */
public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(this);
    }

    static void applyTypeface(android.widget.TextView view) {
        // Layout previews skip loading the font.
        if (view.isInEditMode()) {
            return;
        }
        final android.graphics.Typeface current = view.getTypeface();
        // Bold and bold-italic get the semibold face; every other style, italic included, gets
        // regular.
        final boolean bold = current != null && current.isBold();
        view.setTypeface((bold ? Typeface.OpenSansSemibold : Typeface.OpenSansRegular).getTypeface(view.getContext()));
    }
}
