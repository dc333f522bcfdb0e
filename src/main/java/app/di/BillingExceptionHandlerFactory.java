/*
 * Supplies the MWBillingExceptionHandler from ModuleHolder.createBillingExceptionHandler without
 * any other dependencies; get() defers to the static provideBillingExceptionHandler, which throws
 * NullPointerException if the module returns null.
 */
package app.di;

import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;

public final class BillingExceptionHandlerFactory implements dagger.internal.Factory {
  public final ModuleHolder module;

  public BillingExceptionHandlerFactory(ModuleHolder module) {
    this.module = module;
  }

  @Override
  public MWBillingExceptionHandler get() {
    return provideBillingExceptionHandler(module);
  }

  public static BillingExceptionHandlerFactory create(ModuleHolder module) {
    return new BillingExceptionHandlerFactory(module);
  }

  public static MWBillingExceptionHandler provideBillingExceptionHandler(ModuleHolder module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createBillingExceptionHandler());
  }
}
