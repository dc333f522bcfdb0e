/*
 * Builds the AdsControllerFactory binding. get() resolves a subscription-status provider and an
 * AbstractAdLoader, then passes both to AppModule.createAdsStatusController, which wraps them in a
 * new DefaultAdsControllerFactory on every call. AppOpenAdFactory in this package is one factory
 * that yields the AbstractAdLoader type this class consumes.
 */
package app.di;

import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class AdsStatusFactory implements Factory {
  public final AppModule module;

  public final Provider<UserSubscriptionStatusProvider> subscriptionProvider;

  /**
   * Yields the AbstractAdLoader that becomes the second argument of createAdsStatusController.
   */
  public final Provider<AbstractAdLoader> adsControllerProvider;

  public AdsStatusFactory(AppModule module,
      Provider<UserSubscriptionStatusProvider> subscriptionProvider,
      Provider<AbstractAdLoader> adsControllerProvider) {
    this.module = module;
    this.subscriptionProvider = subscriptionProvider;
    this.adsControllerProvider = adsControllerProvider;
  }

  @Override
  public AdsControllerFactory get() {
    // Subscription status is resolved before the loader, matching the module method's parameter
    // order.
    return provideAdsStatusController(module, subscriptionProvider.get(), adsControllerProvider.get());
  }

  public static AdsStatusFactory create(AppModule module,
      Provider<UserSubscriptionStatusProvider> subscriptionProvider,
      Provider<AbstractAdLoader> adsControllerProvider) {
    return new AdsStatusFactory(module, subscriptionProvider, adsControllerProvider);
  }

  public static AdsControllerFactory provideAdsStatusController(AppModule instance,
      UserSubscriptionStatusProvider userSubscriptionStatusProvider,
      AbstractAdLoader adLoadController) {
    // A null from the module method becomes a NullPointerException, although the shown AppModule
    // always returns a newly constructed object.
    return Preconditions.checkNotNullFromProvides(instance.createAdsStatusController(userSubscriptionStatusProvider, adLoadController));
  }
}
