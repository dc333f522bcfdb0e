/*
 * Each constant creates and caches one android Typeface at its weight from the bundled font. If
 * that font throws or returns null, sans serif is used instead.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;

import com.jalbenor.R;

/**
 * The app's Open Sans faces, loaded once from the bundled font.
 */
public enum Typeface {
    OpenSansRegular(400),
    OpenSansSemibold(600);

    private final int weight;
    /**
     * Cached per constant for the life of the process; the context of the first call decides it.
     */
    private android.graphics.Typeface typeface;

    Typeface(int weight) {
        this.weight = weight;
    }

    public android.graphics.Typeface getTypeface(Context context) {
        if (typeface == null) {
            android.graphics.Typeface base;
            try {
                base = ResourcesCompat.getFont(context, R.font.opensans);
            } catch (RuntimeException e) {
                base = null;
            }
            if (base == null) {
                base = android.graphics.Typeface.SANS_SERIF;
            }
            // Weight 400 uses the base unchanged. Other weights are created exactly from API 28;
            // on older versions they fall back to bold.
            if (weight == 400) {
                typeface = base;
            } else if (Build.VERSION.SDK_INT >= 28) {
                typeface = android.graphics.Typeface.create(base, weight, false);
            } else {
                typeface = android.graphics.Typeface.create(base, android.graphics.Typeface.BOLD);
            }
        }
        return typeface;
    }
}
