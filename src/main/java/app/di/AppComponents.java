/*
 * Builds the app's dependency graph and injects its activities, fragments and application object.
 * A Builder collects five module objects, creating defaults for every one except AppModule, and
 * passes them to ComponentImpl. Its constructor wires all Provider fields in initialize, in
 * dependency order. Each public inject method then fills one target through static injector
 * helpers, taking values from those providers or from private factory methods that build fresh
 * objects on each call. Providers wrapped in DoubleCheck return one cached instance for the life
 * of the component, and view models are reached through a class-keyed map handed to a
 * ViewModelFactory.
 */
package app.di;

import account.AccountFragmentInjector;
import app.account.AssetDeliveryViewModel;
import account.EditInformationFragmentInjector;

import android.content.ContentResolver;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.intents.DictionaryInjector;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.account.AccountFragment;
import com.jalbenor.dictionary.activity.account.EditInformationFragment;
import com.jalbenor.dictionary.activity.ads.AbstractAdLoader;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdEventAdapterInjector;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.ads.SelmeMexController;
import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.SearchSuggestionsFragment;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionViewModel;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.activity.downgrade.DowngradeActivity;
import com.jalbenor.dictionary.activity.login.ForgotFragment;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.activity.login.LoginFragment;
import com.jalbenor.dictionary.activity.login.RegisterFragment;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.FavoritesFragmentInjector;
import com.jalbenor.dictionary.activity.recent.RecentFragmentInjector;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradeLoginCompletedFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradePromocodeValidatedFragment;
import com.jalbenor.dictionary.activity.upgrade.UpgradeStartFragment;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.bean.MWBillingExceptionHandler;
import com.jalbenor.dictionary.bean.google.GooglePlayBilling;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.AuthManager_Factory;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.SyncManager_Factory;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.data.WotdUnit_Factory;
import com.jalbenor.dictionary.data.WotdUnit_MembersInjector;
import com.jalbenor.dictionary.data.api.BillingAPI;
import com.jalbenor.dictionary.data.api.FileClient;
import com.jalbenor.dictionary.data.api.PromocodeAPI;
import com.jalbenor.dictionary.data.api.WotdApi;
import com.jalbenor.dictionary.data.api.account.AccountClient;
import com.jalbenor.dictionary.data.db.dao.DefinitionDao;
import com.jalbenor.dictionary.data.db.dao.DefinitionDao_Factory;
import com.jalbenor.dictionary.data.db.dao.DefinitionDao_MembersInjector;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao_Factory;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao_MembersInjector;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.data.db.dao.RecentsDao_Factory;
import com.jalbenor.dictionary.data.db.dao.RecentsDao_MembersInjector;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao_Factory;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao_MembersInjector;
import com.jalbenor.dictionary.data.db.dao.WotdDao;
import com.jalbenor.dictionary.data.room.FavoriteActionDao;
import com.jalbenor.dictionary.data.room.FavoriteActionsDatabase;
import com.jalbenor.dictionary.domain.repositories.AccountRepository;
import com.jalbenor.dictionary.domain.repositories.AppOpenAdConfigRepository;
import com.jalbenor.dictionary.domain.repositories.BillingRepository;
import com.jalbenor.dictionary.domain.repositories.PromocodeRepository;
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase;
import com.jalbenor.dictionary.domain.usecases.AppOpenAdUseCase_Factory;
import com.jalbenor.dictionary.domain.usecases.BlocklistWordChecker;
import com.jalbenor.dictionary.domain.usecases.CMPCheckConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.CMPRequestConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.PackageInformationProvider;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase_Factory;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase_Factory;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.SubscribeNagUseCase;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider_Factory;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase_Factory;
import com.jalbenor.dictionary.domain.usecases.WotdCacheInvalidationUseCase;
import com.jalbenor.dictionary.util.AdConsentAnalytics;
import com.jalbenor.dictionary.util.DictionaryEvents;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.MWStatsManager_Factory;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.games.activity.GamePlayActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.definition.WordDefinitionFragmentInjector;

import app.dictionary.home.AlphabeticListFragmentInjector;
import app.dictionary.home.DictionaryActivityInjector;
import app.dictionary.home.DictionaryBaseFragmentInjector;
import app.dictionary.home.DictionaryActivityViewModel;
import app.dictionary.home.HomeCardsFragment;
import dictionary.HomeCardsFragmentInjector;
import app.dictionary.home.LayoutController;
import app.dictionary.home.MenuFragment;
import app.dictionary.home.MenuFragmentInjector;
import dictionary.SearchSuggestionsFragmentInjector;

import downgrade.DowngradeActivityInjector;
import com.jalbenor.dictionary.activity.downgrade.DowngradeViewModel;

import games.question.GamePlayActivity_MembersInjector;
import games.question.GamesMenuFragment;
import games.question.GamesMenuInjector;

import app.ui.injection.ForgotFragmentInjector;
import app.ui.injection.LoginActivityInjector;
import app.ui.injection.LoginFragmentInjector;
import app.ui.injection.RegisterFragmentInjector;

import subscriptionnag.SubscriptionNagActivityInjector;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagViewModel;

import app.upgrade.PromocodeViewModel;
import app.upgrade.RemoveAdsViewModel;
import upgrade.UpgradeLoginCompletedFragmentInjector;
import upgrade.UpgradePromocodeFragmentInjector;
import upgrade.UpgradePromocodeValidatedFragmentInjector;
import upgrade.UpgradeStartFragmentInjector;
import app.upgrade.UpgradeStartViewModel;
import app.upgrade.UpgradeViewModel;

import wotd.WordOfTheDayFragment;
import wordofday.WordOfTheDayFragmentInjector;

import history.DataStore;
import wordpager.WordPagerFragmentInjector;

import wotd.WotdArchiveFragmentInjector;
import wotd.WotdFragmentInjector;

import java.util.Map;

/**
 * Entry point to the graph: callers get a Builder here, and the built component is visible to them
 * only through the type returned by build, because ComponentImpl is private.
 */
public final class AppComponents {
  /**
   * Returns a new Builder on each call, so separate builders never share module objects unless the
   * caller passes the same ones in.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Holds the AnalyticsModule, despite the field name; build supplies a default if no setter
     * filled it.
     */
    private AnalyticsModule appModule;

    /**
     * Holds the ViewModelModule that the view model providers and the ViewModelFactory are created
     * from.
     */
    private ViewModelModule storageModule;

    private ModuleHolder sharedModule;

    /**
     * Holds the AppModule2 passed to the component as its network module; most network, billing,
     * storage and DAO providers are created from it.
     */
    private AppModule2 networkModule;

    /**
     * Holds the AppModule, the one module build cannot default, because every context and
     * dictionary lookup in the component goes through it.
     */
    private AppModule appModule2;

    private Builder() {}

    /**
     * Preconditions.checkNotNull throws on null here, so a null module fails at the setter instead
     * of being silently replaced by the default in build.
     */
    public Builder setMainModule(AnalyticsModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder setStorageModule(ViewModelModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder setSharedModule(ModuleHolder sharedModule) {
      this.sharedModule = Preconditions.checkNotNull(sharedModule);
      return this;
    }

    public Builder setNetworkModule(AppModule2 networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * Stores into appModule2, so this setter must be called before build, or the builder
     * requirement check there throws.
     */
    public Builder setAppModule(AppModule appModule) {
      this.appModule2 = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each call returns a new ComponentImpl with its own DoubleCheck caches, so calling build
     * twice gives two graphs that share module objects but not their cached singletons.
     */
    public AppSubcomponent build() {
      // Modules not set by the caller are created with their no-argument constructors, so an unset
      // AnalyticsModule behaves like a fresh default one.
      if (appModule == null) {
        this.appModule = new AnalyticsModule();
      }
      if (networkModule == null) {
        this.networkModule = new AppModule2();
      }
      // AppModule has no default instance and must be supplied by the caller.
      Preconditions.checkBuilderRequirement(appModule2, AppModule.class);
      // Checked after the AppModule requirement, so a missing AppModule throws before the
      // remaining defaults are created.
      if (storageModule == null) {
        this.storageModule = new ViewModelModule();
      }
      if (sharedModule == null) {
        this.sharedModule = new ModuleHolder();
      }
      // The argument order (analytics, network, app, storage, shared) must match the ComponentImpl
      // constructor's parameter order, not the order of the builder fields, because several
      // parameters would swap silently if misordered.
      return new ComponentImpl(appModule, networkModule, appModule2, storageModule, sharedModule);
    }
  }

  /**
   * Holds every provider plus the four module objects that the per-call factory methods still need
   * after initialization. All inject methods run against the same provider fields, so scoped
   * objects are shared by every target this component injects.
   */
  private static final class ComponentImpl implements AppInjector {
    private final ComponentImpl self = this;

    /**
     * Holds the AppModule; the factory methods pass it to ContextFactory and DictionaryFactory
     * directly, bypassing the cached providers.
     */
    private final AppModule appModuleInstance;

    /**
     * Holds the AppModule2 that billingApi, billingRepository, promocodeApi and
     * promocodeRepository build from on every call.
     */
    private final AppModule2 networkModuleInstance;

    /**
     * Holds the ModuleHolder that the app preferences for DictionaryActivity are created from at
     * each injection.
     */
    private final ModuleHolder sharedModuleInstance;

    /**
     * Holds the ViewModelModule that bindViewModelFactory hands to ViewModelMapFactory on every
     * call.
     */
    private final ViewModelModule storageModuleInstance;

    private ComponentImpl(
        AnalyticsModule appModuleParam,
        AppModule2 networkModuleParam,
        AppModule appModuleParam2,
        ViewModelModule storageModuleParam,
        ModuleHolder sharedModuleParam) {
      // The AnalyticsModule is not kept as a field: it is only needed while initialize creates the
      // analytics-backed providers, and is passed through there.
      this.appModuleInstance = appModuleParam2;
      this.storageModuleInstance = storageModuleParam;
      this.networkModuleInstance = networkModuleParam;
      this.sharedModuleInstance = sharedModuleParam;
      // Runs last so the module fields are already set; initialize itself works from the
      // parameters, and every provider field is assigned inside it.
      initialize(appModuleParam, networkModuleParam, appModuleParam2, storageModuleParam, sharedModuleParam);
    }

    /**
     * Assigned as a side effect inside the first statement of initialize, not in a statement of
     * its own.
     */
    private Provider<Context> contextProvider;

    /**
     * Scoped: every inject method that asks for preferences gets the same AppPreferences2 object.
     */
    private Provider<AppPreferences2> preferenceManagerProvider;

    private Provider<MWStatsManager> mWStatsManagerProvider;

    private Provider<AppOpenAdConfigRepository> appOpenAdConfigProvider;

    /**
     * Unscoped, but only the scoped ads controller provider and nothing else in the component
     * reads it.
     */
    private Provider<AppOpenAdUseCase> provideOpenAdUseCaseProvider;

    private Provider<RemoteConfig> remoteConfigProvider;

    /**
     * Scoped, so the ad loader given to the application object, the login screens and
     * provideAdsController is a single instance.
     */
    private Provider<AbstractAdLoader> provideAdsControllerProvider;

    private Provider<AnalyticsModule.CrowdControlWrapper> platformProvider;

    /**
     * Unscoped: each get goes back to DictionaryFactory with the AppModule.
     */
    private Provider<JalbeNorDictionary> dictionaryProvider;

    private Provider<AdConsentAnalytics> trackingProvider;

    private Provider<PlayAssetDeliveryUseCase> assetDeliveryProvider;

    private Provider<SelmeMexController> adsStatusProvider;

    /**
     * Scoped holder that both the OkHttp client provider and the AuthManager provider are built
     * from, so both see the same holder object.
     */
    private Provider<AppModule2.AuthManagerHolder> authManagerHolderProvider;

    private Provider<com.google.gson.Gson> gsonProvider;

    private Provider<okhttp3.OkHttpClient> okHttpClientProvider;

    private Provider<retrofit2.Retrofit> provideWebServiceProvider;

    private Provider<AccountClient> accountClientProvider;

    private Provider<ContentResolver> provideContentResolverProvider;

    private Provider<com.squareup.sqlbrite.SqlBrite> provideBriteContentResolverProvider;

    private Provider<com.squareup.sqlbrite.BriteContentResolver> contentStoreProvider;

    /**
     * Unscoped provider that only SyncManager is built from; screens get their FavoritesDao from
     * favoritesDao() instead.
     */
    private Provider<FavoritesDao> favoritesDaoProvider;

    private Provider<SearchSuggestionsDao> searchSuggestionsDaoProvider;

    private Provider<FavoriteActionsDatabase> favoriteActionsDatabaseProvider;

    private Provider<FavoriteActionDao> favoriteActionDaoProvider;

    private Provider<SyncManager> syncManagerProvider;

    private Provider<AuthManager> authManagerProvider;

    private Provider<FileClient> fileClientProvider;

    private Provider<WotdDao> wotdDaoProvider;

    private Provider<WotdApi> wotdApiProvider;

    private Provider<BillingAPI> provideBillingProvider;

    private Provider<BillingRepository> provideBillingRepositoryProvider;

    private Provider<ValidateReceiptUseCase> validateReceiptUseCaseProvider;

    private Provider<MWBillingExceptionHandler> billingExceptionHandlerProvider;

    /**
     * View model providers are unscoped and are reached only through the map that
     * bindViewModelFactory passes on.
     */
    private Provider<ViewModel> upgradeStartViewModelProvider;

    private Provider<UserSubscriptionStatusProvider> userSubscriptionStatusProvider;

    private Provider<ViewModel> subscriptionNagViewModelProvider;

    private Provider<ViewModel> removeAdsViewModelProvider;

    private Provider<PromocodeAPI> promocodeApiProvider;

    private Provider<PromocodeRepository> promocodeRepositoryProvider;

    private Provider<PromocodeUseCase> promocodeUseCaseProvider;

    private Provider<ViewModel> promocodeViewModelProvider;

    private Provider<ViewModel> upgradeViewModelProvider;

    private Provider<BlocklistWordChecker> blocklistWordCheckerProvider;

    private Provider<ViewModel> wordDefinitionViewModelProvider;

    private Provider<ViewModel> dictionaryViewModelProvider;

    private Provider<RecentsDao> recentsDaoProvider;

    private Provider<AccountRepository> accountRepositoryProvider;

    private Provider<ViewModel> assetDeliveryViewModelProvider;

    private Provider<ViewModel> receiptViewModelProvider;

    /**
     * Scoped ads factory shared by the word, game, favorites, recents and home screens.
     */
    private Provider<AdsControllerFactory> adsControllerFactoryProvider;

    private Provider<DictionaryEvents> utilProvider;

    private Provider<DataStore> helperProvider;

    /**
     * Each public inject method forwards to a private helper that returns the same instance; the
     * return value is dropped here because the target is filled in place.
     */
    @Override
    public void inject(AdEventAdapter featProvider) {
      injectAdsActivity(featProvider);
    }

    @Override
    public void inject(DictionaryActivity activity) {
      injectDictionaryActivity(activity);
    }

    /**
     * Exposes the scoped ad loader, so repeated calls return the object that was injected into the
     * other targets.
     */
    @Override
    public AbstractAdLoader provideAdsController() {
      return provideAdsControllerProvider.get();
    }

    @Override
    public void inject(DowngradeActivity activity) {
      injectDowngradeActivity(activity);
    }

    @Override
    public void inject(SubscriptionNagActivity activity) {
      injectSubscriptionNagActivity(activity);
    }

    @Override
    public void inject(UpgradeStartFragment fragment) {
      injectUpgradeStartFragment(fragment);
    }

    @Override
    public void inject(UpgradeLoginCompletedFragment fragment) {
      injectUpgradeLoginCompletedFragment(fragment);
    }

    @Override
    public void inject(RegisterFragment fragment) {
      injectRegisterFragment(fragment);
    }

    @Override
    public void inject(JalbeNorDictionary dictionary) {
      injectJalbeNorDictionary(dictionary);
    }

    /**
     * Second entry point for the application object that delegates to inject, so both do identical
     * work and calling both injects the fields twice.
     */
    @Override
    public void injectDictionary(JalbeNorDictionary dictionary) {
      inject(dictionary);
    }

    @Override
    public void inject(AccountFragment fragment) {
      injectAccountFragment(fragment);
    }

    @Override
    public void inject(EditInformationFragment fragment) {
      injectEditInformationFragment(fragment);
    }

    @Override
    public void inject(ForgotFragment fragment) {
      injectForgotFragment(fragment);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @Override
    public void inject(WotdFragment fragment) {
      injectWotdFragment(fragment);
    }

    @Override
    public void inject(WotdArchiveFragment fragment) {
      injectWotdArchiveFragment(fragment);
    }

    @Override
    public void inject(UpgradePromocodeFragment fragment) {
      injectUpgradePromocodeFragment(fragment);
    }

    @Override
    public void inject(UpgradePromocodeValidatedFragment fragment) {
      injectUpgradePromocodeValidatedFragment(fragment);
    }

    @Override
    public void inject(GooglePlayBilling activity) {
    }

    @Override
    public void inject(WordPagerFragment fragment) {
      injectWordPagerFragment(fragment);
    }

    @Override
    public void inject(WordDefinitionFragment fragment) {
      injectWordDefinitionFragment(fragment);
    }

    @Override
    public void inject(GamesMenuFragment fragment) {
      injectGameFragment(fragment);
    }

    @Override
    public void inject(GamePlayActivity activity) {
      injectGamePlayActivity(activity);
    }

    @Override
    public void inject(AlphabeticListFragment fragment) {
      injectAlphabeticListFragment(fragment);
    }

    @Override
    public void inject(SearchSuggestionsFragment fragment) {
      injectSearchSuggestionsFragment(fragment);
    }

    /**
     * LayoutController is filled through the DictionaryBaseFragmentInjector helpers, not an
     * injector named after its own class.
     */
    @Override
    public void inject(LayoutController fragment) {
      injectRecentsFragment(fragment);
    }

    @Override
    public void inject(FavoritesFragment fragment) {
      injectFavoritesFragment(fragment);
    }

    @Override
    public void inject(HomeCardsFragment fragment) {
      injectHomeCardsFragment(fragment);
    }

    @Override
    public void inject(LoginFragment fragment) {
      injectLoginFragment(fragment);
    }

    /**
     * MenuFragment is routed to injectOptionsFragment, which sets only the session preferences.
     */
    @Override
    public void inject(MenuFragment fragment) {
      injectOptionsFragment(fragment);
    }

    /**
     * RecentListFragment is routed to injectRecentsAdapter, which sets the sync manager and ads
     * factory.
     */
    @Override
    public void inject(RecentListFragment fragment) {
      injectRecentsAdapter(fragment);
    }

    @Override
    public void inject(WordOfTheDayFragment fragment) {
      injectWordOfTheDayFragment(fragment);
    }

    /**
     * Sets twelve members on the application object. Ten come from scoped providers, so the
     * application shares those objects with every screen injected later. The consent check and
     * cache invalidation use cases are built fresh for this call alone.
     */
    private JalbeNorDictionary injectJalbeNorDictionary(
        JalbeNorDictionary instance) {
      DictionaryInjector.injectPlatform(instance, platformProvider.get());
      DictionaryInjector.injectStatsManager(instance, mWStatsManagerProvider.get());
      DictionaryInjector.injectUtil(instance, trackingProvider.get());
      DictionaryInjector.injectAssetDelivery(instance, assetDeliveryProvider.get());
      DictionaryInjector.injectAdManager(instance, adsStatusProvider.get());
      DictionaryInjector.injectSession(instance, preferenceManagerProvider.get());
      DictionaryInjector.injectAuthManager(instance, authManagerProvider.get());
      DictionaryInjector.injectFileClient(instance, fileClientProvider.get());
      DictionaryInjector.injectSyncManager(instance, syncManagerProvider.get());
      // This consent check use case is a new object, separate from the one built inside
      // cmpRequestConsentUseCase for DictionaryActivity, though both wrap the same scoped ad
      // loader.
      DictionaryInjector.injectConsentUseCase(instance, cmpCheckConsentUseCase());
      DictionaryInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      DictionaryInjector.injectCacheInvalidation(instance, wotdCacheInvalidationUseCase());
      return instance;
    }

    /**
     * Mixes shared and fresh values: preferences, auth manager and remote config are scoped, while
     * the promocode, receipt, nag and consent use cases and the ViewModelFactory are new objects
     * built for this activity instance.
     */
    private DictionaryActivity injectDictionaryActivity(DictionaryActivity instance) {
      DictionaryActivityInjector.injectSession(instance, preferenceManagerProvider.get());
      DictionaryActivityInjector.injectAuthManager(instance, authManagerProvider.get());
      DictionaryActivityInjector.injectPromocodeUseCase(instance, promocodeUseCase());
      DictionaryActivityInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      DictionaryActivityInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      // Created directly from the shared module at each injection, not through a cached provider,
      // so nothing in this component caches it.
      DictionaryActivityInjector.injectAppPreferences(instance, UtilFactory2.create(sharedModuleInstance));
      DictionaryActivityInjector.injectSubscribeNagUseCase(instance, subscribeNagUseCase());
      DictionaryActivityInjector.injectCmpRequestConsentUseCase(instance, cmpRequestConsentUseCase());
      // The purchase manager slot receives a ViewModelFactory, a new one over the nine-entry view
      // model map.
      DictionaryActivityInjector.injectPurchaseManager(instance, bindViewModelFactory());
      return instance;
    }

    /**
     * Only the scoped ad loader is injected, so every AdEventAdapter shares one presenter object.
     */
    private AdEventAdapter injectAdsActivity(AdEventAdapter instance) {
      AdEventAdapterInjector.injectPresenter(instance, provideAdsControllerProvider.get());
      return instance;
    }

    /**
     * The receipt use case injected here is a new chain (use case, repository, API) distinct from
     * the one inside the downgrade view model, which comes from the map's own provider.
     */
    private DowngradeActivity injectDowngradeActivity(DowngradeActivity instance) {
      DowngradeActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      DowngradeActivityInjector.injectViewModelFactory(instance, bindViewModelFactory());
      DowngradeActivityInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      return instance;
    }

    private SubscriptionNagActivity injectSubscriptionNagActivity(SubscriptionNagActivity instance) {
      SubscriptionNagActivityInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      SubscriptionNagActivityInjector.injectViewModelFactory(instance, bindViewModelFactory());
      return instance;
    }

    /**
     * The order of the three setters has no effect on the result, because each value is resolved
     * independently before its injector call.
     */
    private UpgradeStartFragment injectUpgradeStartFragment(UpgradeStartFragment instance) {
      UpgradeStartFragmentInjector.injectViewModelFactory(instance, bindViewModelFactory());
      UpgradeStartFragmentInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      UpgradeStartFragmentInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      return instance;
    }

    private UpgradeLoginCompletedFragment injectUpgradeLoginCompletedFragment(
        UpgradeLoginCompletedFragment instance) {
      UpgradeLoginCompletedFragmentInjector.injectViewModelFactory(instance, bindViewModelFactory());
      UpgradeLoginCompletedFragmentInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      UpgradeLoginCompletedFragmentInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      return instance;
    }

    /**
     * The account client and the web service come from scoped providers, and the account client is
     * itself built on that same web service.
     */
    private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
      RegisterFragmentInjector.injectAccountClient(instance, accountClientProvider.get());
      RegisterFragmentInjector.injectRegisterAuth(instance, authManagerProvider.get());
      RegisterFragmentInjector.injectAdsHelper(instance, provideAdsControllerProvider.get());
      RegisterFragmentInjector.injectWebService(instance, provideWebServiceProvider.get());
      return instance;
    }

    /**
     * Seven members; every one is scoped except the ViewModelFactory and the receipt use case,
     * which are rebuilt for each injection of this fragment.
     */
    private AccountFragment injectAccountFragment(AccountFragment instance) {
      AccountFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      AccountFragmentInjector.injectPreferences(instance, preferenceManagerProvider.get());
      AccountFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      AccountFragmentInjector.injectAccountClient(instance, accountClientProvider.get());
      AccountFragmentInjector.injectViewModelFactory(instance, bindViewModelFactory());
      AccountFragmentInjector.injectAssetDeliveryUseCase(instance, assetDeliveryProvider.get());
      AccountFragmentInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      return instance;
    }

    private EditInformationFragment injectEditInformationFragment(EditInformationFragment instance) {
      EditInformationFragmentInjector.injectAccountClient(instance, accountClientProvider.get());
      EditInformationFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      EditInformationFragmentInjector.injectPreferences(instance, preferenceManagerProvider.get());
      EditInformationFragmentInjector.injectAssetDeliveryUseCase(instance, assetDeliveryProvider.get());
      return instance;
    }

    private ForgotFragment injectForgotFragment(ForgotFragment instance) {
      ForgotFragmentInjector.injectAccountClient(instance, accountClientProvider.get());
      ForgotFragmentInjector.injectWebService(instance, provideWebServiceProvider.get());
      return instance;
    }

    /**
     * The preferences object is passed to a setter named for a handler; it is the same scoped
     * AppPreferences2 the other screens get.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      LoginActivityInjector.injectHandler(instance, preferenceManagerProvider.get());
      return instance;
    }

    private LoginFragment injectLoginFragment(LoginFragment instance) {
      LoginFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      LoginFragmentInjector.injectAdsHandler(instance, provideAdsControllerProvider.get());
      LoginFragmentInjector.injectPrefs(instance, preferenceManagerProvider.get());
      return instance;
    }

    /**
     * WotdUnit, FavoritesDao and SearchSuggestionsDao are new objects per injection, but all of
     * them draw on the scoped content resolver, so their data access goes through one shared
     * resolver.
     */
    private WotdFragment injectWotdFragment(WotdFragment instance) {
      WotdFragmentInjector.injectCrowdControl(instance, platformProvider.get());
      WotdFragmentInjector.injectWotdUnit(instance, wotdUnit());
      WotdFragmentInjector.injectFavoritesDao(instance, favoritesDao());
      WotdFragmentInjector.injectSearchSuggestionsDao(instance, searchSuggestionsDao());
      WotdFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      return instance;
    }

    /**
     * Gets a new WotdUnit but the scoped events object, so archive screens share event tracking
     * while each owns its own unit.
     */
    private WotdArchiveFragment injectWotdArchiveFragment(WotdArchiveFragment instance) {
      WotdArchiveFragmentInjector.injectWotdUnit(instance, wotdUnit());
      WotdArchiveFragmentInjector.injectEvents(instance, utilProvider.get());
      return instance;
    }

    private UpgradePromocodeFragment injectUpgradePromocodeFragment(
        UpgradePromocodeFragment instance) {
      UpgradePromocodeFragmentInjector.injectViewModelFactory(instance, bindViewModelFactory());
      return instance;
    }

    private UpgradePromocodeValidatedFragment injectUpgradePromocodeValidatedFragment(
        UpgradePromocodeValidatedFragment instance) {
      UpgradePromocodeValidatedFragmentInjector.injectViewModelFactory(instance, bindViewModelFactory());
      UpgradePromocodeValidatedFragmentInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      UpgradePromocodeValidatedFragmentInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      return instance;
    }

    /**
     * The subscription status object is built fresh for each injection, while the events, ads
     * factory and data store objects are scoped and shared.
     */
    private WordPagerFragment injectWordPagerFragment(WordPagerFragment instance) {
      WordPagerFragmentInjector.injectEvents(instance, utilProvider.get());
      WordPagerFragmentInjector.injectAdFactory(instance, adsControllerFactoryProvider.get());
      WordPagerFragmentInjector.injectSubscriptionStatus(instance, subscriptionStatusProvider());
      WordPagerFragmentInjector.injectDataStore(instance, helperProvider.get());
      return instance;
    }

    /**
     * The widest injection here, at ten members. Three of them, the FavoritesDao, the
     * DefinitionDao and the receipt use case, are new objects. The ViewModelFactory passed to the
     * service setter is also new.
     */
    private WordDefinitionFragment injectWordDefinitionFragment(
        WordDefinitionFragment instance) {
      WordDefinitionFragmentInjector.injectCallback(instance, platformProvider.get());
      WordDefinitionFragmentInjector.injectFavoritesDao(instance, favoritesDao());
      WordDefinitionFragmentInjector.injectDefinitionDao(instance, definitionDao());
      WordDefinitionFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      WordDefinitionFragmentInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
      WordDefinitionFragmentInjector.injectService(instance, bindViewModelFactory());
      WordDefinitionFragmentInjector.injectUtil(instance, preferenceManagerProvider.get());
      WordDefinitionFragmentInjector.injectAds(instance, adsControllerFactoryProvider.get());
      WordDefinitionFragmentInjector.injectValidateReceipt(instance, validateReceiptUseCase());
      WordDefinitionFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      return instance;
    }

    private GamesMenuFragment injectGameFragment(GamesMenuFragment instance) {
      GamesMenuInjector.injectAnalytics(instance, platformProvider.get());
      GamesMenuInjector.injectAdManager(instance, adsControllerFactoryProvider.get());
      return instance;
    }

    /**
     * Injected through a members-injector class, unlike the other targets, which use injector
     * helpers.
     */
    private GamePlayActivity injectGamePlayActivity(GamePlayActivity instance) {
      GamePlayActivity_MembersInjector.injectAdFactory(instance, adsControllerFactoryProvider.get());
      GamePlayActivity_MembersInjector.injectSubscriptionStatusProvider(instance, subscriptionStatusProvider());
      return instance;
    }

    private AlphabeticListFragment injectAlphabeticListFragment(
        AlphabeticListFragment instance) {
      AlphabeticListFragmentInjector.injectUtil(instance, utilProvider.get());
      return instance;
    }

    private SearchSuggestionsFragment injectSearchSuggestionsFragment(
        SearchSuggestionsFragment instance) {
      SearchSuggestionsFragmentInjector.injectSearchSuggestionsDao(instance, searchSuggestionsDao());
      return instance;
    }

    /**
     * Nine members set through the base-fragment helpers. The SearchSuggestionsDao and RecentsDao
     * are new per call, while the asset delivery and sync objects are scoped.
     */
    private LayoutController injectRecentsFragment(LayoutController instance) {
      DictionaryBaseFragmentInjector.injectSearchSuggestionsDao(instance, searchSuggestionsDao());
      DictionaryBaseFragmentInjector.injectRecentsDao(instance, recentsDao());
      DictionaryBaseFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      DictionaryBaseFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      DictionaryBaseFragmentInjector.injectPrefsHelper(instance, preferenceManagerProvider.get());
      DictionaryBaseFragmentInjector.injectAdsManager(instance, adsControllerFactoryProvider.get());
      DictionaryBaseFragmentInjector.injectDataStore(instance, helperProvider.get());
      DictionaryBaseFragmentInjector.injectPlayAssetDeliveryUseCase(instance, assetDeliveryProvider.get());
      DictionaryBaseFragmentInjector.injectValidateReceiptUseCase(instance, validateReceiptUseCase());
      return instance;
    }

    private FavoritesFragment injectFavoritesFragment(FavoritesFragment instance) {
      FavoritesFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      FavoritesFragmentInjector.injectFavoritesDao(instance, favoritesDao());
      FavoritesFragmentInjector.injectSearchSuggestionsDao(instance, searchSuggestionsDao());
      FavoritesFragmentInjector.injectAuthManager(instance, authManagerProvider.get());
      FavoritesFragmentInjector.injectAnalyticsTracker(instance, preferenceManagerProvider.get());
      FavoritesFragmentInjector.injectAdsManager(instance, adsControllerFactoryProvider.get());
      return instance;
    }

    /**
     * A new WotdUnit each time, so two home cards fragments never share WotdUnit state.
     */
    private HomeCardsFragment injectHomeCardsFragment(HomeCardsFragment instance) {
      HomeCardsFragmentInjector.injectWotdUnit(instance, wotdUnit());
      HomeCardsFragmentInjector.injectAdFactory(instance, adsControllerFactoryProvider.get());
      return instance;
    }

    private MenuFragment injectOptionsFragment(MenuFragment instance) {
      MenuFragmentInjector.injectSession(instance, preferenceManagerProvider.get());
      return instance;
    }

    private WordOfTheDayFragment injectWordOfTheDayFragment(WordOfTheDayFragment instance) {
      WordOfTheDayFragmentInjector.injectEvents(instance, utilProvider.get());
      WordOfTheDayFragmentInjector.injectAdFactory(instance, adsControllerFactoryProvider.get());
      return instance;
    }

    private RecentListFragment injectRecentsAdapter(RecentListFragment instance) {
      RecentFragmentInjector.injectSyncManager(instance, syncManagerProvider.get());
      RecentFragmentInjector.injectAdFactory(instance, adsControllerFactoryProvider.get());
      return instance;
    }

    /**
     * The context comes straight from ContextFactory with the AppModule on each call, while the
     * content resolver is the scoped one.
     */
    private SearchSuggestionsDao injectSearchSuggestionsDao(SearchSuggestionsDao instance) {
      SearchSuggestionsDao_MembersInjector.injectContext(instance, ContextFactory.provideContext(appModuleInstance));
      SearchSuggestionsDao_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
      return instance;
    }

    /**
     * Gets the scoped BriteContentResolver and the scoped asset delivery use case, so every
     * DefinitionDao shares both.
     */
    private DefinitionDao injectDefinitionDao(DefinitionDao instance) {
      DefinitionDao_MembersInjector.injectContext(instance, ContextFactory.provideContext(appModuleInstance));
      DefinitionDao_MembersInjector.injectBriteResolver(instance, contentStoreProvider.get());
      DefinitionDao_MembersInjector.injectPlayAssetDeliveryUseCase(instance, assetDeliveryProvider.get());
      return instance;
    }

    /**
     * Sets four dependencies on a bare instance; wotdUnit() calls this right after creating the
     * object, so a WotdUnit is never handed out with these fields unset.
     */
    private WotdUnit injectWotdUnit(WotdUnit instance) {
      WotdUnit_MembersInjector.injectWotdApi(instance, wotdApiProvider.get());
      WotdUnit_MembersInjector.injectContext(instance, ContextFactory.provideContext(appModuleInstance));
      WotdUnit_MembersInjector.injectDao(instance, wotdDaoProvider.get());
      WotdUnit_MembersInjector.injectPreferenceManager(instance, preferenceManagerProvider.get());
      return instance;
    }

    /**
     * Both resolvers are scoped, so FavoritesDao instances differ only as objects, not in the
     * resolvers they use.
     */
    private FavoritesDao injectFavoritesDao(FavoritesDao instance) {
      FavoritesDao_MembersInjector.injectBriteResolver(instance, contentStoreProvider.get());
      FavoritesDao_MembersInjector.injectResolver(instance, provideContentResolverProvider.get());
      return instance;
    }

    private RecentsDao injectRecentsDao(RecentsDao instance) {
      RecentsDao_MembersInjector.injectBriteResolver(instance, contentStoreProvider.get());
      RecentsDao_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
      return instance;
    }

    /**
     * Builds a new map and a new factory on every call. The map's values are the same component
     * provider fields, so view models created through different factories still share the scoped
     * dependencies inside them.
     */
    private ViewModelFactory bindViewModelFactory() {
      return ViewModelMapFactory.provideViewModelFactory(storageModuleInstance, getMapOfClassOfAndProviderOfViewModel());
    }

    private PackageInformationProvider packageInformationProvider() {
      return new PackageInformationProvider(ContextFactory.provideContext(appModuleInstance));
    }

    /**
     * Built per call from a freshly provided dictionary and the scoped preferences; separate from
     * userSubscriptionStatusProvider, which the view model and ads factory providers use.
     */
    private UserSubscriptionStatusProvider subscriptionStatusProvider() {
      return new UserSubscriptionStatusProvider(DictionaryFactory.provideDictionary(appModuleInstance), preferenceManagerProvider.get());
    }

    /**
     * Each call creates two new sub-objects, the package information and subscription status, and
     * reuses the scoped remote config and preferences.
     */
    private SubscribeNagUseCase subscribeNagUseCase() {
      return new SubscribeNagUseCase(packageInformationProvider(), remoteConfigProvider.get(), preferenceManagerProvider.get(), subscriptionStatusProvider());
    }

    private WotdCacheInvalidationUseCase wotdCacheInvalidationUseCase() {
      return new WotdCacheInvalidationUseCase(preferenceManagerProvider.get(), wotdDaoProvider.get());
    }

    /**
     * A new BillingAPI per call, sharing the scoped Gson and OkHttpClient, and therefore the
     * client's auth holder.
     */
    private BillingAPI billingApi() {
      return BillingApiFactory.provideBillingApi(networkModuleInstance, ContextFactory.provideContext(appModuleInstance), gsonProvider.get(), okHttpClientProvider.get());
    }

    private BillingRepository billingRepository() {
      return BillingRepositoryFactory.provideBillingRepository(networkModuleInstance, billingApi(), gsonProvider.get());
    }

    /**
     * Each call builds three new objects: validateReceiptUseCase creates a repository, which
     * creates a BillingAPI. The word definition fragment, for example, gets its own such chain at
     * every injection.
     */
    private ValidateReceiptUseCase validateReceiptUseCase() {
      return new ValidateReceiptUseCase(billingRepository());
    }

    private PromocodeAPI promocodeApi() {
      return PromocodeApiFactory.providePromocodeApi(networkModuleInstance, ContextFactory.provideContext(appModuleInstance), gsonProvider.get(), okHttpClientProvider.get());
    }

    private PromocodeRepository promocodeRepository() {
      return PromocodeRepositoryFactory.providePromocodeRepository(networkModuleInstance, promocodeApi(), gsonProvider.get());
    }

    /**
     * Each call creates a new PromocodeAPI and repository in the same way as the billing chain,
     * but shares the scoped preferences.
     */
    private PromocodeUseCase promocodeUseCase() {
      return new PromocodeUseCase(promocodeRepository(), preferenceManagerProvider.get());
    }

    private CMPCheckConsentUseCase cmpCheckConsentUseCase() {
      return new CMPCheckConsentUseCase(DictionaryFactory.provideDictionary(appModuleInstance), provideAdsControllerProvider.get());
    }

    /**
     * Wraps a new consent check use case, not the one given to the application object, so any
     * state they hold is separate.
     */
    private CMPRequestConsentUseCase cmpRequestConsentUseCase() {
      return new CMPRequestConsentUseCase(cmpCheckConsentUseCase());
    }

    /**
     * Each of these five methods creates a bare object with a no-argument factory and then fills
     * its members, returning a new, fully injected instance per call.
     */
    private SearchSuggestionsDao searchSuggestionsDao() {
      return injectSearchSuggestionsDao(SearchSuggestionsDao_Factory.newInstance());
    }

    private FavoritesDao favoritesDao() {
      return injectFavoritesDao(FavoritesDao_Factory.newInstance());
    }

    private DefinitionDao definitionDao() {
      return injectDefinitionDao(DefinitionDao_Factory.newInstance());
    }

    private WotdUnit wotdUnit() {
      return injectWotdUnit(WotdUnit_Factory.newInstance());
    }

    private RecentsDao recentsDao() {
      return injectRecentsDao(RecentsDao_Factory.newInstance());
    }

    /**
     * Nine entries; the size hint passed to the map builder matches that count. A lookup by class
     * returns the provider that creates that view model. For example, DowngradeViewModel.class
     * returns receiptViewModelProvider, and DictionaryActivityViewModel.class returns the provider
     * built by SettingsViewModelFactory.
     */
    private Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel(
        ) {
      return dagger.internal.MapBuilder.<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>newMapBuilder(9).put(UpgradeStartViewModel.class, upgradeStartViewModelProvider).put(SubscriptionNagViewModel.class, subscriptionNagViewModelProvider).put(RemoveAdsViewModel.class, removeAdsViewModelProvider).put(PromocodeViewModel.class, promocodeViewModelProvider).put(UpgradeViewModel.class, upgradeViewModelProvider).put(WordDefinitionViewModel.class, wordDefinitionViewModelProvider).put(DictionaryActivityViewModel.class, dictionaryViewModelProvider).put(AssetDeliveryViewModel.class, assetDeliveryViewModelProvider).put(DowngradeViewModel.class, receiptViewModelProvider).build();
    }

    // Providers wrapped in DoubleCheck are scoped; the rest create a new instance on every get().
    private void initialize(final AnalyticsModule appModuleParam,
        final AppModule2 networkModuleParam, final AppModule appModuleParam2,
        final ViewModelModule storageModuleParam, final ModuleHolder sharedModuleParam) {
      // Assigns contextProvider inside this argument expression, which is why this statement must
      // stay first: the next line and many later ones pass contextProvider to their factories, and
      // they would capture null if it were assigned later. Each factory keeps the provider
      // reference it receives, so every later statement needs its dependencies assigned above it.
      this.preferenceManagerProvider = DoubleCheck.provider(ContextUtilFactory.create(networkModuleParam, contextProvider = ContextFactory.create(appModuleParam2)));
      this.mWStatsManagerProvider = DoubleCheck.provider(MWStatsManager_Factory.create(contextProvider, preferenceManagerProvider));
      // Scoped config provider that the unscoped app-open use case provider reads; the ads
      // controller below caches whatever it builds from both.
      this.appOpenAdConfigProvider = DoubleCheck.provider(AppOpenAdConfigFactory.create(networkModuleParam, preferenceManagerProvider));
      this.provideOpenAdUseCaseProvider = AppOpenAdUseCase_Factory.create(appOpenAdConfigProvider);
      this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create(networkModuleParam));
      // Scoped, and built after the open-ad use case and remote config providers, because this
      // factory captures both references.
      this.provideAdsControllerProvider = DoubleCheck.provider(AppOpenAdFactory.create(appModuleParam2, provideOpenAdUseCaseProvider, remoteConfigProvider));
      this.platformProvider = DoubleCheck.provider(CrowdControlWrapperFactory.create(appModuleParam, contextProvider));
      // Unscoped dictionary provider; the providers from here onward that take the dictionary
      // re-query DictionaryFactory on each get.
      this.dictionaryProvider = DictionaryFactory.create(appModuleParam2);
      this.trackingProvider = DoubleCheck.provider(AnalyticsFactory.create(appModuleParam, dictionaryProvider, remoteConfigProvider));
      this.assetDeliveryProvider = DoubleCheck.provider(PlayAssetDeliveryUseCase_Factory.create(dictionaryProvider));
      this.adsStatusProvider = DoubleCheck.provider(AdsProviderFactory.create(appModuleParam2, remoteConfigProvider));
      // Must exist before the OkHttp client and AuthManager providers, because both capture it;
      // being scoped, they receive the same holder.
      this.authManagerHolderProvider = DoubleCheck.provider(AuthManagerHolderFactory.create(networkModuleParam));
      this.gsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
      // The HTTP client depends on the context and the auth holder; the Retrofit, WOTD, billing
      // and promocode providers all reuse this one cached client.
      this.okHttpClientProvider = DoubleCheck.provider(NetworkClientFactory.create(networkModuleParam, contextProvider, authManagerHolderProvider));
      this.provideWebServiceProvider = DoubleCheck.provider(ExternalDataFactory.create(networkModuleParam, gsonProvider, okHttpClientProvider));
      this.accountClientProvider = DoubleCheck.provider(AccountClientFactory.create(networkModuleParam, provideWebServiceProvider));
      this.provideContentResolverProvider = DoubleCheck.provider(NetworkModule_ProvideContentResolverFactory.create(networkModuleParam, contextProvider));
      this.provideBriteContentResolverProvider = DoubleCheck.provider(DataSourceFactory.create(networkModuleParam));
      // Combines the scoped ContentResolver with the scoped SqlBrite instance, so all DAOs built
      // on contentStoreProvider share one BriteContentResolver.
      this.contentStoreProvider = DoubleCheck.provider(NetworkModule_ProvideBriteContentResolverFactory.create(networkModuleParam, provideContentResolverProvider, provideBriteContentResolverProvider));
      // Unscoped DAO providers created just before SyncManager, which captures both of them.
      this.favoritesDaoProvider = FavoritesDao_Factory.create(contentStoreProvider, provideContentResolverProvider);
      this.searchSuggestionsDaoProvider = SearchSuggestionsDao_Factory.create(contextProvider, provideContentResolverProvider);
      this.favoriteActionsDatabaseProvider = DoubleCheck.provider(NetworkModule_ProvideFavoriteActionsDatabaseFactory.create(networkModuleParam, contextProvider));
      // The database is scoped and the DAO provider is not, so each get asks the single cached
      // database for its DAO.
      this.favoriteActionDaoProvider = NetworkModule_ProvideFavoriteActionDaoFactory.create(networkModuleParam, favoriteActionsDatabaseProvider);
      // Takes six providers, all assigned above. Its position is fixed by authManagerProvider on
      // the next line, which captures this field.
      this.syncManagerProvider = DoubleCheck.provider(SyncManager_Factory.create(contextProvider, accountClientProvider, favoritesDaoProvider, searchSuggestionsDaoProvider, preferenceManagerProvider, favoriteActionDaoProvider));
      // Placed after SyncManager and the ads status provider because it captures both; moving it
      // earlier would capture null fields.
      this.authManagerProvider = DoubleCheck.provider(AuthManager_Factory.create(authManagerHolderProvider, accountClientProvider, preferenceManagerProvider, syncManagerProvider, adsStatusProvider));
      this.fileClientProvider = DoubleCheck.provider(NetworkModule_ProvideFileClientFactory.create(networkModuleParam, provideWebServiceProvider));
      this.wotdDaoProvider = DoubleCheck.provider(WotdDaoFactory.create(networkModuleParam, contextProvider));
      this.wotdApiProvider = DoubleCheck.provider(WotdApiFactory.create(networkModuleParam, contextProvider, gsonProvider, okHttpClientProvider));
      // These three billing providers are unscoped and feed only the view model providers; the
      // billing API and repository given to screens come from the billingApi and billingRepository
      // methods instead.
      this.provideBillingProvider = BillingApiFactory.create(networkModuleParam, contextProvider, gsonProvider, okHttpClientProvider);
      this.provideBillingRepositoryProvider = BillingRepositoryFactory.create(networkModuleParam, provideBillingProvider, gsonProvider);
      this.validateReceiptUseCaseProvider = ValidateReceiptUseCase_Factory.create(provideBillingRepositoryProvider);
      // Unscoped and created from the shared module; passed into the upgrade-start and word
      // definition view models.
      this.billingExceptionHandlerProvider = BillingExceptionHandlerFactory.create(sharedModuleParam);
      // The upgrade-start view model takes nine providers, which is why all of them, including the
      // billing exception handler and asset delivery, must already be assigned at this point.
      this.upgradeStartViewModelProvider = BillingViewModelFactory.create(storageModuleParam, dictionaryProvider, authManagerProvider, validateReceiptUseCaseProvider, remoteConfigProvider, mWStatsManagerProvider, preferenceManagerProvider, billingExceptionHandlerProvider, assetDeliveryProvider);
      // Unscoped provider used by the subscription nag view model and the ads factory.
      this.userSubscriptionStatusProvider = UserSubscriptionStatusProvider_Factory.create(dictionaryProvider, preferenceManagerProvider);
      this.subscriptionNagViewModelProvider = ViewModelModule_ProvideSubscriptionNagViewModelFactory.create(storageModuleParam, dictionaryProvider, mWStatsManagerProvider, userSubscriptionStatusProvider);
      this.removeAdsViewModelProvider = ViewModelModule_ProvideRemoveAdsViewModelFactory.create(storageModuleParam, dictionaryProvider, validateReceiptUseCaseProvider);
      this.promocodeApiProvider = PromocodeApiFactory.create(networkModuleParam, contextProvider, gsonProvider, okHttpClientProvider);
      this.promocodeRepositoryProvider = PromocodeRepositoryFactory.create(networkModuleParam, promocodeApiProvider, gsonProvider);
      this.promocodeUseCaseProvider = PromocodeUseCase_Factory.create(promocodeRepositoryProvider, preferenceManagerProvider);
      this.promocodeViewModelProvider = ViewModelModule_ProvidePromocodeViewModelFactory.create(storageModuleParam, dictionaryProvider, promocodeUseCaseProvider);
      this.upgradeViewModelProvider = ViewModelModule_ProvideUpgradeViewModelFactory.create(storageModuleParam, dictionaryProvider, validateReceiptUseCaseProvider, promocodeUseCaseProvider);
      this.blocklistWordCheckerProvider = BlocklistWordCheckerFactory.create(storageModuleParam, dictionaryProvider);
      // Word definition view model with ten providers, including the blocklist checker created on
      // the line above.
      this.wordDefinitionViewModelProvider = SearchViewModelFactory.create(storageModuleParam, dictionaryProvider, preferenceManagerProvider, validateReceiptUseCaseProvider, mWStatsManagerProvider, billingExceptionHandlerProvider, authManagerProvider, assetDeliveryProvider, searchSuggestionsDaoProvider, blocklistWordCheckerProvider);
      this.dictionaryViewModelProvider = SettingsViewModelFactory.create(storageModuleParam, dictionaryProvider, assetDeliveryProvider, preferenceManagerProvider);
      this.recentsDaoProvider = RecentsDao_Factory.create(contentStoreProvider, provideContentResolverProvider);
      // Needs recentsDaoProvider, so it must follow the line that assigns it.
      this.accountRepositoryProvider = AccountRepositoryFactory.create(networkModuleParam, accountClientProvider, preferenceManagerProvider, recentsDaoProvider);
      this.assetDeliveryViewModelProvider = AssetDeliveryViewModelFactory.create(storageModuleParam, dictionaryProvider, assetDeliveryProvider, accountRepositoryProvider);
      this.receiptViewModelProvider = ViewModelModule_ProvideReceiptViewModelFactory.create(storageModuleParam, dictionaryProvider, validateReceiptUseCaseProvider, mWStatsManagerProvider, authManagerProvider);
      // Scoped, so its factory is asked only once. Whatever it builds from
      // userSubscriptionStatusProvider on that first get stays fixed for the life of the
      // component, even though that provider is unscoped.
      this.adsControllerFactoryProvider = DoubleCheck.provider(AdsStatusFactory.create(appModuleParam2, userSubscriptionStatusProvider, provideAdsControllerProvider));
      // Scoped objects from the AppModule: the events object and the data store, each shared by
      // every screen that requests it.
      this.utilProvider = DoubleCheck.provider(UtilFactory.create(appModuleParam2));
      this.helperProvider = DoubleCheck.provider(HelperFactory.create(appModuleParam2));
    }
  }
}
