/*
 * Provides WotdDao by resolving a Context and passing it to AppModule2.createWotdDao, and a null
 * result throws NullPointerException.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.data.db.dao.WotdDao;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class WotdDaoFactory implements Factory {
  public final AppModule2 module;

  public final Provider<Context> contextProvider;

  public WotdDaoFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WotdDao get() {
    // The Context is resolved on every get(), and this class caches nothing, so whether calls
    // share a DAO depends on createWotdDao.
    return provideWotdDao(module, contextProvider.get());
  }

  public static WotdDaoFactory create(AppModule2 module, Provider<Context> contextProvider) {
    return new WotdDaoFactory(module, contextProvider);
  }

  public static WotdDao provideWotdDao(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.createWotdDao(context));
  }
}
