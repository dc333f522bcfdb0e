/*
 * Declares the injection targets and the ad loader accessor shared by every component that extends
 * it, AppInjector among them. The targets are the application class, the forgot, login and
 * register fragments, Google Play billing and the word-definition and word-of-the-day fragments.
 */
package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.activity.login.ForgotFragment;
import com.jalbenor.dictionary.activity.login.LoginFragment;
import com.jalbenor.dictionary.activity.login.RegisterFragment;
import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.bean.google.GooglePlayBilling;

public interface AppSubcomponent {
  /**
   * This takes the same parameter type as the inject overload declared after it.
   */
  void injectDictionary(JalbeNorDictionary dictionary);

  void inject(JalbeNorDictionary dictionary);

  /**
   * Returns an AbstractAdLoader, not the SelmeMexController that
   * AdsProviderFactory.provideAdsController yields under the same name.
   */
  AbstractAdLoader provideAdsController();

  void inject(ForgotFragment forgotFragment);

  void inject(LoginFragment loginFragment);

  void inject(GooglePlayBilling googleBilling);

  void inject(RegisterFragment registerFragment);

  void inject(WotdFragment wotdFragment);

  void inject(WordDefinitionFragment wordDefinitionFragment);
}
