/*
 * Fills the dependency fields of WordDefinitionFragment. Each static inject method assigns one
 * field directly, and several field names differ from the method names. For example,
 * injectCallback sets crowdControl, injectAds sets mwAdsControllerProvider, injectUtil sets
 * preferenceManager and injectService sets viewModelFactory. injectMembers does not use these
 * helpers and instead delegates the whole job to the application component.
 */
package app.definition;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.db.dao.DefinitionDao;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

import app.di.AnalyticsModule;
import app.di.ViewModelFactory;
import dagger.MembersInjector;

public final class WordDefinitionFragmentInjector implements MembersInjector<WordDefinitionFragment> {
  /**
   * Holds no state, so any instance can inject any fragment.
   */
  public WordDefinitionFragmentInjector() {}

  public static void injectAuthManager(WordDefinitionFragment instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  /**
   * The value passed as callback is stored in the crowdControl field.
   */
  public static void injectCallback(WordDefinitionFragment instance, AnalyticsModule.CrowdControlWrapper callback) {
    instance.crowdControl = callback;
  }

  public static void injectDefinitionDao(WordDefinitionFragment instance, DefinitionDao definitionDao) {
    instance.definitionDao = definitionDao;
  }

  public static void injectFavoritesDao(WordDefinitionFragment instance, FavoritesDao favoritesDao) {
    instance.favoritesDao = favoritesDao;
  }

  /**
   * The AdsControllerFactory is stored in the mwAdsControllerProvider field.
   */
  public static void injectAds(WordDefinitionFragment instance, AdsControllerFactory ads) {
    instance.mwAdsControllerProvider = ads;
  }

  /**
   * The preferences object is stored in the preferenceManager field.
   */
  public static void injectUtil(WordDefinitionFragment instance, AppPreferences2 util) {
    instance.preferenceManager = util;
  }

  public static void injectRemoteConfig(WordDefinitionFragment instance,
      RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectSyncManager(WordDefinitionFragment instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectValidateReceipt(WordDefinitionFragment instance,
      ValidateReceiptUseCase validateReceipt) {
    instance.validateReceiptUseCase = validateReceipt;
  }

  /**
   * The ViewModelFactory passed as service is stored in the viewModelFactory field.
   */
  public static void injectService(WordDefinitionFragment instance, ViewModelFactory service) {
    instance.viewModelFactory = service;
  }

  @Override
  public void injectMembers(WordDefinitionFragment instance) {
    // requireContext throws IllegalStateException if the fragment is not attached, so this must be
    // called only after attachment.
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
