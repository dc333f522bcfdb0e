package app.di;

import com.jalbenor.dictionary.domain.usecases.RemoteConfig;

import fh.b_2;
import fh.c_2;

/**
 * Takes no inputs. Every get() calls DataModule.createRemoteConfig again, and nothing is cached
 * here.
 */
public final class RemoteConfigFactory implements c_2 {
  public final DataModule network;

  public RemoteConfigFactory(DataModule network) {
    this.network = network;
  }

  @Override
  public RemoteConfig get() {
    return provideRemoteConfig(network);
  }

  public static RemoteConfigFactory create(DataModule network) {
    return new RemoteConfigFactory(network);
  }

  public static RemoteConfig provideRemoteConfig(DataModule instance) {
    return b_2.c(instance.createRemoteConfig());
  }
}
