package app.di;

import com.jalbenor.dictionary.JalbeNorDictionary;

/**
 * Builds the application's component: AppComponents with the AppModule of this application (the
 * other modules take their defaults).
 */
public class AppComponentBuilder {

  private final JalbeNorDictionary application;

  public AppComponentBuilder(JalbeNorDictionary application) {
    this.application = application;
  }

  public AppInjector build() {
    return (AppInjector) AppComponents.builder().setAppModule(new AppModule(application)).build();
  }
}
