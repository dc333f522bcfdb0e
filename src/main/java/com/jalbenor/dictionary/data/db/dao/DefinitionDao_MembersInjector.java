/*
 * Sets DefinitionDao's three @Inject fields. injectMembers sets all of them from the providers,
 * and DefinitionDao_Factory calls the static methods one at a time. The fields are assigned
 * directly, so they must stay non-private and this class must stay in the same package.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.Context;

import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;

import dagger.MembersInjector;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

public final class DefinitionDao_MembersInjector implements MembersInjector<DefinitionDao> {

  private final Provider<Context> contextProvider;

  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider;

  public DefinitionDao_MembersInjector(Provider<Context> contextProvider,
      Provider<BriteContentResolver> briteResolverProvider,
      Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.briteResolverProvider = briteResolverProvider;
    this.playAssetDeliveryUseCaseProvider = playAssetDeliveryUseCaseProvider;
  }

  /**
   * Returns an injector that holds the providers; nothing is read from them until injectMembers
   * runs.
   */
  public static MembersInjector<DefinitionDao> create(Provider<Context> contextProvider,
      Provider<BriteContentResolver> briteResolverProvider,
      Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider) {
    return new DefinitionDao_MembersInjector(contextProvider, briteResolverProvider,
        playAssetDeliveryUseCaseProvider);
  }

  /**
   * Each call reads every provider again and overwrites whatever the fields held.
   */
  @Override
  public void injectMembers(DefinitionDao instance) {
    injectContext(instance, contextProvider.get());
    injectBriteResolver(instance, briteResolverProvider.get());
    injectPlayAssetDeliveryUseCase(instance, playAssetDeliveryUseCaseProvider.get());
  }

  /**
   * A plain assignment with no checks, so a null argument leaves the field null.
   */
  public static void injectContext(DefinitionDao instance, Context context) {
    instance.context = context;
  }

  public static void injectBriteResolver(DefinitionDao instance, BriteContentResolver briteResolver) {
    instance.briteResolver = briteResolver;
  }

  public static void injectPlayAssetDeliveryUseCase(DefinitionDao instance,
      PlayAssetDeliveryUseCase playAssetDeliveryUseCase) {
    instance.playAssetDeliveryUseCase = playAssetDeliveryUseCase;
  }
}
