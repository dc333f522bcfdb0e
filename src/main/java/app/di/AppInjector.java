/*
 * Declares the members-injection entry points for activities, fragments, the ad event adapter and
 * the home LayoutController. It extends AppSubcomponent, so an implementation must also serve that
 * interface's injections and its ad loader accessor. Java chooses an overload at compile time from
 * the argument's static type. Dagger then fills only the members declared on that type and its
 * supertypes.
 */
package app.di;

import com.jalbenor.dictionary.activity.account.AccountFragment;
import com.jalbenor.dictionary.activity.account.EditInformationFragment;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.SearchSuggestionsFragment;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.activity.downgrade.DowngradeActivity;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradeLoginCompletedFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeValidatedFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradeStartFragment;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.jalbenor.games.activity.GamePlayActivity;

import app.dictionary.home.HomeCardsFragment;
import app.dictionary.home.LayoutController;
import app.dictionary.home.MenuFragment;
import games.question.GamesMenuFragment;
import wotd.WordOfTheDayFragment;

/**
 * Any new screen that needs injected fields must get its own overload here, or in AppSubcomponent,
 * before it can call inject.
 */
public interface AppInjector extends AppSubcomponent {
  /**
   * One inject overload per target, each with a single concrete parameter type; the screens call
   * inject(this).
   */
  void inject(SearchSuggestionsFragment fragment);

  void inject(UpgradeStartFragment upgradeStartFragment);

  /**
   * This is the only entry point for the games activity package; GamesMenuFragment has its own
   * overload below.
   */
  void inject(GamePlayActivity gamePlayActivity);

  void inject(FavoritesFragment favoritesFragment);

  void inject(WotdArchiveFragment activityWotdArchive);

  void inject(EditInformationFragment fragmentEditInformation);

  void inject(GamesMenuFragment fragmentGamesMenu);

  void inject(DictionaryActivity dictionaryActivity);

  void inject(UpgradePromocodeFragment upgradePromocodeFragment);

  void inject(MenuFragment fragment);

  void inject(WordPagerFragment wordPagerFragment);

  void inject(AccountFragment accountFragment);

  /**
   * WordOfTheDayFragment here and WotdFragment in AppSubcomponent are distinct types, so each has
   * its own overload and neither fills the other's fields.
   */
  void inject(WordOfTheDayFragment fragmentWordOfTheDay);

  void inject(RecentListFragment recentListFragment);

  /**
   * AdEventAdapter is injected the same way as the screens, so its fields stay unset until it is
   * passed to this method.
   */
  void inject(AdEventAdapter adEventAdapter);

  void inject(SubscriptionNagActivity subscriptionNagActivity);

  /**
   * LayoutController, like the fragments, gets its fields set only when passed here.
   */
  void inject(LayoutController fragment);

  void inject(DowngradeActivity downgradeActivity);

  void inject(UpgradePromocodeValidatedFragment upgradePromocodeValidatedFragment);

  void inject(UpgradeLoginCompletedFragment upgradeLoginCompletedFragment);

  void inject(AlphabeticListFragment alphabeticListFragment);

  void inject(HomeCardsFragment homeCardsFragment);

  void inject(LoginActivity loginActivity);
}
