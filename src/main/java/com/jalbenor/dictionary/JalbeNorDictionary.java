/*
 * Application subclass that builds the dependency graph in onCreate, injects its @Inject fields
 * and then wires up remote config, logging, consent, analytics, bean registration and the ad
 * refresh settings. It also keeps per-process interstitial state: a shown-words counter, a block
 * flag, a first-click flag and the last activity time, which is persisted in the "com.jalbenor"
 * shared preferences. The injected fields stay null until onCreate calls injectDictionary, so any
 * method that uses them depends on onCreate having run first. awaitInit lets other threads wait
 * until onCreate has passed its latch.
 */
package com.jalbenor.dictionary;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.bean.CustomAppLogic;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.Version;
import com.jalbenor.dictionary.data.VersionPlistParser;
import com.jalbenor.dictionary.data.api.FileClient;
import com.jalbenor.dictionary.domain.usecases.CMPCheckConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.WotdCacheInvalidationUseCase;
import com.jalbenor.dictionary.util.AdConsentAnalytics;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.CrashlyticsLogTree;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.util.ToastUtils;
import com.stanfy.enroscar.activities.CrucialGUIOperationManager;
import com.stanfy.enroscar.beans.BeansManager;

import app.content.ContentMilestones;
import app.di.AnalyticsModule;
import app.di.AppComponentBuilder;
import app.di.AppInjector;
import app.events.EventBus;
import app.events.PurchasesRestoredEvent;
import app.intents.DatabaseConstants;
import app.ui.LandscapeStatsBehavior;

import com.squareup.otto.Subscribe;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.appcompat.app.AppCompatDelegate;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

import okhttp3.ResponseBody;

import com.google.android.gms.tasks.Task;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JalbeNorDictionary extends MultiDexApplication implements LifecycleObserver {

	/**
	 * Only a prefix: the stored key gets shownWordsCount appended, so a count of 5 uses
	 * "com.jalbenor.dictionary.new_content.5".
	 */
	private static final String NEW_CONTENT_WAS_SHOWN_KEY = "com.jalbenor.dictionary.new_content.";
    private static final String ACTIVITY_TIME = "com.jalbenor.dictionary.activity_time";
    private static final String LARGE_HEAP = "com.jalbenor.dictionary.large_heap";
	/**
	 * Compared against each min and max range in applyVersionPlist to pick the matching refresh
	 * settings.
	 */
	private static final String APP_VERSION_NAME = "5.6.3";

    @Inject public FileClient fileClient;
    @Inject public AuthManager authManager;
    @Inject public PlayAssetDeliveryUseCase playAssetDelivery;
    @Inject public RemoteConfig remoteConfig;
    @Inject public AdConsentAnalytics contentManager;
    @Inject public AppPreferences2 settings;
    @Inject public SelmeMexController authHandler;
    @Inject public CMPCheckConsentUseCase consentChecker;
    @Inject public MWStatsManager statsManager;
    @Inject public AnalyticsModule.CrowdControlWrapper analytics;
    @Inject public SyncManager syncManager;
	@Inject public WotdCacheInvalidationUseCase wotdCacheInvalidator;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the application,
     * where runLater's toasts run.
     */
    private final Handler handler = new Handler();
    /**
     * Set lazily by getPrefs; peekPrefs returns it as is, which can be null before the first
     * getPrefs call.
     */
    private SharedPreferences prefs;

	private AppInjector appComponent;

    /**
     * Volatile so that reads on other threads see the latest value; increments go through the
     * synchronized incrementShownWords.
     */
    private volatile int shownWordsCount = 0;
    private volatile boolean interstitialBlocked = false;

    private boolean firstClick = false;
    private boolean ready = false;

    private long activityTime;
    /**
     * Count of 1, released once in onCreate after the large-heap flag is saved and before the
     * analytics session and the plist request.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);

    /**
     * The cast succeeds only because the manifest's application class is this one; any other
     * application context would throw ClassCastException.
     */
    public static JalbeNorDictionary from(Context ctx) {
        return (JalbeNorDictionary) ctx.getApplicationContext();
    }

	/**
	 * The fragment must be attached: getActivity() returns null otherwise, and from would then
	 * throw NullPointerException.
	 */
	public static JalbeNorDictionary fromFragment(Fragment fragment) {
		return from(fragment.getActivity());
	}

	public static AppInjector getAppComponent(Context ctx) {
        return from(ctx).getAppComponentInstance();
    }

    /**
     * Called when remote config have been fetched
     */
    private void onRemoteConfigFetched(Task<?> configFetchResult) {
        // Runs when the fetch task completes, whether it succeeded or failed, because the task
        // result is not inspected.
        syncAccountEmail();
    }

    public void runLater(@StringRes int resource) {
        // The toast is posted rather than shown directly, so callers on any thread get it later on
        // the handler's thread.
        handler.post(() -> dispatchEvent(resource));
    }

    /**
     * Marks new content for the current shown words count as shown.
     */
    public void markNewContent() {
        // Marks only the current count, so hasNewContent turns false for that count and stays true
        // for other milestone counts not yet marked.
        getPrefs().edit().putBoolean(NEW_CONTENT_WAS_SHOWN_KEY + shownWordsCount, true).apply();
    }

    public void onReady() {

    }

    public synchronized void blockInterstitial() {
        interstitialBlocked = true;
    }

    public boolean checkInactivity() {
        boolean interstitial = false;
        // The elapsed time is truncated to whole minutes. For example, 12 minutes since the last
        // activity gives 12 and returns true, which clears the block and resets the count. Nine
        // minutes and 59 seconds gives 9 and returns false. Either way, the stored timestamp is
        // refreshed below.
        long activityTime = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - this.activityTime);
        if (activityTime >= 10) {
            interstitial = true;
            interstitialBlocked = false;
            shownWordsCount = 0;
            Timber.d("Inactivity time: %s", activityTime);
        }
        this.activityTime = System.currentTimeMillis();
        getPrefs().edit().putLong(ACTIVITY_TIME, this.activityTime).apply();
        return interstitial;
    }

    private void applyVersionPlist(InputStream plist) {
        List<VersionPlistParser.VersionValues> versionData = VersionPlistParser.parse(plist);
        // A null or empty parse result leaves the current settings untouched.
        if (versionData == null || versionData.size() == 0) {
            return;
        }

        Version appVersion = new Version(APP_VERSION_NAME);

        for (VersionPlistParser.VersionValues versionValues : versionData) {
            // Both bounds are inclusive; if several ranges match, the last match in the list wins,
            // because each match overwrites the settings.
            if (appVersion.compareTo(versionValues.maxVersion) <= 0 && appVersion.compareTo(versionValues.minVersion) >= 0) {
                settings.setAutoAdUpdateEnabled(versionValues.autoRefreshEnabled);
            // The plist interval is multiplied by 1000 before it is stored; for example, 60
            // becomes 60000.
            settings.setAutoAdUpdateInterval(versionValues.autoRefreshInterval * 1000);

				// The new settings are copied into the static DatabaseConstants so they take
				// effect at once, the same way onCreate seeds them from the stored settings.
				DatabaseConstants.cacheTimeoutMs = settings.getAutoAdUpdateInterval();
				DatabaseConstants.prefetchEnabled = settings.isAutoAdUpdateEnabled();
            }
        }
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public void setFirstClick(boolean value) {
        this.firstClick = value;
    }

    protected void markLicenseChecked() {
        getPrefs().edit().putBoolean("com.jalbenor.dictionary.license_has_been_checked", true).apply();
    }

    public void setLicenseValid(boolean valid) {
        // The license is marked as checked before its validity is saved, so the validity key is
        // never written without the checked flag.
        markLicenseChecked();
        getPrefs().edit().putBoolean("com.jalbenor.dictionary.license_is_valid", valid).apply();
    }

    // Interstitial
    public boolean shouldShowInterstitial() {
        // firstClick wins over everything else, even a high word count.
        if (firstClick) {
            Timber.d("Don't show interstitial because of first-click");
            return false;
        }

        Timber.d("shownWordsCount= %s", shownWordsCount);
        // For example, a count of 2 with no block returns true, and a count of 1 returns false.
        return shownWordsCount >= 2 && !interstitialBlocked;
    }

    public boolean hasNewContent() {
        boolean wasShown = getPrefs().getBoolean(NEW_CONTENT_WAS_SHOWN_KEY + shownWordsCount, false);
        // Arrays.binarySearch needs ContentMilestones.values sorted ascending; a hit requires the
        // count to equal a milestone exactly.
        int index = Arrays.binarySearch(ContentMilestones.values, shownWordsCount);
        if (index >= 0 && !wasShown) {
            return true;
        }
        return false;
    }

    public boolean hasActiveSubscription() {
        MWSubscription subscription = settings.getSubscription();
        if (subscription != null && subscription.isEnabled()) {
            return true;
        }

        return false;
    }

    /**
     * Whether the ads that open over the app (app-open ads) stay off: they do while the user has
     * an active subscription.
     */
    public boolean isAdSuppressed() {
        return hasActiveSubscription();
    }

    @Override
    public void onCreate() {
        super.onCreate();

		// The component must be built and injected first, because every step below uses injected
		// fields.
		appComponent = new AppComponentBuilder(this).build();
		appComponent.injectDictionary(this);

        contentManager.publishConsentStatus();
        contentManager.publishAdStatus();

        // On a real-time config update, the new values are activated and the ad status is
        // published again once activation completes.
        FirebaseRemoteConfig.getInstance().addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                FirebaseRemoteConfig.getInstance()
                        .activate()
                        .addOnCompleteListener(this::onConfigFetched);

            }

            @Override
            public void onError(FirebaseRemoteConfigException configError) {
                Timber.tag("AdAnalytics").e(configError, "RC update listener error");
            }

            private void onConfigFetched(Task<?> result) {
                contentManager.publishAdStatus();
            }
        });

        Timber.plant(new CrashlyticsLogTree(Log.INFO));
        AppCompatDelegate.setDefaultNightMode(-1);

        consentChecker.setupAdsAndAnalyticsGDPRCompliant();

        statsManager.init(this, settings);
        settings.incrementSessionCounter();

        String packageName = this.getPackageName();
        // The installer can be null, for example for sideloaded installs; it is then recorded as
        // the string "null" so the key is always set.
        String installerPackageName = getPackageManager().getInstallerPackageName(packageName);

        if (null != installerPackageName) {
            FirebaseCrashlytics.getInstance().setCustomKey("installer_package_name", installerPackageName);
        } else {
            FirebaseCrashlytics.getInstance().setCustomKey("installer_package_name", "null");
        }

        // Values fetched earlier are activated before a new fetch starts; the new fetch's
        // completion syncs the account email.
        remoteConfig.activate();

        Timber.tag("[SelmeMex]").i("Waiting remote config to fetch");
        remoteConfig.fetch().addOnCompleteListener(this::onRemoteConfigFetched);


        androidx.loader.app.LoaderManager.enableDebugLogging(false);

        FragmentManager.enableDebugLogging(false);

        // This also initializes prefs, which the large-heap step below uses directly. When no time
        // is stored, the default is now, so a first launch does not count as inactive.
        activityTime = getPrefs().getLong(ACTIVITY_TIME, System.currentTimeMillis());

        // Registers this object so that onPurchasesRestored receives PurchasesRestoredEvent.
        EventBus.register(this);

        CustomAppLogic customLogic = new CustomAppLogic(this);
        // The CustomAppLogic instance is registered under the name "CustomAppLogic", which is the
        // name getCustomAppLogic looks up.
        customLogic.initBeansManager(BeansManager.get(this).edit()
                .put(statsManager)
                .put(MWDatabaseManager.getHelper(this))
                .put(LandscapeStatsBehavior.Factory.class)
                .put(CrucialGUIOperationManager.class)
                .put("CustomAppLogic", customLogic))
                .commit();

        // check if we should enable large heap and save its value
        boolean largeHeapEnabled = getResources().getBoolean(R.bool.large_heap);
        // Large heap is enabled only if the resource flag is set, the device is not low-RAM and
        // maxMemory is at least 48 MB. For example, 512 MB passes, and 32 MB turns the flag off.
        if (largeHeapEnabled) {
            largeHeapEnabled &= !((ActivityManager) getSystemService(ACTIVITY_SERVICE)).isLowRamDevice();
            if(largeHeapEnabled) {
                long maxMemory = Runtime.getRuntime().maxMemory();
                long maxMemoryMb = maxMemory / 1024L / 1024L;
                FirebaseCrashlytics.getInstance().setCustomKey("maxMemoryMb", maxMemoryMb);
                final int MIN_HEAP_SIZE_MB = 48;
                largeHeapEnabled &= maxMemoryMb >= MIN_HEAP_SIZE_MB;
            }
        }

        FirebaseCrashlytics.getInstance().setCustomKey("largeHeap", largeHeapEnabled);
        prefs.edit()
                .putBoolean(LARGE_HEAP, largeHeapEnabled)
                .apply();

        // Releasing the latch here lets awaitInit callers continue while the analytics and network
        // setup below is still running.
        initLatch.countDown();

        analytics.startSession();
        analytics.addTagIf(AppUtils.isTablet(this), "seg", "dictionary.example - Android Phone App", "dictionary.example - Android Tablet App");
        analytics.syncBcp();

        // Settings stored from an earlier plist apply until this run's request, if it succeeds,
        // replaces them.
        DatabaseConstants.cacheTimeoutMs = settings.getAutoAdUpdateInterval();
        DatabaseConstants.prefetchEnabled = settings.isAutoAdUpdateEnabled();

        // The request is asynchronous. A failed call or an empty body leaves the settings
        // unchanged.
        fileClient.getAdUpdatePlist().enqueue(new Callback<ResponseBody>() {
            @Override public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body;

				if (response.isSuccessful() && (body = response.body()) != null) {
					applyVersionPlist(body.byteStream());
				}
            }

            @Override public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Nothing to handle
            }
        });

        // The process lifecycle drives onForeground on each ON_RESUME, that is, each time the app
        // as a whole comes to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        NetworkMonitor.start(this);

        // Both dismissals are cleared on every process start, so the bar and the widget can appear
        // again.
        settings.setDefinitionUpsellBarDismissed(false);

        settings.setDownloadReferencesWidgetDismissed(false);

		wotdCacheInvalidator.checkCacheInvalidation();
    }

	@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
	public void onForeground() {
		NetworkMonitor.refreshConnectivity();
		syncManager.requestSync();
	}

    @Subscribe
    public void onPurchasesRestored(PurchasesRestoredEvent event) {
        if(contentManager != null) {
            contentManager.publishAdStatus();
        }
    }

    public AppInjector getAppComponentInstance() {
        return appComponent;
    }

    public CustomAppLogic getCustomAppLogic() {
        // Returns the bean registered in onCreate; before that registration there is nothing under
        // this name.
        return BeansManager.get(this).getContainer().getBean("CustomAppLogic", CustomAppLogic.class);
    }

    public SharedPreferences getPrefs() {
        if (prefs == null) {
            // The private "com.jalbenor" file holds all of this class's keys: activity time, large
            // heap, license flags and new-content marks.
            prefs = getSharedPreferences("com.jalbenor", MODE_PRIVATE);
        }
        return prefs;
    }

    /** Same as {@link #getPrefs()}. */
    public SharedPreferences getPreferences() {
        return getPrefs();
    }

    /**
     * @return Instance of SharedPreferences if it was initialized or {@code null} otherwise
     */
    public SharedPreferences peekPrefs() {
        return prefs;
    }

    public synchronized void incrementShownWords() {
        shownWordsCount++;
        Timber.d("incShownWordsCount()=%s", shownWordsCount);
    }

	private void syncAccountEmail() {
		if (authManager.isAuthenticated()) {
			String email = authManager.getEmail();
			if (email != null) {
				authHandler.identifyUser(email);
			}
		}
	}

    public void awaitInit() throws InterruptedException {
        // Returns at once after onCreate has counted the latch down; until then the calling thread
        // blocks.
        initLatch.await();
    }

    public AdConsentAnalytics getContentManager() {
        return contentManager;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFirstClick() {
        return firstClick;
    }

    public boolean isLargeHeapEnabled() {
        // Reads the value stored in onCreate and falls back to false if nothing has been stored
        // yet.
        return getPrefs().getBoolean(LARGE_HEAP, false);
    }

    private void dispatchEvent(@StringRes int stringRes) {
        ToastUtils.show(this, stringRes);
    }
}
