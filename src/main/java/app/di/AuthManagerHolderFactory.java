/*
 * Hands out AuthManagerHolder objects: get() and the static provideAuthManagerHolder both call
 * AppModule2.createAuthManagerHolder, which returns a new, empty holder each time, and null-check
 * the result.
 */
package app.di;

public final class AuthManagerHolderFactory implements dagger.internal.Factory {
  public final AppModule2 module;

  public AuthManagerHolderFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public AppModule2.AuthManagerHolder get() {
    return provideAuthManagerHolder(module);
  }

  public static AuthManagerHolderFactory create(AppModule2 module) {
    return new AuthManagerHolderFactory(module);
  }

  public static AppModule2.AuthManagerHolder provideAuthManagerHolder(AppModule2 module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAuthManagerHolder());
  }
}
