/*
 * Gives Dagger a member injector for JalbeNorDictionary. Twelve static methods each store one
 * dependency into a public field of the instance, and injectMembers hands the instance to the app
 * component for injection. The static setters keep no state and can be called in any order; each
 * one simply overwrites its field.
 */
package app.intents;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.api.FileClient;
import com.jalbenor.dictionary.domain.usecases.CMPCheckConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.WotdCacheInvalidationUseCase;
import com.jalbenor.dictionary.util.AdConsentAnalytics;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.MWStatsManager;

import app.di.AnalyticsModule;
import dagger.MembersInjector;

public final class DictionaryInjector implements MembersInjector<JalbeNorDictionary> {
    /**
     * The analytics wrapper is stored in the field named analytics, not in one named after the
     * method.
     */
    public static void injectPlatform(JalbeNorDictionary instance, AnalyticsModule.CrowdControlWrapper platform) {
        instance.analytics = platform;
    }

    /**
     * Stores the preferences object in the settings field.
     */
    public static void injectSession(JalbeNorDictionary instance, AppPreferences2 session) {
        instance.settings = session;
    }

    public static void injectFileClient(JalbeNorDictionary instance, FileClient fileClient) {
        instance.fileClient = fileClient;
    }

    public static void injectConsentUseCase(JalbeNorDictionary instance, CMPCheckConsentUseCase useCase) {
        instance.consentChecker = useCase;
    }

    /**
     * The AdConsentAnalytics argument goes into the contentManager field.
     */
    public static void injectUtil(JalbeNorDictionary instance, AdConsentAnalytics util) {
        instance.contentManager = util;
    }

    public static void injectStatsManager(JalbeNorDictionary instance, MWStatsManager manager) {
        instance.statsManager = manager;
    }

    public static void injectAssetDelivery(JalbeNorDictionary instance, PlayAssetDeliveryUseCase assetDeliveryUseCase) {
        instance.playAssetDelivery = assetDeliveryUseCase;
    }

    public static void injectSyncManager(JalbeNorDictionary instance, SyncManager syncManager) {
        instance.syncManager = syncManager;
    }

    /**
     * The SelmeMexController goes into authHandler, not into authManager, which injectAuthManager
     * fills.
     */
    public static void injectAdManager(JalbeNorDictionary instance, SelmeMexController adManager) {
        instance.authHandler = adManager;
    }

    public static void injectAuthManager(JalbeNorDictionary instance, AuthManager authManager) {
        instance.authManager = authManager;
    }

    public static void injectCacheInvalidation(JalbeNorDictionary instance, WotdCacheInvalidationUseCase cacheInvalidationUseCase) {
        instance.wotdCacheInvalidator = cacheInvalidationUseCase;
    }

    public static void injectRemoteConfig(JalbeNorDictionary instance, RemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }

    @Override
    public void injectMembers(JalbeNorDictionary instance) {
        // This does not call the static setters itself; it relies on the component returned by
        // getAppComponentInstance, and a null component throws NullPointerException here.
        instance.getAppComponentInstance().injectDictionary(instance);
    }
}
