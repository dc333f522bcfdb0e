package app.ui.injection;

import com.jalbenor.dictionary.activity.login.ForgotFragment;
import com.jalbenor.dictionary.data.api.account.AccountClient;

import eh.a_2;
import network.ApiConfig;

/**
 * Static setters that assign one dependency straight into a fragment field each.
 */
public final class ForgotFragmentInjector
  implements a_2<ForgotFragment>
{
  public static void injectSessionManager(ForgotFragment paramForgotFragment, ApiConfig api)
  {
    paramForgotFragment.loginCallback = api;
  }

  public static void injectAccountClient(ForgotFragment paramForgotFragment, AccountClient account)
  {
    paramForgotFragment.accountClient = account;
  }
}
