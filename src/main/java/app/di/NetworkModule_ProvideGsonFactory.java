/*
 * Dagger factory whose only input is the module: each get calls AppModule2.createGson through
 * provide, which rejects a null result with a NullPointerException.
 */
package app.di;

/**
 * Builds the app's Gson.
 */
public final class NetworkModule_ProvideGsonFactory implements dagger.internal.Factory<com.google.gson.Gson> {
  private final AppModule2 module;

  public NetworkModule_ProvideGsonFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public com.google.gson.Gson get() {
    return provide(module);
  }

  public static NetworkModule_ProvideGsonFactory create(AppModule2 module) {
    return new NetworkModule_ProvideGsonFactory(module);
  }

  public static com.google.gson.Gson provide(AppModule2 module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createGson());
  }
}
