/*
 * Runs the main dictionary screen. It wires injected preferences, use cases and a billing client,
 * places fragments into whichever containers the inflated layout provides, and sets up the
 * toolbar, drawer and window insets differently depending on whether the layout has a drawer.
 * Download state flows from three view-model LiveData streams into the downloading widget, and
 * widget clicks flow back to the view model. Subscription data is fetched off the main thread and
 * delivered on it to the menu fragment and view model. Event-bus delivery is limited to the
 * resumed period, and incoming intents are routed to the LookupDialog fragment.
 */
package com.jalbenor.dictionary.activity.dictionary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.ui.ActivityHelper;
import app.ui.ActivityHelpers;
import app.ui.BaseActivity;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.activity.upgrade.UpgradeActivity;
import com.jalbenor.dictionary.bean.MWBilling;
import com.jalbenor.dictionary.bean.MWBillingExtensionsKt;
import com.jalbenor.dictionary.bean.MWBillingListener;
import com.jalbenor.dictionary.bean.MWBillingReceipt;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.domain.usecases.AppUpdateUseCase;
import com.jalbenor.dictionary.domain.usecases.CMPRequestConsentUseCase;
import com.jalbenor.dictionary.domain.usecases.FetchSubscriptionUseCase;
import com.jalbenor.dictionary.domain.usecases.NagsPresentationUseCase;
import com.jalbenor.dictionary.domain.usecases.PromocodeUseCase;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.domain.usecases.SubscribeNagUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.util.AppPreferences;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.widget.DownloadingContentWidget;
import com.jalbenor.dictionary.widget.DownloadingContentWidgetState;
import com.jalbenor.dictionary.widget.MWSearchView;
import com.jalbenor.dictionary.widget.ToolTipHelper;

import app.dictionary.home.DrawerFragment;
import app.dictionary.home.LayoutController;
import app.dictionary.home.MenuFragment;
import app.dictionary.home.DictionaryActivityViewModel;
import app.dictionary.home.LookupDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.events.EventBus;
import app.events.AuthStateEvent;
import app.events.BlockingWaiterEvent;
import app.events.PurchasesRestoredEvent;
import app.events.SearchViewGotFocusEvent;
import app.events.SearchViewLostFocusEvent;

import app.di.ViewModelFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;

import timber.log.Timber;

@SuppressLint("RtlHardcoded")
@SuppressWarnings("ResultOfMethodCallIgnored")
public class DictionaryActivity extends BaseActivity implements MWBillingListener {

    static {
        // Runs once, when the class is loaded, and sets a process-wide AppCompat switch, so it
        // applies to every activity and not only this one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * While true, onCreateOptionsMenu and onPrepareOptionsMenu return false and
     * onOptionsItemSelected consumes every item. It survives recreation through the "blocked" key
     * in the saved state.
     */
    public boolean blocked = false;

    @Inject
    public AppPreferences preferences;
    @Inject
    public AppPreferences2 appPreferences;

    @Inject
    public RemoteConfig remoteConfig;

    /**
     * Not injected because it needs this activity and its lifecycle. It is built in onCreate, so
     * onActivityResult depends on onCreate having run.
     */
    public AppUpdateUseCase appUpdateUseCase;
    @Inject
    public CMPRequestConsentUseCase consentUseCase;
    @Inject
    public SubscribeNagUseCase subscribeNagUseCase;
    /**
     * Built in onCreate and run on every onResume and whenever the network status changes to
     * ONLINE.
     */
    public NagsPresentationUseCase nagsPresentation;
    /**
     * Created in onCreate with this activity as its listener and disposed in onDestroy.
     * onActivityResult offers results to it before anything else.
     */
    public MWBilling billing;
    @Inject
    public PromocodeUseCase promocodeUseCase;
    @Inject
    public ValidateReceiptUseCase validateReceiptUseCase;
    /**
     * Holds the subscription-fetch stream. Clearing it in onDestroy stops fetch callbacks from
     * reaching a destroyed activity.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Its drawable level encodes the toolbar mode (see setStatusBarLevel). It must be loaded
     * before the first setStatusBarLevel call, which onCreate makes after assigning it.
     */
    public Drawable actionBarBackground;
    public DownloadingContentWidget downloadingWidget;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * Set through setDrawerCloseOnStop. When true, onStop clears it and closes the left drawer.
     */
    public boolean closeDrawerOnStop = false;
    public Toolbar toolbar;
    public final ToolTipHelper tooltipHelper = new ToolTipHelper();
    public ActivityHelper activityHelper;
    @Inject
    public AuthManager authManager;

    /**
     * Sets the view's bottom margin to the bottom system-bar inset, so content ends above the
     * navigation bar when drawing edge to edge. For a 48px navigation bar, bottomMargin becomes
     * 48. The insets are returned unconsumed so children still receive them. The view's layout
     * params must be MarginLayoutParams, because the cast is unchecked.
     */
    public static WindowInsetsCompat applySearchInsets(@NonNull final View searchContent,
                                                       @NonNull final WindowInsetsCompat insets) {
        Insets systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchContent.getLayoutParams();
        params.bottomMargin = systemBarsInsets.bottom;
        searchContent.setLayoutParams(params);
        return insets;
    }

    /**
     * Same margin rule as applySearchInsets, applied to the main page wrapper in layouts without a
     * drawer.
     */
    public static WindowInsetsCompat applyMainPageInsets(@NonNull final View mainPage,
                                                         @NonNull final WindowInsetsCompat insets) {
        Insets systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainPage.getLayoutParams();
        params.bottomMargin = systemBarsInsets.bottom;
        mainPage.setLayoutParams(params);
        return insets;
    }

    /**
     * Same margin rule applied to the drawer layout itself, so the drawer and its content both
     * stop above the bottom system bar.
     */
    public static WindowInsetsCompat applyDrawerInsets(@NonNull final View drawerLayout,
                                                       @NonNull final WindowInsetsCompat insets) {
        Insets systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) drawerLayout.getLayoutParams();
        params.bottomMargin = systemBarsInsets.bottom;
        drawerLayout.setLayoutParams(params);
        return insets;
    }

    public DictionaryActivityViewModel viewModel;

    @Inject
    public ViewModelFactory viewModelFactory;

    /**
     * The observers are bound to this activity's lifecycle, so updates arrive only while it is at
     * least started. It must run after downloadingWidget is assigned, because every handler
     * dereferences the widget.
     */
    private void observeViewModel() {
        viewModel.getIsDownloading().observe(this, this::onProgressVisibilityChanged);
        viewModel.getWidgetState().observe(this, this::onWidgetStateChanged);
        viewModel.getProgress().observe(this, this::onProgressChanged);
    }

    @SuppressLint("PrivateResource")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The splash screen has to be installed before super.onCreate for its theme switch to
        // apply.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);

        // The window now draws behind the system bars, which is why the inset listeners below add
        // bottom margins.
        androidx.activity.EdgeToEdge.enable(this);

        // Not using light status bars means status-bar icons are drawn light, for a dark bar
        // background.
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(false);

        setContentView(R.layout.activity_dictionary);

        // Injection must precede every read of an @Inject field, starting with viewModelFactory on
        // the next line.
        JalbeNorDictionary.from(this).getAppComponentInstance().inject(this);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(DictionaryActivityViewModel.class);

        // The update check starts immediately. The use case keeps the lifecycle so it can react to
        // lifecycle changes itself.
        appUpdateUseCase = new AppUpdateUseCase(this, this.getLifecycle(), remoteConfig, appPreferences);
        appUpdateUseCase.run();

        nagsPresentation = new NagsPresentationUseCase(this, consentUseCase, subscribeNagUseCase, appPreferences);

        billing = MWBillingExtensionsKt.getBillingClientInstance(
                this, this, appPreferences, validateReceiptUseCase
        );
        // Needs both billing and viewModel assigned, because the fetch uses billing and both
        // result callbacks use viewModel.
        fetchSubscriptionAndValidate();
        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar here, so every later getSupportActionBar call
        // refers to it.
        setSupportActionBar(toolbar);
        // Runs after setContentView so the container lookups see the inflated layout.
        setupFragments();

        downloadingWidget = findViewById(R.id.downloading_content_widget);
        // Hidden until the view model's isDownloading stream reports true.
        downloadingWidget.setVisibility(View.GONE);
        downloadingWidget.setDownloadingContentListener(new DownloadingContentWidget.Listener() {
            @Override
            public void onDownloadNowClick() {
                viewModel.startDownload();
            }

            @Override
            public void onSkipClick() {
                viewModel.cancelDownload();
            }

            @Override
            public void onCloseClick() {
                // Closing the widget enables cellular download, as opposed to skipping, which
                // cancels it.
                viewModel.enableCellularDownload();
            }

            @Override
            public void onTryAgainClick() {
                // Retry goes through the same path as the first download request.
                viewModel.startDownload();
            }
        });

        actionBarBackground = ContextCompat.getDrawable(this, R.drawable.bg_action_bar);

        // Only blocked is restored here. Fragments are restored by the FragmentManager and
        // reconciled by setupFragments.
        if (savedInstanceState != null) {
            blocked = savedInstanceState.getBoolean("blocked", false);
        }

        // The presence of drawer_layout selects between two layouts. With it, a drawer toggle
        // drives the navigation icon. Without it, insets go to the page and search views
        // separately and home-as-up is turned off.
        drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            drawerToggle = new ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    toolbar,
                    R.string.drawer_open,
                    R.string.drawer_close);


            // This back icon is shown while the drawer indicator is disabled (see
            // applyDrawerIndicator). In that state, navigation taps go to onHomeNavigationClick
            // instead of toggling the drawer.
            Drawable drawerToggleDrawable = ContextCompat.getDrawable(this, R.drawable.back_material);
            drawerToggle.setHomeAsUpIndicator(drawerToggleDrawable);
            drawerToggle.setToolbarNavigationClickListener(this::onHomeNavigationClick);

            // The toggle is not registered as a listener itself. drawerListener forwards each
            // callback to it and adds menu and stats handling.
            drawerLayout.addDrawerListener(drawerListener);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
            ViewCompat.setOnApplyWindowInsetsListener(drawerLayout,
                    DictionaryActivity::applyDrawerInsets);
        } else {
            View pagerWrapper = findViewById(R.id.main_page_wrapper);
            if (pagerWrapper != null) {
                ViewCompat.setOnApplyWindowInsetsListener(pagerWrapper,
                        DictionaryActivity::applyMainPageInsets);
            }
            View searchContent = findViewById(R.id.search_expanded_content);
            if (searchContent != null) {
                ViewCompat.setOnApplyWindowInsetsListener(searchContent,
                        DictionaryActivity::applySearchInsets);
            }

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        // Applies to both layouts: the home icon is shown, the title is hidden, and the
        // level-driven background is installed.
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setBackgroundDrawable(actionBarBackground);
        }

        ActivityHelpers.initActivity(this);

        // Starts in the word-header level, level 2, which shows the status-bar background colour
        // with toolbar elevation 5.
        setStatusBarLevel(0x2);

        // Open events are logged 300 ms later on the UI handler instead of during creation.
        getUiHandler().postDelayed(this::logOpenEvents, 300);

        activityHelper = new ActivityHelper(this);

        // The welcome flag is saved before login starts, so login is offered automatically only on
        // the first launch, whatever the user then does with it.
        if (!appPreferences.isSeenWelcome()) {
            appPreferences.setSeenWelcome(true);
            startLogin();
        }
        observeViewModel();
    }

    /**
     * A new FetchSubscriptionUseCase is made on each call, and its subscription joins
     * subscriptions for cleanup. The pending promo code is validated right after subscribing, not
     * after the fetch result arrives.
     */
    public final void fetchSubscriptionAndValidate() {
        FetchSubscriptionUseCase fsuc = new FetchSubscriptionUseCase(billing);
        subscriptions.add(
                fsuc.fetchSubscription()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSubscriptionFetched,
                                this::onSubscriptionError)
        );
        promocodeUseCase.validatePendingPromocode();
    }

    /**
     * Falls back to the subscription cached in preferences. It still posts PurchasesRestoredEvent,
     * so listeners get that event whether the fetch succeeds or fails.
     */
    public final void onSubscriptionError(Throwable e1) {
        viewModel.onSubscriptionFetched(appPreferences.getSubscription());
        MenuFragment menuFragment = findMenuFragment();
        if (menuFragment != null) {
            menuFragment.refreshSubscription();
        }
        Timber.e(e1);
        EventBus.post(new PurchasesRestoredEvent());
    }

    /**
     * A null subscription is passed through unchanged to both the menu fragment and the view
     * model.
     */
    public final void onSubscriptionFetched(@Nullable MWSubscription subscription) {
        MenuFragment menuFragment = findMenuFragment();
        if (menuFragment != null) {
            menuFragment.setSubscription(subscription);
        }
        EventBus.post(new PurchasesRestoredEvent());
        viewModel.onSubscriptionFetched(subscription);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        if (drawerToggle != null) {
            // Any throwable from syncState is swallowed, so a failed indicator sync cannot abort
            // start-up.
            try {
                drawerToggle.syncState();
            } catch (Throwable ignored) {
            }
        }

        // Only on a fresh start. After recreation the current intent is not handled again, and
        // later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            handleIntent();
        }
    }

    /**
     * Receives navigation taps only while the drawer indicator is disabled, that is, while the
     * back icon is shown.
     */
    public final void onHomeNavigationClick(View view) {
        LayoutController homeScreen = findFragment(LayoutController.class);
        if (homeScreen != null) {
            homeScreen.collapseSearchIfSuggestions();
        }
    }

    public final void logOpenEvents() {
        // Records connectivity as it was when the delayed open logging ran.
        MWStatsManager.event(this, NetworkMonitor.isOnline() ? "Online" : "Offline");
        MWStatsManager.event(this, "Open - Dict");
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        ToastUtils.cancel(this);
    }

    /**
     * Clearing the flag also closes the left drawer when a drawer exists. Setting it only defers
     * the close to onStop.
     */
    public void setDrawerCloseOnStop(boolean closeOnStop) {
        closeDrawerOnStop = closeOnStop;
        // When the flag is cleared, close the drawer.
        if (!closeOnStop && drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }


    /**
     * Expects a non-null value, because it is unboxed directly in the condition.
     */
    public final void onProgressVisibilityChanged(Boolean isVisible) {
        if (isVisible) {
            downloadingWidget.setVisibility(View.VISIBLE);
        } else {
            downloadingWidget.setVisibility(View.GONE);
        }
    }

    public final void onWidgetStateChanged(DownloadingContentWidgetState state) {
        downloadingWidget.setState(state);
    }

    public final void onProgressChanged(Integer progress) {
        downloadingWidget.setProgress(progress);
    }

    public void startLogin() {
        LoginActivity.start(this);
    }

    /**
     * Created through createUiHandler to receive bus events for this activity. Search focus
     * switches the toolbar between the back icon (focus gained) and the drawer icon (focus lost).
     * getActivity can return null, so each handler checks it first.
     */
    public static class ActivityEventListener extends ActivityHandler {
        public ActivityEventListener(DictionaryActivity activity) {
            super(activity);
        }

        @Override
        public DictionaryActivity getActivity() {
            return (DictionaryActivity) super.getActivity();
        }

        @Subscribe
        public void onBlockingWaiter(BlockingWaiterEvent event) {
            // Forwards blocking-waiter events to the ActivityHandler base handling.
            super.onEvent(event);
        }

        @Subscribe
        public void onSearchViewGotFocus(SearchViewGotFocusEvent event) {
            Timber.d("Search view got focus.");

            DictionaryActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            updateDrawerIndicator(activity, false);
        }

        @Subscribe
        public void onSearchViewLostFocus(SearchViewLostFocusEvent event) {
            Timber.d("Search view lost focus.");

            DictionaryActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            updateDrawerIndicator(activity, true);
        }
    }

    public final void handleIntent() {
        // checkInactivity is called for every intent, but its result is used only when the action
        // is neither VIEW nor SEARCH.
        boolean shouldReset = getDictionary().checkInactivity();

        Intent intent = getIntent();
        Timber.d("shouldReset=%s", shouldReset);
        Timber.d("processIntent(" + intent + ")");

        LookupDialog lookupDialog = findFragment(LookupDialog.class);

        // A VIEW intent is counted as a selected search term even when it has no data URI and is
        // then dropped.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            MWStatsManager.event(this, MWStatsManager.Event.SearchTermSelected);
            Uri data = intent.getData();
            Timber.d("View search result: %s", data);
            if (data == null) {
                return;
            }

            // If no LookupDialog fragment is attached, VIEW, SEARCH and reset requests are all
            // ignored.
            if (lookupDialog != null) {
                lookupDialog.handleViewIntent(intent);
            }
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            if (lookupDialog != null) {
                lookupDialog.handleSearchIntent(intent);
            }
        } else if (shouldReset) {
            if (lookupDialog != null) {
                lookupDialog.resetSearch(false);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so handleIntent, which reads getIntent,
        // processes it and not the launch intent.
        setIntent(intent);
        handleIntent();
    }

    /**
     * Puts the matching fragment into each container present in the layout and removes
     * fragments whose container is missing.
     */
    public final void setupFragments() {
        // For each of three containers, the existing fragment is looked up by tag first and by
        // container id second. If the container exists but holds the wrong type, a new fragment is
        // put in with a replace; if the container is absent but a fragment remains, that fragment
        // is removed. For example, a layout with left_drawer but no fragment gets a new
        // MenuFragment tagged "MenuFragment", while a restored MenuFragment in a layout without
        // left_drawer is removed.
        View leftDrawer = findViewById(R.id.left_drawer);
        View phoneController = findViewById(R.id.dictionary_phone_controller);
        View tabletController = findViewById(R.id.layout_controller);

        boolean hasLeftDrawer = leftDrawer != null;
        boolean hasPhoneController = phoneController != null;
        boolean hasTabletController = tabletController != null;

        boolean changed = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        Fragment menuFragment = fragmentManager.findFragmentByTag("MenuFragment");
        Fragment targetMenuFragment = fragmentManager.findFragmentById(R.id.left_drawer);

        Fragment currentMenuFragment = menuFragment != null ? menuFragment : targetMenuFragment;

        if (hasLeftDrawer) {
            if (!(currentMenuFragment instanceof MenuFragment)) {
                changed = true;
                trans.replace(R.id.left_drawer, new MenuFragment(), "MenuFragment");
            }
        } else if (currentMenuFragment != null) {
            trans.remove(currentMenuFragment);
            changed = true;
        }

        Fragment phoneControllerFragment = fragmentManager.findFragmentByTag("PhoneController");
        Fragment targetPhoneControllerFragment = fragmentManager.findFragmentById(R.id.dictionary_phone_controller);

        Fragment currentPhoneControllerFragment = phoneControllerFragment != null
                ? phoneControllerFragment
                : targetPhoneControllerFragment;

        if (hasPhoneController) {
            if (!(currentPhoneControllerFragment instanceof LayoutController)) {
                changed = true;
                trans.replace(R.id.dictionary_phone_controller, new LayoutController(), "PhoneController");
            }
        } else if (currentPhoneControllerFragment != null) {
            trans.remove(currentPhoneControllerFragment);
            changed = true;
        }

        Fragment tabletControllerFragment = fragmentManager.findFragmentByTag("TabletController");
        Fragment targetTabletControllerFragment = fragmentManager.findFragmentById(R.id.layout_controller);

        Fragment currentTabletControllerFragment = tabletControllerFragment != null
                ? tabletControllerFragment
                : targetTabletControllerFragment;

        if (hasTabletController) {
            if (!(currentTabletControllerFragment instanceof DrawerFragment)) {
                changed = true;
                trans.replace(R.id.layout_controller, new DrawerFragment(), "TabletController");
            }
        } else if (currentTabletControllerFragment != null) {
            trans.remove(currentTabletControllerFragment);
            changed = true;
        }
        // All changes go into one transaction, which is committed only when something changed.
        if (changed) {
            trans.commit();
        }
    }

    /**
     * Level 2 and level 4 both give the status_bar_background colour, and any other level gives
     * bg_content_color. Level 0 also sets toolbar elevation 0, while any other level sets 5. If
     * setLevel reports no change, nothing else is updated. For example, showSearchBar passes 0,
     * which gives elevation 0 and bg_content_color.
     */
    public void setStatusBarLevel(int level) {
        if (actionBarBackground.setLevel(level)) {
            actionBarBackground.invalidateSelf();
            ViewCompat.setElevation(findViewById(R.id.app_bar), level == 0 ? 0f : 5f);

            int statusBarColor = level == 0x2
                    ? ContextCompat.getColor(this, R.color.status_bar_background)
                    : level == 0x4
                    ? ContextCompat.getColor(this, R.color.status_bar_background)
                    : ContextCompat.getColor(this, R.color.bg_content_color);

            // With a drawer layout, the drawer draws the status bar background.
            if (drawerLayout != null) {
                drawerLayout.setStatusBarBackgroundColor(statusBarColor);
                // The window's status bar is made fully transparent so the colour painted by the
                // drawer layout shows through.
                getWindow().setStatusBarColor(0x00000000);
            } else {
                getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (blocked) {
            return false;
        }

        return super.onCreateOptionsMenu(menu);
    }

    public void onWordDispatched() {
        // The guards run in order: activity finishing, no new content, no navigation button, empty
        // tooltip text. Any one of them ends the method before the content is marked.
        if (AppUtils.isActivityFinishing(this)) {
            return;
        }
        if (!getDictionary().hasNewContent()) {
            return;
        }

        View navigationButton = findNavigationButton();
        String text = getDictionary().getCustomAppLogic().getNewContentTooltipText();
        if (navigationButton == null || TextUtils.isEmpty(text)) {
            return;
        }
        tooltipHelper.showToolTip(this, navigationButton, text, null,
                it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM, R.style.ToolTipLayoutStyle, true);

        // The new-content mark is set only after a tooltip is actually shown. When the button or
        // text is missing, hasNewContent is left as it was for a later call.
        getDictionary().markNewContent();
    }

    /**
     * One of three toolbar modes. The word header shows the search view with its query and uses
     * level 2, title mode hides the search view and uses level 2, and search-bar mode shows the
     * view without the query and uses level 0. A null search view leaves the toolbar and status
     * bar untouched in all three modes.
     */
    public void showWordHeader(@Nullable MWSearchView searchView, boolean isSearchReset) {
        if (searchView == null) {
            return;
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.showSearchQuery(true);
        toolbar.setTitle(null);
        setStatusBarLevel(0x2);

    }

    public void showTitle(@Nullable MWSearchView searchView, @Nullable CharSequence currentActionBarTitle) {
        if (searchView == null) {
            return;
        }
        searchView.setVisibility(View.GONE);
        toolbar.setTitle(currentActionBarTitle);
        setStatusBarLevel(0x2);
    }

    public void showSearchBar(@Nullable MWSearchView searchView) {
        if (searchView == null) {
            return;
        }
        searchView.setVisibility(View.VISIBLE);
        searchView.showSearchQuery(false);
        toolbar.setTitle(null);
        setStatusBarLevel(0);
    }

    @NonNull
    @Override
    public ActivityHandler createUiHandler() {
        // This is the UI handler BaseActivity obtains, so bus events for it go to
        // ActivityEventListener.
        return new ActivityEventListener(this);
    }

    @Override
    public void refreshOffline() {
    }

    public final void onInternetStatusChanged(NetworkMonitor.NetworkStatus networkStatus) {
        String eventName;
        if (networkStatus == NetworkMonitor.NetworkStatus.ONLINE) {
            // Nag presentation is re-run only on the ONLINE status. Any other status just logs
            // "OffNetwork".
            nagsPresentation.run();
            eventName = "OnNetwork";
        } else {
            eventName = "OffNetwork";
        }
        Timber.d("internetStatusEvent: %s", eventName);
        MWStatsManager.event(this, eventName);

    }

    @Subscribe
    public void onNetworkStatusEvent(NetworkMonitor.NetworkChangedEvent event) {
        onInternetStatusChanged(event.getStatus());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The register and unregister calls pair with onResume, so network and auth events reach
        // this activity only while it is resumed.
        EventBus.unregister(this);
        activityHelper.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored "homeIsActive" flag is true between onStart and onStop.
        AppUtils.saveBoolean(this, "homeIsActive", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.saveBoolean(this, "homeIsActive", false);
        if (closeDrawerOnStop) {
            // Clears the flag and closes the drawer in a single call.
            setDrawerCloseOnStop(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order matters: the subscription is refreshed and bus registration is restored before
        // the menu refresh and nag presentation run.
        viewModel.refreshSubscription();
        ActivityHelpers.resetActivity(this);
        EventBus.register(this);
        MenuFragment menuFragment = findMenuFragment();
        if (menuFragment != null) {
            menuFragment.refreshSubscription();
        }
        activityHelper.start();
        nagsPresentation.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing is released and the pending fetch dropped, so the subscription callbacks cannot
        // run after destruction.
        billing.dispose();
        subscriptions.clear();
        ActivityHelpers.releaseActivity(this);
    }

    // region Implementation

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When billing consumes the result, neither the update use case nor super sees it.
        if (billing.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        appUpdateUseCase.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onAuthStateChanged(AuthStateEvent authState) {
        // Rebuilds the options menu for the new auth state before any login screen opens.
        invalidateOptionsMenu();
        if (authState.shouldShowLogin()) {
            LoginActivity.startWithLoginData(this, authState.getLoginData());
        }
    }

    @Override
    public void onBackPressed() {
        MWStatsManager.event(this, MWStatsManager.Event.NavBack);
        // Back is handled by the first step that applies: close an open drawer, finish when the
        // dictionary is ready (after resetting that flag), hide a tooltip, let LookupDialog handle
        // it, and otherwise use the default behaviour.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }

        if (getDictionary().isReady()) {
            getDictionary().setReady(false);
            finish();
            return;
        }

        if (tooltipHelper.isShowingTooTip()) {
            tooltipHelper.hideToolTip();
            return;
        }

        LookupDialog lookupDialog = findFragment(LookupDialog.class);
        if (lookupDialog != null && lookupDialog.handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the left drawer when one exists. Without a drawer, the key
        // falls through to super.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            ToastUtils.cancel(this);
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (blocked) {
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            ToastUtils.cancel(this);
            // The home item is offered to the drawer toggle first. If the toggle does not consume
            // it, super handles it.
            if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("blocked", blocked);
    }

    @Override
    public boolean onSearchRequested() {
        final LookupDialog lookupDialog = findFragment(LookupDialog.class);

        // The search request goes to LookupDialog first, and super is asked only when the dialog
        // is missing or returns false.
        return (lookupDialog != null && lookupDialog.handleSearchRequested()) || super.onSearchRequested();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (blocked) {
            return false;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onUpgradePurchasedSuccessful(MWBillingReceipt receipt) {

    }

    @Override
    public void onUpgradePurchaseFailed(String errorMessage) {

    }

    @Override
    public void onUpgradePurchaseCancel() {

    }

    // endregion

    // finds the menu fragment in the left drawer
    public final MenuFragment findMenuFragment() {
        // Looks the fragment up by container id, not by tag. The cast relies on setupFragments
        // having put a MenuFragment in left_drawer.
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (MenuFragment) fragmentManager.findFragmentById(R.id.left_drawer);
    }

    public void openUpgrade() {
        UpgradeActivity.start(this, "menu");
    }

    /**
     * Registered only in the drawer branch of onCreate, where drawerToggle is also created, so the
     * forwarding calls always find a toggle.
     */
    public final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerOpened(View drawerView) {
            ToastUtils.cancel(DictionaryActivity.this);

            drawerToggle.onDrawerOpened(drawerView);

            MenuFragment menu = findMenuFragment();
            if (menu != null) {
                // The menu's flipper is reset on both open and close.
                menu.resetFlipper();
            }

            MWStatsManager.event(DictionaryActivity.this, "Hamburger-Tapped");
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            drawerToggle.onDrawerClosed(drawerView);

            MenuFragment menu = findMenuFragment();
            if (menu != null) {
                menu.resetFlipper();
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            drawerToggle.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            drawerToggle.onDrawerStateChanged(newState);
        }
    };

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** The registered main-screen controller of the given type, or null. */
    public <T extends app.ui.DictionaryListener> T getController(Class<T> type) {
        return findFragment(type);
    }

    public final View findNavigationButton() {
        ArrayList<View> outViews = new ArrayList<>();
        // Matches toolbar views whose content description equals the drawer_open string and takes
        // the first one. If none match, it returns the first toolbar child, which is null for an
        // empty toolbar, and onWordDispatched then shows nothing.
        toolbar.findViewsWithText(outViews, getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return !outViews.isEmpty()
                ? outViews.get(0)
                : toolbar.getChildAt(0); // falls back to the first toolbar child
    }

    /**
     * Static entry point used by ActivityEventListener, which holds only a reference to the
     * activity.
     */
    public static void updateDrawerIndicator(@NonNull final DictionaryActivity activity, final boolean syncState) {
        activity.applyDrawerIndicator(syncState);
    }

    /**
     * true shows the drawer icon and false shows the back_material indicator, with taps routed to
     * onHomeNavigationClick. Without a drawer layout or action bar, nothing changes.
     */
    public final void applyDrawerIndicator(final boolean syncState) {
        if (drawerToggle != null && getSupportActionBar() != null) {
            drawerToggle.setDrawerIndicatorEnabled(syncState);
            drawerToggle.syncState();
        }
    }
}
