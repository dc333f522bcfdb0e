/*
 * Supplies the CrowdControl wrapper: get() resolves a Context and passes it through the static
 * provideCrowdControlWrapper to AnalyticsModule.createCrowdControl, which switches off debug mode,
 * builds a tracker for that context and wraps it.
 */
package app.di;

import android.content.Context;

public final class CrowdControlWrapperFactory implements dagger.internal.Factory {
  public final AnalyticsModule module;

  public final javax.inject.Provider<Context> contextProvider;

  public CrowdControlWrapperFactory(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsModule.CrowdControlWrapper get() {
    return provideCrowdControlWrapper(module, contextProvider.get());
  }

  public static AnalyticsModule.CrowdControlWrapper provideCrowdControlWrapper(AnalyticsModule module,
      Context context) {
    // Each call constructs a new CrowdControl tracker, not only a new wrapper.
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createCrowdControl(context));
  }

  public static CrowdControlWrapperFactory create(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new CrowdControlWrapperFactory(module, contextProvider);
  }
}
