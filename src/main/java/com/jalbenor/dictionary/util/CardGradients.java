package com.jalbenor.dictionary.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import java.time.LocalDate;

/**
 * The background gradients of the Word of the Day cards: each day gets one of a fixed set of
 * colour pairs, so a word keeps its colours wherever it is shown.
 */
public final class CardGradients {

    private static final int[][] COLORS = {
            {0xFF0F3D6E, 0xFF2E7BB4},
            {0xFF5B2A86, 0xFF9B5DE5},
            {0xFF1B5E20, 0xFF4CAF50},
            {0xFF8E2C1A, 0xFFE2703A},
            {0xFF004D61, 0xFF00A6A6},
            {0xFF6D214F, 0xFFD1497B},
            {0xFF37474F, 0xFF78909C},
    };

    private CardGradients() {
    }

    public static GradientDrawable createGradient(LocalDate date, GradientDrawable.Orientation orientation, Context context) {
        int index = date == null ? 0 : (int) Math.floorMod(date.toEpochDay(), (long) COLORS.length);
        GradientDrawable drawable = new GradientDrawable(orientation, COLORS[index]);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        return drawable;
    }
}
