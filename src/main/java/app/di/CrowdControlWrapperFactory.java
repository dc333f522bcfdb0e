package app.di;

import android.content.Context;

public final class CrowdControlWrapperFactory implements fh.c_2 {
  public final AnalyticsModule module;

  public final di.a_2<Context> contextProvider;

  public CrowdControlWrapperFactory(AnalyticsModule module,
      di.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsModule.CrowdControlWrapper get() {
    // Each call runs createCrowdControl again, which constructs a new CrowdControl and turns its
    // debug output off again.
    return provideCrowdControlWrapper(module, contextProvider.get());
  }

  public static AnalyticsModule.CrowdControlWrapper provideCrowdControlWrapper(AnalyticsModule module,
      Context context) {
    return fh.b_2.c(module.createCrowdControl(context));
  }

  public static CrowdControlWrapperFactory create(AnalyticsModule module,
      di.a_2<Context> contextProvider) {
    return new CrowdControlWrapperFactory(module, contextProvider);
  }
}
