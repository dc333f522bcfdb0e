/*
 * Member injector for the games menu. Its static helpers set the analytics and ad factory fields
 * directly, while injectMembers hands the whole fragment to the app component and needs the
 * fragment attached to a context.
 */
package games.question;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;

import app.di.AnalyticsModule;

import dagger.MembersInjector;

public final class GamesMenuInjector implements MembersInjector<GamesMenuFragment> {
  public static void injectAnalytics(GamesMenuFragment fragment, AnalyticsModule.CrowdControlWrapper analytics) {
    fragment.analytics = analytics;
  }

  public static void injectAdManager(GamesMenuFragment fragment, AdsControllerFactory adManager) {
    fragment.adManager = adManager;
  }

  @Override
  public void injectMembers(GamesMenuFragment instance) {
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
