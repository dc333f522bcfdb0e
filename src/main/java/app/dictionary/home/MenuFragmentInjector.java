/*
 * Dagger members injector for MenuFragment. injectSession stores an AppPreferences2 in the session
 * field, and injectMembers passes the whole fragment to the app component found from
 * requireContext(), which throws if the fragment is not attached.
 */
package app.dictionary.home;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

public final class MenuFragmentInjector implements MembersInjector<MenuFragment> {

    public static void injectSession(MenuFragment menuFragment,
            AppPreferences2 session) {
        menuFragment.session = session;
    }

    @Override
    public void injectMembers(MenuFragment instance) {
        JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
    }
}
