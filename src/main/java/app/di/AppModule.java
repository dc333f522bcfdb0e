/*
 * Holds the application object and its application Context, and builds ad, event and history
 * objects for the factory classes in this package, which null-check each result. Every create and
 * provide method calls new on each invocation and keeps no reference to what it returns. The two
 * getters return the same stored objects every time.
 */
package app.di;

import android.content.Context;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.ads.AdsManagerImpl;
import com.jalbenor.dictionary.activity.ads.DefaultAdsControllerFactory;
import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.activity.ads.SelmeMexControllerImpl;
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.util.DictionaryEvents;

import history.DataStore;

public class AppModule {
  public final JalbeNorDictionary dictionary;
  public final Context applicationContext;

  public AppModule(JalbeNorDictionary dictionary) {
    // The Context is read from the dictionary before any field is set, so a null dictionary throws
    // NullPointerException in the constructor.
    applicationContext = dictionary.getApplicationContext();
    this.dictionary = dictionary;
  }

  public JalbeNorDictionary getDictionary(){
    return dictionary;
  }

  public Context getContext(){
    return applicationContext;
  }

  public SelmeMexController createAdsController(RemoteConfig remoteConfig) {
    // A new controller is built on each call, sharing the stored dictionary and the given config.
    return new SelmeMexControllerImpl(dictionary, remoteConfig);
  }

  public AdsControllerFactory createAdsStatusController(UserSubscriptionStatusProvider userSubscriptionStatusProvider, AbstractAdLoader adLoadController) {
    return new DefaultAdsControllerFactory(userSubscriptionStatusProvider, adLoadController);
  }

  public AbstractAdLoader createAppOpenAdController(AppOpenAdUseCase appOpenAdUseCase, RemoteConfig remoteConfig) {
    // A new AdsManagerImpl is built on each call, receiving the same stored dictionary as the
    // SelmeMexControllerImpl above.
    return new AdsManagerImpl(dictionary, appOpenAdUseCase, remoteConfig);
  }

  public DictionaryEvents provideUtils() {
    return new DictionaryEvents();
  }

  public DataStore provideHelper() {
    return new DataStore();
  }

}
