/*
 * Dagger member injector for LayoutController. Each static method writes one dependency straight
 * into the matching field, and injectMembers looks up the application component through the
 * fragment's context and lets it perform the full injection. The setters keep no state of their
 * own, so they can be called in any order. Some field names differ from their method names:
 * injectAdsManager fills adFactory and injectPrefsHelper fills preferences.
 */
package app.dictionary.home;

import com.jalbenor.dictionary.JalbeNorDictionary;

import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;

import dagger.MembersInjector;

import history.DataStore;

public final class DictionaryBaseFragmentInjector implements MembersInjector<LayoutController> {

  public static void injectAuthManager(LayoutController instance, AuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectSyncManager(LayoutController instance, SyncManager syncManager) {
    instance.syncManager = syncManager;
  }

  public static void injectPlayAssetDeliveryUseCase(LayoutController instance, PlayAssetDeliveryUseCase useCase) {
    instance.playAssetDeliveryUseCase = useCase;
  }

  public static void injectAdsManager(LayoutController instance, AdsControllerFactory adsControllerFactory) {
    instance.adFactory = adsControllerFactory;
  }

  public static void injectSearchSuggestionsDao(LayoutController instance, SearchSuggestionsDao searchSuggestionsDao) {
    instance.searchSuggestionsDao = searchSuggestionsDao;
  }

  public static void injectRecentsDao(LayoutController instance, RecentsDao recentsDao) {
    instance.recentsDao = recentsDao;
  }

  public static void injectValidateReceiptUseCase(LayoutController instance, ValidateReceiptUseCase useCase) {
    instance.validateReceiptUseCase = useCase;
  }

  /**
   * Both this method and injectDataStore end here, so the wordHistory field has one assignment
   * point whichever name the component calls.
   */
  public static void injectWordHistory(LayoutController instance, DataStore wordHistory) {
    instance.wordHistory = wordHistory;
  }

  /** The name the component calls: the word history store. */
  public static void injectDataStore(LayoutController instance, DataStore wordHistory) {
    injectWordHistory(instance, wordHistory);
  }

  public static void injectPrefsHelper(LayoutController instance, AppPreferences2 prefs) {
    instance.preferences = prefs;
  }

  @Override
  public void injectMembers(LayoutController instance) {
    // requireContext throws IllegalStateException when the fragment is not attached, so this must
    // run after attachment.
    JalbeNorDictionary.getAppComponent(instance.requireContext()).inject(instance);
  }
}
