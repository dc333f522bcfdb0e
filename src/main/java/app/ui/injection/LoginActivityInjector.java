/*
 * Injects LoginActivity. injectHandler puts the preferences object in the sessionManager field,
 * and injectMembers asks the app component, found through the activity itself, to inject it.
 */
package app.ui.injection;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

public final class LoginActivityInjector implements MembersInjector<LoginActivity> {
    public static void injectHandler(LoginActivity loginActivity, AppPreferences2 appPreferences) {
        loginActivity.sessionManager = appPreferences;
    }

    @Override
    public void injectMembers(LoginActivity instance) {
        JalbeNorDictionary.getAppComponent(instance).inject(instance);
    }
}
