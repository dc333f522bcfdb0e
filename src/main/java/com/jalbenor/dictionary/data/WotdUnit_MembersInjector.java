/*
 * Fills the four package-private fields of an already constructed WotdUnit from Dagger providers.
 * injectMembers asks each provider once and passes the value to one static setter per field.
 * WotdUnit_Factory calls those same static setters directly after constructing an instance. The
 * class sits in WotdUnit's package because the fields it assigns have no access modifier, so only
 * same-package code can write them.
 */
package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class WotdUnit_MembersInjector implements MembersInjector<WotdUnit> {
  private final Provider<WotdApi> wotdApiProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WotdDao> daoProvider;

  private final Provider<AppPreferences2> preferenceManagerProvider;

  public WotdUnit_MembersInjector(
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
  public void injectMembers(WotdUnit instance) {
    // Each call is a plain field assignment, so the order does not matter; a provider that throws
    // leaves the later fields unset.
    injectWotdApi(instance, wotdApiProvider.get());
    injectContext(instance, contextProvider.get());
    injectDao(instance, daoProvider.get());
    injectPreferenceManager(instance, preferenceManagerProvider.get());
  }

  public static MembersInjector<WotdUnit> create(
      Provider<WotdApi> wotdApiProvider,
      Provider<Context> contextProvider,
      Provider<WotdDao> daoProvider,
      Provider<AppPreferences2> preferenceManagerProvider) {
    return new WotdUnit_MembersInjector(wotdApiProvider, contextProvider, daoProvider, preferenceManagerProvider);
  }

  /**
   * Assigns without checking, so a null from a provider is stored as is and surfaces only when the
   * unit uses the field.
   */
  public static void injectWotdApi(WotdUnit instance, WotdApi wotdApi) {
    instance.wotdApi = wotdApi;
  }

  public static void injectContext(WotdUnit instance, Context context) {
    instance.context = context;
  }

  public static void injectDao(WotdUnit instance, WotdDao dao) {
    instance.dao = dao;
  }

  public static void injectPreferenceManager(WotdUnit instance,
      AppPreferences2 preferenceManager) {
    instance.preferenceManager = preferenceManager;
  }
}
