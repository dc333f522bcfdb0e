/*
 * Builds WotdUnit instances for a Dagger graph. get() creates an instance with the no-argument
 * constructor, then assigns its four fields through the static setters of
 * WotdUnit_MembersInjector, asking each Provider for a value on every call. The providers are kept
 * from construction and queried only inside get(), so each new instance resolves its dependencies
 * at the moment it is requested.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class WotdUnit_Factory implements Factory {
  private final Provider<WotdApi> wotdApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WotdDao> daoProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  public WotdUnit_Factory(
      Provider<WotdApi> wotdApiProvider,
      Provider<Context> contextProvider,
      Provider<WotdDao> daoProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    this.wotdApiProvider = wotdApiProvider;
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public WotdUnit get() {
    // The instance is usable only after all four setters below have run.
    WotdUnit instance = newInstance();
    WotdUnit_MembersInjector.injectWotdApi(instance, wotdApiProvider.get());
    WotdUnit_MembersInjector.injectContext(instance, contextProvider.get());
    WotdUnit_MembersInjector.injectDao(instance, daoProvider.get());
    WotdUnit_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  public static WotdUnit_Factory create(
      Provider<WotdApi> wotdApiProvider,
      Provider<Context> contextProvider,
      Provider<WotdDao> daoProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    return new WotdUnit_Factory(wotdApiProvider, contextProvider, daoProvider, preferenceManagerProvider);
  }

  /**
   * Returns an instance whose fields are all still null.
   */
  public static WotdUnit newInstance() {
    return new WotdUnit();
  }
}
