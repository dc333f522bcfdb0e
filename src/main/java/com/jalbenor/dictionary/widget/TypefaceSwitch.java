/*
 * A SwitchCompat that, after normal construction, swaps its label typeface for the matching Open
 * Sans face.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch whose label uses the app's Open Sans face.
 */
public class TypefaceSwitch extends SwitchCompat {

    public TypefaceSwitch(Context context) {
        this(context, null);
    }

    public TypefaceSwitch(Context context, AttributeSet attrs) {
        // Passing switchStyle keeps the theme's switch styling for XML inflation.
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public TypefaceSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypefaceTextView.applyTypeface(this);
    }
}
