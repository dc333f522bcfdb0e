/*
 * Sets ForgotFragment's dependencies. The static methods write its fields directly, and
 * injectMembers hands the fragment to the app component found through its context.
 */
package app.ui.injection;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.login.ForgotFragment;
import com.jalbenor.dictionary.data.api.account.AccountClient;

import dagger.MembersInjector;
import retrofit2.Retrofit;

public final class ForgotFragmentInjector
  implements MembersInjector<ForgotFragment>
{
  public static void injectSessionManager(ForgotFragment paramForgotFragment, Retrofit api)
  {
    // The Retrofit instance goes into the field named loginCallback.
    paramForgotFragment.loginCallback = api;
  }

  /** The name the component calls: the account web service. */
  public static void injectWebService(ForgotFragment paramForgotFragment, Retrofit api)
  {
    // Delegates, so both setter names write the same field.
    injectSessionManager(paramForgotFragment, api);
  }

  public static void injectAccountClient(ForgotFragment paramForgotFragment, AccountClient account)
  {
    paramForgotFragment.accountClient = account;
  }

  @Override
  public void injectMembers(ForgotFragment instance) {
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
