package com.jalbenor.dictionary.data;

import android.content.Context;

import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.util.AppPreferences2;

import di.a_2;

import fh.c_2;

/**
 * Builds a WotdUnit with the no-arg constructor, then sets its fields one by one.
 */
public final class WotdUnit_Factory implements c_2 {
  private final a_2<WotdApi> wotdApiProvider;

  private final a_2<Context> contextProvider;

  private final a_2<WotdDao> daoProvider;

  private final a_2<AppPreferences2> preferenceManagerProvider;

  public WotdUnit_Factory(
      a_2<WotdApi> wotdApiProvider,
      a_2<Context> contextProvider,
      a_2<WotdDao> daoProvider,
      a_2<AppPreferences2> preferenceManagerProvider) {
    this.wotdApiProvider = wotdApiProvider;
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
  }

  @Override
  public WotdUnit get() {
    // Each call makes a new instance and takes a fresh value from every field. The instance is
    // incomplete until all four inject calls finish.
    WotdUnit instance = newInstance();
    WotdUnit_MembersInjector.injectWotdApi(instance, wotdApiProvider.get());
    WotdUnit_MembersInjector.injectContext(instance, contextProvider.get());
    WotdUnit_MembersInjector.injectDao(instance, daoProvider.get());
    WotdUnit_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
    return instance;
  }

  public static WotdUnit_Factory create(
      a_2<WotdApi> wotdApiProvider,
      a_2<Context> contextProvider,
      a_2<WotdDao> daoProvider,
      a_2<AppPreferences2> preferenceManagerProvider) {
    return new WotdUnit_Factory(wotdApiProvider, contextProvider, daoProvider, preferenceManagerProvider);
  }

  public static WotdUnit newInstance() {
    return new WotdUnit();
  }
}
