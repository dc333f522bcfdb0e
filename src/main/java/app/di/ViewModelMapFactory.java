/*
 * Turns a map from ViewModel class to ViewModel provider into a ViewModelFactory via
 * ViewModelModule.createViewModelFactory. It offers only this static method and implements no
 * Factory itself.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class ViewModelMapFactory {
  public static ViewModelFactory provideViewModelFactory(ViewModelModule instance,
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providerMap) {
    return Preconditions.checkNotNullFromProvides(instance.createViewModelFactory(providerMap));
  }
}
