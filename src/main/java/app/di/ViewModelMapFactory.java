package app.di;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import di.a_2;
import fh.b_2;

public final class ViewModelMapFactory {
  /**
   * Passes the class-to-a_2 map to the module unchanged; this method needs no instance of its own.
   */
  public static ViewModelFactory provideViewModelFactory(ViewModelModule instance,
      Map<Class<? extends ViewModel>, a_2<ViewModel>> providerMap) {
    return b_2.c(instance.createViewModelFactory(providerMap));
  }
}
