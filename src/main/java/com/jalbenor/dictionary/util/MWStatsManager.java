/*
 * Sends named events and errors to Timber and Crashlytics: events become log lines and Crashlytics
 * log entries, and errors are logged and recorded as exceptions. Every event overload ends in
 * event(String, Map), which builds the line and adds the session counter once init has run. The
 * static helpers find the manager through the application's statsManager field, else the last
 * instance built or initialised. When neither exists they do nothing, except error, which still
 * records through onError. ScreenTracker turns screen names into events prefixed "Screen - ".
 */
package com.jalbenor.dictionary.util;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.stanfy.enroscar.beans.EnroscarBean;
import com.stanfy.enroscar.stats.StatsManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * The app's analytics and error facade: events and screens are logged (and left as Crashlytics
 * breadcrumbs), errors are recorded in Crashlytics. One instance lives in the DI graph and in the
 * enroscar beans; the static helpers reach it through the application.
 */
@EnroscarBean(value = MWStatsManager.BEAN_NAME)
public class MWStatsManager implements StatsManager {

    public static final String BEAN_NAME = "MWStatsManager";

    private static final String TAG = "Stats";

    /** The last instance made; used where no application context is at hand. */
    private static volatile MWStatsManager lastInstance;

    /** Named analytics events. */
    public enum Event {
        AccountLogin, AccountRegister, ContactUs, Favorite, FavoriteDelete, FavoriteSelected,
        FavoriteThesaurus, FavoriteThesaurusSelected, HistorySwipeBack, HistorySwipeFwd,
        LandscapeMode, NavBack, RateThisApp, RecentSelected, SearchTermSelected, ShareApp,
        UpgradeAccountLogin, UpgradeAccountRegister, UpgradeAccountSkip, UpgradeCanceled,
        UpgradePurchased, UpgradePurchased_NoAds, UpgradePurchased_References, ViewAbout,
        ViewCopyright, ViewFavorites, ViewForgotPassword, ViewLogin, ViewPossibleUpgrade,
        ViewRecent, ViewRecommendedApps, ViewRegistration, ViewRegistrationComplete, ViewUpgrade,
        ViewUpgradeAccount, ViewUpgrade_Definition, ViewUpgrade_Reminder
    }

    private final Context context;
    private AppPreferences2 preferences;
    /**
     * False until init runs; until then events are logged without the session number.
     */
    private boolean initialized;

    public MWStatsManager(Context context, AppPreferences2 preferences) {
        // The application context is kept when one exists, so the manager holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = preferences;
        // Set here as well as in init, so static lookups find this instance even before init is
        // called.
        lastInstance = this;
    }

    /**
     * Called once from the application's onCreate: from then on events carry the session number.
     */
    public void init(JalbeNorDictionary application, AppPreferences2 preferences) {
        this.preferences = preferences;
        this.initialized = true;
        lastInstance = this;
        // The counter is read once here; later changes to it do not update the crash reports'
        // custom key.
        FirebaseCrashlytics.getInstance().setCustomKey("session", preferences.getSessionCounter());
        Timber.tag(TAG).d("Stats started for %s", application.getPackageName());
    }

    public static MWStatsManager get(Context context) {
        // The application's own instance wins; lastInstance covers a null context, another
        // application class or an unset field.
        if (context != null && context.getApplicationContext() instanceof JalbeNorDictionary) {
            MWStatsManager manager = ((JalbeNorDictionary) context.getApplicationContext()).statsManager;
            if (manager != null) {
                return manager;
            }
        }
        // Still null if no manager was ever built; every caller checks for that.
        return lastInstance;
    }

    // ---- static helpers -------------------------------------------------------------------------

    public static void event(Context context, String name) {
        MWStatsManager manager = get(context);
        if (manager != null) {
            manager.event(name);
        }
    }

    public static void event(Context context, Event event) {
        // The constant's name is the logged event name, so renaming a constant changes the logs.
        event(context, event.name());
    }

    public static void event(Context context, Event event, Map<String, String> params) {
        MWStatsManager manager = get(context);
        if (manager != null) {
            manager.event(event, params);
        }
    }

    public static void event(Context context, Event event, boolean timed, Map<String, String> params) {
        MWStatsManager manager = get(context);
        if (manager != null) {
            manager.event(event, timed, params);
        }
    }

    public static void error(Context context, String tag, Throwable error) {
        MWStatsManager manager = get(context);
        if (manager != null) {
            manager.error(tag, error);
        } else {
            // Without a manager, the error still goes to Timber and Crashlytics.
            onError(tag, error);
        }
    }

    /** Records an error where no context is at hand. */
    public static void onError(String message, Throwable error) {
        Timber.tag(TAG).e(error, message);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        crashlytics.recordException(error);
    }

    // ---- events ---------------------------------------------------------------------------------

    @Override
    public void event(String name) {
        event(name, Collections.<String, String>emptyMap());
    }

    public void event(String name, String[][] params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            for (String[] pair : params) {
                // Null pairs and pairs with fewer than two entries are skipped, and entries past
                // the second are ignored. Example: {{"a","1"},{"b"},{"a","2"}} gives {a=2},
                // because a repeated key keeps the last value.
                if (pair != null && pair.length >= 2) {
                    map.put(pair[0], pair[1]);
                }
            }
        }
        event(name, map);
    }

    public void event(Event event, Map<String, String> params) {
        event(event.name(), params);
    }

    /**
     * A timed event is one whose duration matters (e.g. a screen shown); it is logged like any
     * other, marked as timed.
     */
    public void event(Event event, boolean timed, Map<String, String> params) {
        // The copy leaves the caller's map unchanged; when timed, any "timed" entry of the
        // caller's is replaced by "true".
        Map<String, String> map = new LinkedHashMap<>();
        if (params != null) {
            map.putAll(params);
        }
        if (timed) {
            map.put("timed", "true");
        }
        event(event.name(), map);
    }

    @Override
    public void event(String name, Map<String, String> params) {
        Map<String, String> values = params == null ? Collections.<String, String>emptyMap() : params;
        // Example: Favorite with {word=test} gives "Favorite {word=test}", then " (session 3)"
        // once initialised with a counter of 3.
        String line = values.isEmpty() ? name : name + " " + values;
        if (initialized && preferences != null) {
            line = line + " (session " + preferences.getSessionCounter() + ")";
        }
        Timber.tag(TAG).i("event: %s", line);
        FirebaseCrashlytics.getInstance().log("event: " + line);
    }

    @Override
    public void error(String tag, Throwable error) {
        onError(tag, error);
    }

    // ---- screens --------------------------------------------------------------------------------

    public void screen(String screenName) {
        // Example: "About" is logged as the event "Screen - About".
        event("Screen - " + screenName);
    }

    /** Logs the screens that the user sees. */
    public static final class ScreenTracker {

        private ScreenTracker() {
        }

        public static void trackFragmentScreen(Fragment fragment, String screenName) {
            // getContext is null once the fragment is detached; get then falls back to
            // lastInstance.
            MWStatsManager manager = get(fragment.getContext());
            if (manager != null) {
                manager.screen(screenName);
            }
        }

        public static void trackActivityScreen(Activity activity, String screenName) {
            MWStatsManager manager = get(activity);
            if (manager != null) {
                manager.screen(screenName);
            }
        }

        public static void trackDictionaryScreen(Context context, String screenName) {
            MWStatsManager manager = get(context);
            if (manager != null) {
                manager.screen(screenName);
            }
        }
    }
}
