package com.jalbenor.dictionary.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.view.WindowInsets;

import androidx.fragment.app.Fragment;

import com.jalbenor.dictionary.JalbeNorDictionary;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers used across the app: build flavour, device traits, memory, streams and cursors.
 */
public final class AppUtils {

    /**
     * The store this build is for. This is the Google Play build: billing goes through Google
     * Play, and the AppGallery and Amazon variants' branches stay off. The system property
     * {@code dictionary.store} ("google", "huawei", "amazon") selects another store's variant, as
     * a store's product flavour would; it is read on each call.
     */
    private static final String STORE = "google";

    private static String store() {
        return System.getProperty("dictionary.store", STORE);
    }

    private static final String PREFS_NAME = "com.jalbenor";

    private AppUtils() {
    }

    // ---- build flavour --------------------------------------------------------------------------

    public static boolean isAppGalleryBuild() {
        return "huawei".equals(store());
    }

    public static boolean isAmazonBuild() {
        return "amazon".equals(store());
    }

    /** Builds whose store forbids pointing to other apps (recommended apps and the like). */
    public static boolean isRestricted() {
        return isAppGalleryBuild() || isAmazonBuild();
    }

    public static boolean shouldHideRecommended() {
        return isRestricted();
    }

    public static boolean shouldHideRecommendedApps() {
        return isRestricted();
    }

    /** Builds that sell only ad removal, not the premium subscription. */
    public static boolean isRemoveAdsMode() {
        return isAmazonBuild();
    }

    /** Whether the store's own purchase pieces (titles, manage buttons) are shown. */
    public static boolean m() {
        return !isAppGalleryBuild();
    }

    // ---- application and device -----------------------------------------------------------------

    public static JalbeNorDictionary getDictionary(Context context) {
        return JalbeNorDictionary.from(context);
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The top system inset of the activity's window, or the status bar's height. */
    public static int getTopInset(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                return insets.getSystemWindowInsetTop();
            }
        }
        return getStatusBarHeight(context);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * The nearest parent fragment of the given type, else the activity if it is of that type,
     * else null.
     */
    public static <T> T findParentOrActivity(Fragment fragment, Class<T> type) {
        Fragment parent = fragment.getParentFragment();
        while (parent != null) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
            parent = parent.getParentFragment();
        }
        Activity activity = fragment.getActivity();
        return type.isInstance(activity) ? type.cast(activity) : null;
    }

    // ---- memory ---------------------------------------------------------------------------------

    public static long getMemoryMb() {
        return Runtime.getRuntime().maxMemory() / 1024L / 1024L;
    }

    public static long getUsedMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024L / 1024L;
    }

    public static long getAvailableMemoryMb() {
        return getMemoryMb() - getUsedMemoryMb();
    }

    // ---- streams and cursors --------------------------------------------------------------------

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static void copyStreamAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            copyStream(in, out);
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
