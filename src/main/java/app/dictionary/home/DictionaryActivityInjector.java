/*
 * Dagger members injector for DictionaryActivity. Each static inject method writes one dependency
 * straight into a public field of the activity and does nothing else. injectMembers takes another
 * path: it looks up the app component through the activity and lets that component inject the
 * instance, so it never calls the static setters. Those setters suit code that fills fields one at
 * a time, and they perform no null checks.
 */
package app.dictionary.home;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.domain.usecases.CMPRequestConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.SubscribeNagUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences;
import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

import app.di.ViewModelFactory;

public final class DictionaryActivityInjector implements MembersInjector<DictionaryActivity> {

    public static void injectAuthManager(DictionaryActivity dictionaryActivity,
            AuthManager authManager) {
        dictionaryActivity.authManager = authManager;
    }

    public static void injectCmpRequestConsentUseCase(DictionaryActivity dictionaryActivity,
            CMPRequestConsentUseCase cmpRequestConsentUseCase) {
        dictionaryActivity.consentUseCase = cmpRequestConsentUseCase;
    }

    public static void injectAppPreferences(DictionaryActivity dictionaryActivity,
            AppPreferences appPreferences) {
        dictionaryActivity.preferences = appPreferences;
    }

    /**
     * The AppPreferences2 value goes into the activity's appPreferences field, while the
     * AppPreferences from injectAppPreferences goes into preferences. The two types are easy to
     * swap when editing.
     */
    public static void injectSession(DictionaryActivity dictionaryActivity,
            AppPreferences2 session) {
        dictionaryActivity.appPreferences = session;
    }

    public static void injectPromocodeUseCase(DictionaryActivity dictionaryActivity,
            PromocodeUseCase promocodeUseCase) {
        dictionaryActivity.promocodeUseCase = promocodeUseCase;
    }

    public static void injectRemoteConfig(DictionaryActivity dictionaryActivity,
            RemoteConfig remoteConfig) {
        dictionaryActivity.remoteConfig = remoteConfig;
    }

    public static void injectSubscribeNagUseCase(DictionaryActivity dictionaryActivity,
            SubscribeNagUseCase subscribeNagUseCase) {
        dictionaryActivity.subscribeNagUseCase = subscribeNagUseCase;
    }

    public static void injectValidateReceiptUseCase(DictionaryActivity dictionaryActivity,
            ValidateReceiptUseCase validateReceiptUseCase) {
        dictionaryActivity.validateReceiptUseCase = validateReceiptUseCase;
    }

    /**
     * The ViewModelFactory parameter, named purchaseManager here, is stored in the activity's
     * viewModelFactory field.
     */
    public static void injectPurchaseManager(DictionaryActivity dictionaryActivity,
            ViewModelFactory purchaseManager) {
        dictionaryActivity.viewModelFactory = purchaseManager;
    }

    @Override
    public void injectMembers(DictionaryActivity instance) {
        // Injection is handed wholly to the component resolved from the activity. Changes to the
        // static setters above therefore do not affect this path.
        JalbeNorDictionary.getAppComponent(instance).inject(instance);
    }
}
