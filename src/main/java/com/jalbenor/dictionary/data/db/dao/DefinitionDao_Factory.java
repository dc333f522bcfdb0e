/*
 * Dagger factory for DefinitionDao: get() calls the no-argument constructor, then sets the three
 * injected fields from their providers through DefinitionDao_MembersInjector. Each get() builds a
 * new instance and asks every provider again, so sharing of dependencies depends on the providers'
 * scopes.
 */
package com.jalbenor.dictionary.data.db.dao;

import android.content.Context;

import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;

import dagger.internal.Factory;

import com.squareup.sqlbrite.BriteContentResolver;

import javax.inject.Provider;

public final class DefinitionDao_Factory implements Factory<DefinitionDao> {

  private final Provider<Context> contextProvider;

  private final Provider<BriteContentResolver> briteResolverProvider;

  private final Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider;

  public DefinitionDao_Factory(Provider<Context> contextProvider,
      Provider<BriteContentResolver> briteResolverProvider,
      Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider) {
    this.contextProvider = contextProvider;
    this.briteResolverProvider = briteResolverProvider;
    this.playAssetDeliveryUseCaseProvider = playAssetDeliveryUseCaseProvider;
  }

  public static DefinitionDao_Factory create(Provider<Context> contextProvider,
      Provider<BriteContentResolver> briteResolverProvider,
      Provider<PlayAssetDeliveryUseCase> playAssetDeliveryUseCaseProvider) {
    return new DefinitionDao_Factory(contextProvider, briteResolverProvider,
        playAssetDeliveryUseCaseProvider);
  }

  /**
   * Creates the object without dependencies; its fields stay null until they are injected.
   */
  public static DefinitionDao newInstance() {
    return new DefinitionDao();
  }

  @Override
  public DefinitionDao get() {
    DefinitionDao instance = newInstance();
    // Injection must finish before the instance is returned, because createDefinition and
    // loadDefinitionById use all three fields.
    DefinitionDao_MembersInjector.injectContext(instance, contextProvider.get());
    DefinitionDao_MembersInjector.injectBriteResolver(instance, briteResolverProvider.get());
    DefinitionDao_MembersInjector.injectPlayAssetDeliveryUseCase(instance,
        playAssetDeliveryUseCaseProvider.get());
    return instance;
  }
}
