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
 * Injection points for screens and helpers on top of AppSubcomponent. Any implementation must also
 * cover every method declared there.
 */
public interface AppInjector extends AppSubcomponent {
  /**
   * Each method has its own name and a single concrete parameter type. Adding a new target means
   * adding a new named method, not an overload.
   */
  void injectSearchSuggestionsFragment(SearchSuggestionsFragment fragment);

  void injectUpgradeStartFragment(UpgradeStartFragment upgradeStartFragment);

  void injectGamePlayActivity(GamePlayActivity gamePlayActivity);

  void injectFavoritesFragment(FavoritesFragment favoritesFragment);

  void injectWotdArchiveFragment(WotdArchiveFragment activityWotdArchive);

  void injectEditInformationFragment(EditInformationFragment fragmentEditInformation);

  void injectGamesMenuFragment(GamesMenuFragment fragmentGamesMenu);

  void injectDictionaryActivity(DictionaryActivity dictionaryActivity);

  void injectUpgradePromocodeFragment(UpgradePromocodeFragment upgradePromocodeFragment);

  void injectMenuFragment(MenuFragment fragment);

  void injectWordPagerFragment(WordPagerFragment wordPagerFragment);

  void injectAccountFragment(AccountFragment accountFragment);

  void injectWordOfTheDayFragment(WordOfTheDayFragment fragmentWordOfTheDay);

  /**
   * Named injectRecentItem, but it takes the RecentListFragment itself.
   */
  void injectRecentItem(RecentListFragment recentListFragment);

  /**
   * Named injectAdsView, but its parameter is an AdEventAdapter.
   */
  void injectAdsView(AdEventAdapter adEventAdapter);

  void injectSubscriptionNagActivity(SubscriptionNagActivity subscriptionNagActivity);

  /**
   * Takes a LayoutController, although the parameter is named fragment.
   */
  void injectLayoutController(LayoutController fragment);

  void injectDowngradeActivity(DowngradeActivity downgradeActivity);

  void injectUpgradePromocodeValidatedFragment(UpgradePromocodeValidatedFragment upgradePromocodeValidatedFragment);

  void injectUpgradeLoginCompletedFragment(UpgradeLoginCompletedFragment upgradeLoginCompletedFragment);

  void injectAlphabeticListFragment(AlphabeticListFragment alphabeticListFragment);

  void injectHomeCardsFragment(HomeCardsFragment homeCardsFragment);

  void injectLoginActivity(LoginActivity loginActivity);
}
