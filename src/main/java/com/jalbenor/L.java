package com.jalbenor;

import android.util.Log;

/**
 * Short static logging for the older generation, under one tag.
 */
public final class L {
    private static final String TAG = "JalbeNor";

    private L() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
