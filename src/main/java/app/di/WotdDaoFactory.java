package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.db.dao.WotdDao;

import di.a_2;
import fh.b_2;
import fh.c_2;

/**
 * Builds WotdDao from the Context via DataModule.createWotdDao. The Context is fetched on every
 * get(), and nothing is kept here.
 */
public final class WotdDaoFactory implements c_2 {
  public final DataModule module;

  public final a_2<Context> contextProvider;

  public WotdDaoFactory(DataModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WotdDao get() {
    return provideWotdDao(module, contextProvider.get());
  }

  public static WotdDaoFactory create(DataModule module, a_2<Context> contextProvider) {
    return new WotdDaoFactory(module, contextProvider);
  }

  public static WotdDao provideWotdDao(DataModule instance, Context context) {
    return b_2.c(instance.createWotdDao(context));
  }
}
