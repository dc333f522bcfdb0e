/*
 * Injects RegisterFragment's account client, Retrofit instance, ad loader and auth manager through
 * static setters that write its fields. injectMembers hands the fragment to the app component
 * found through its context.
 */
package app.ui.injection;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.login.RegisterFragment;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.api.account.AccountClient;

import dagger.MembersInjector;
import retrofit2.Retrofit;

public final class RegisterFragmentInjector
  implements MembersInjector<RegisterFragment>
{
  public static void injectAccountClient(RegisterFragment registerFragment, AccountClient accountClient)
  {
    registerFragment.accountClient = accountClient;
  }

  public static void injectSessionHelper(RegisterFragment registerFragment, Retrofit apiConfig)
  {
    // The Retrofit instance goes into the retrofit field.
    registerFragment.retrofit = apiConfig;
  }

  /** The name the component calls: the account web service. */
  public static void injectWebService(RegisterFragment registerFragment, Retrofit apiConfig)
  {
    // Delegates, so both setter names write the same field.
    injectSessionHelper(registerFragment, apiConfig);
  }

  public static void injectAdsHelper(RegisterFragment registerFragment, AbstractAdLoader abstractAdLoader)
  {
    // Here the ad loader goes into adManager, while LoginFragment uses adsManager.
    registerFragment.adManager = abstractAdLoader;
  }

  public static void injectRegisterAuth(RegisterFragment registerFragment, AuthManager authManager)
  {
    registerFragment.authManager = authManager;
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
