package app.di;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Pairs the subscription status with an AbstractAdLoader. AppModule creates a new
 * DefaultAdsControllerFactory on every call, so each get() yields a fresh one wrapping whatever
 * loader the a_2 returns then.
 */
public final class AdsStatusFactory implements c_2 {
  public final AppModule module;

  public final a_2<UserSubscriptionStatusProvider> subscriptionProvider;

  /**
   * Named adsControllerProvider, but it holds an a_2 of AbstractAdLoader, the same type
   * AppOpenAdFactory yields.
   */
  public final a_2<AbstractAdLoader> adsControllerProvider;

  public AdsStatusFactory(AppModule module,
      a_2<UserSubscriptionStatusProvider> subscriptionProvider,
      a_2<AbstractAdLoader> adsControllerProvider) {
    this.module = module;
    this.subscriptionProvider = subscriptionProvider;
    this.adsControllerProvider = adsControllerProvider;
  }

  @Override
  public AdsControllerFactory get() {
    return provideAdsStatusController(module, subscriptionProvider.get(), adsControllerProvider.get());
  }

  public static AdsStatusFactory create(AppModule module,
      a_2<UserSubscriptionStatusProvider> subscriptionProvider,
      a_2<AbstractAdLoader> adsControllerProvider) {
    return new AdsStatusFactory(module, subscriptionProvider, adsControllerProvider);
  }

  public static AdsControllerFactory provideAdsStatusController(AppModule instance,
      UserSubscriptionStatusProvider userSubscriptionStatusProvider,
      AbstractAdLoader adLoadController) {
    return b_2.c(instance.createAdsStatusController(userSubscriptionStatusProvider, adLoadController));
  }
}
