/*
 * Constructs the app's ViewModels and the factory that hands them out. Each create method takes
 * its dependencies as parameters and returns a new concrete ViewModel under the base type, so
 * factories such as SettingsViewModelFactory return ViewModel and ViewModelFactory casts back. The
 * class each method builds is named in its body, and that body, not the method name, decides the
 * type a map entry produces.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.domain.usecases.BlocklistWordChecker;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AssetTextReader;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionViewModel;

import app.account.AssetDeliveryViewModel;
import app.dictionary.home.DictionaryActivityViewModel;
import com.jalbenor.dictionary.activity.downgrade.DowngradeViewModel;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagViewModel;
import app.upgrade.PromocodeViewModel;
import app.upgrade.RemoveAdsViewModel;
import app.upgrade.UpgradeStartViewModel;
import app.upgrade.UpgradeViewModel;

import java.util.Map;

public class ViewModelModule {

    /**
     * Builds a WordDefinitionViewModel, passing all nine arguments in the order received.
     */
    public ViewModel createDefinitionViewModel(JalbeNorDictionary dictionary,
            AppPreferences2 preferenceStore, ValidateReceiptUseCase vruc, MWStatsManager statsManager,
            MWBillingExceptionHandler handler, AuthManager authManager, PlayAssetDeliveryUseCase paduc,
            SearchSuggestionsDao dao, BlocklistWordChecker checker) {
        return new WordDefinitionViewModel(dictionary, preferenceStore, vruc, statsManager, handler, authManager,
                paduc, dao, checker);
    }

    /**
     * Builds a DictionaryActivityViewModel; SettingsViewModelFactory is the shown caller.
     */
    public ViewModel createSettingsViewModel(JalbeNorDictionary dictionary, PlayAssetDeliveryUseCase paduc,
            AppPreferences2 preferenceStore) {
        return new DictionaryActivityViewModel(dictionary, paduc, preferenceStore);
    }

    /**
     * Builds a DowngradeViewModel from receipt validation, stats and auth.
     */
    public ViewModel createReceiptViewModel(JalbeNorDictionary dictionary, ValidateReceiptUseCase vruc,
            MWStatsManager statsManager, AuthManager authManager) {
        return new DowngradeViewModel(dictionary, vruc, statsManager, authManager);
    }

    /**
     * Builds a SubscriptionNagViewModel, handing it the subscription status provider.
     */
    public ViewModel createSubscriptionViewModel(JalbeNorDictionary dictionary, MWStatsManager statsManager,
            UserSubscriptionStatusProvider provider) {
        return new SubscriptionNagViewModel(dictionary, statsManager, provider);
    }

    /**
     * Builds a RemoveAdsViewModel with only the receipt-validation use case.
     */
    public ViewModel createValidateReceiptViewModel(JalbeNorDictionary dictionary, ValidateReceiptUseCase vruc) {
        return new RemoveAdsViewModel(dictionary, vruc);
    }

    /**
     * Builds an UpgradeViewModel that combines receipt validation with the promocode use case.
     */
    public ViewModel createPromocodeViewModel(JalbeNorDictionary dictionary, ValidateReceiptUseCase vruc,
            PromocodeUseCase puc) {
        return new UpgradeViewModel(dictionary, vruc, puc);
    }

    /**
     * Builds a PromocodeViewModel that needs only the promocode use case.
     */
    public ViewModel createPromocodeRedeemViewModel(JalbeNorDictionary dictionary, PromocodeUseCase puc) {
        return new PromocodeViewModel(dictionary, puc);
    }

    /**
     * Builds an UpgradeStartViewModel from eight dependencies, passed in the order received.
     */
    public ViewModel createMainViewModel(JalbeNorDictionary dictionary, AuthManager authManager,
            ValidateReceiptUseCase vruc, RemoteConfig config, MWStatsManager statsManager,
            AppPreferences2 preferenceStore, MWBillingExceptionHandler handler,
            PlayAssetDeliveryUseCase paduc) {
        return new UpgradeStartViewModel(dictionary, authManager, vruc, config, statsManager, preferenceStore, handler,
                paduc);
    }

    /**
     * Builds an AssetDeliveryViewModel; AssetDeliveryViewModelFactory is the shown caller.
     */
    public ViewModel createAssetDeliveryViewModel(JalbeNorDictionary dictionary, PlayAssetDeliveryUseCase paduc,
            AccountRepository repository) {
        return new AssetDeliveryViewModel(dictionary, paduc, repository);
    }

    /**
     * The map goes to the factory as given, and its keys decide which classes ViewModelFactory can
     * create.
     */
    public ViewModelFactory createViewModelFactory(Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> map) {
        return new ViewModelFactory(map);
    }

    /**
     * The checker reads from the application's assets through a new AssetTextReader.
     */
    public BlocklistWordChecker createBlocklistWordChecker(JalbeNorDictionary app) {
        return new BlocklistWordChecker(new AssetTextReader(app.getAssets()));
    }
}
