/*
 * Supplies dagger member injection for the game play activity: the two static helpers assign the
 * ad factory and subscription status provider fields directly, while injectMembers hands the whole
 * activity to the application component's inject method.
 */
package games.question;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.games.activity.GamePlayActivity;

import dagger.MembersInjector;

public final class GamePlayActivity_MembersInjector
    implements MembersInjector<GamePlayActivity> {

  public static void injectAdFactory(GamePlayActivity instance, AdsControllerFactory adFactory) {
    instance.adFactory = adFactory;
  }

  public static void injectSubscriptionStatusProvider(GamePlayActivity instance,
      UserSubscriptionStatusProvider subscriptionStatusProvider) {
    instance.subscriptionStatusProvider = subscriptionStatusProvider;
  }

  @Override
  public void injectMembers(GamePlayActivity instance) {
    // Injection does not go through the two static helpers here; the component found from the
    // activity fills its fields.
    JalbeNorDictionary.getAppComponent(instance).inject(instance);
  }
}
