/*
 * Supplies a ViewModel to Dagger. get() pulls a dictionary, a stats manager and a
 * subscription-status source from their providers and passes them, with the module, to the static
 * provide(). provide() delegates to ViewModelModule.createSubscriptionViewModel and rejects a null
 * result. The constructor and create() only store the module and the three providers, so nothing
 * is resolved until get() runs, and each get() resolves all three again.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.util.MWStatsManager;

/**
 * Builds SubscriptionNagViewModel through ViewModelModule.createSubscriptionViewModel.
 */
public final class ViewModelModule_ProvideSubscriptionNagViewModelFactory implements dagger.internal.Factory<ViewModel> {
  private final ViewModelModule module;

  private final javax.inject.Provider<JalbeNorDictionary> dictionaryProvider;

  /**
   * Unlike the other ViewModel factories here, this one also needs the stats manager.
   */
  private final javax.inject.Provider<MWStatsManager> statsManagerProvider;

  private final javax.inject.Provider<UserSubscriptionStatusProvider> subscriptionStatusProvider;

  public ViewModelModule_ProvideSubscriptionNagViewModelFactory(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<MWStatsManager> statsManagerProvider, javax.inject.Provider<UserSubscriptionStatusProvider> subscriptionStatusProvider) {
    this.module = module;
    this.dictionaryProvider = dictionaryProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.subscriptionStatusProvider = subscriptionStatusProvider;
  }

  @Override
  public ViewModel get() {
    // The arguments are resolved left to right: dictionary, stats manager, then subscription
    // status. A provider that throws stops the remaining ones from being asked.
    return provide(module, dictionaryProvider.get(), statsManagerProvider.get(), subscriptionStatusProvider.get());
  }

  public static ViewModelModule_ProvideSubscriptionNagViewModelFactory create(ViewModelModule module, javax.inject.Provider<JalbeNorDictionary> dictionaryProvider, javax.inject.Provider<MWStatsManager> statsManagerProvider, javax.inject.Provider<UserSubscriptionStatusProvider> subscriptionStatusProvider) {
    return new ViewModelModule_ProvideSubscriptionNagViewModelFactory(module, dictionaryProvider, statsManagerProvider, subscriptionStatusProvider);
  }

  public static ViewModel provide(ViewModelModule module, JalbeNorDictionary dictionary, MWStatsManager statsManager, UserSubscriptionStatusProvider subscriptionStatus) {
    // Throws NullPointerException if createSubscriptionViewModel returns null, instead of passing
    // null on to the ViewModel map.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createSubscriptionViewModel(dictionary, statsManager, subscriptionStatus));
  }
}
