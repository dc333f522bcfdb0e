/*
 * Injects LoginFragment's ad loader, auth manager and preferences through static setters that
 * write its fields. injectMembers hands the fragment to the app component found through its
 * context.
 */
package app.ui.injection;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.login.LoginFragment;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

public final class LoginFragmentInjector implements MembersInjector<LoginFragment> {
    public static void injectAdsHandler(LoginFragment loginFragment, AbstractAdLoader abstractAdLoader) {
        // The setter is named for a handler, but the ad loader goes into the adsManager field.
        loginFragment.adsManager = abstractAdLoader;
    }

    public static void injectAuthManager(LoginFragment loginFragment, AuthManager authManager) {
        loginFragment.authManager = authManager;
    }

    public static void injectPrefs(LoginFragment loginFragment, AppPreferences2 appPreferences) {
        // The preferences object goes into preferenceManager.
        loginFragment.preferenceManager = appPreferences;
    }

    @Override
    public void injectMembers(LoginFragment instance) {
        JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
    }
}
