/*
 * Fragment that drives the main screen of the dictionary app. It owns a NavController over a child
 * container, and PagerAdapter maps integer page ids to fragments. Menu items, back presses, typed
 * and voice searches and deep links all end in a page switch or a word lookup. A lookup goes
 * through searchSuggestionsDao, and dispatchViewWord then records the word in wordHistory, opens a
 * WordPagerFragment if none is current and saves the word to recents. Child-fragment lifecycle
 * callbacks registered in onActivityCreated keep the toolbar title, thesaurus header and pending
 * history return in step with the fragment on screen. Rx work shares one CompositeSubscription
 * that onDestroyView unsubscribes.
 */
package app.dictionary.home;

import app.intents.IntentFactory;

import ah.NavController;
import ah.NavOptions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Subscribe;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.about.AboutMWFragment;
import com.jalbenor.dictionary.activity.account.AccountFragment;
import com.jalbenor.dictionary.activity.account.EditInformationFragment;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.SearchSuggestionsFragment;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.bean.MWBilling;
import com.jalbenor.dictionary.bean.MWBillingExtensionsKt;
import com.jalbenor.dictionary.bean.MWBillingQueryException;
import com.jalbenor.dictionary.bean.MWSubscription;
import com.jalbenor.dictionary.data.AuthManager;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.db.dao.RecentsDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.domain.usecases.FetchSubscriptionUseCase;
import com.jalbenor.dictionary.domain.usecases.PlayAssetDeliveryUseCase;
import com.jalbenor.dictionary.domain.usecases.ValidateReceiptUseCase;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppPreferences2;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.util.VoiceResultsTask;
import com.jalbenor.dictionary.widget.MWSearchView;
import com.stanfy.enroscar.stats.StatsManager;
import com.stanfy.enroscar.views.GUIUtils;

import copyright.CopyrightFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import rx.Subscriber;

import eg.DidYouMeanDialog;

import rx.android.schedulers.AndroidSchedulers;

import androidx.appcompat.app.ActionBar;

import history.DataStore;

import androidx.core.graphics.Insets;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.Month;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import wotd.WordOfTheDayFragment;

import app.events.EventBus;
import app.events.PurchasesRestoredEvent;
import app.events.SearchModeChangedEvent;
import app.events.ModeEvent;

import androidx.core.util.Pair;

import rx.subscriptions.CompositeSubscription;

import rx.schedulers.Schedulers;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import logging.Logger2;

import games.question.GamesMenuFragment;

/**
 * Through WordRecordListener the word pager reports its current record via setRecord; a null
 * record sends the screen back to the home page and clears the search box.
 */
public class LayoutController extends LookupDialog
        implements WordPagerFragment.WordRecordListener {

    /**
     * Injected fields are filled by the app component in onCreate and are null before it runs.
     * wordHistory is the shared stack of viewed words: hasRecords picks the target of the
     * dictionary menu item, addRecord is fed by dispatchViewWord, and returnToHistory is used when
     * a history return is due.
     */
    @Inject
    public DataStore wordHistory;
    @Inject
    public SearchSuggestionsDao searchSuggestionsDao;
    @Inject
    public RecentsDao recentsDao;
    @Inject
    public AuthManager authManager;
    @Inject
    public SyncManager syncManager;
    @Inject
    public AppPreferences2 preferences;
    @Inject
    public AdsControllerFactory adFactory;
    @Inject
    public PlayAssetDeliveryUseCase playAssetDeliveryUseCase;
    @Inject
    public ValidateReceiptUseCase validateReceiptUseCase;

    /**
     * Built in onCreate from the injected preferences and validateReceiptUseCase, so
     * restorePurchases can only run after onCreate has set both of these fields.
     */
    public MWBilling billing;
    public FetchSubscriptionUseCase fetchSubscriptionUseCase;

    /**
     * Ids 0 to 3 are PAGE_HOME, PAGE_FAVORITES, PAGE_RECENT and PAGE_WOTD. showWordPager first
     * resets to the main page when the current index is outside this list; for example,
     * PAGE_ACCOUNT (8) is not listed, so the stack is cleared to home before the pager is shown.
     */
    public static List<Integer> PAGE_INDEXES = Arrays.asList(0, 1, 2, 3);

    /**
     * Read from the saved state in onCreate and written into the search view by restoreSearchQuery
     * once a view is attached.
     */
    public String savedSearchQuery;
    public MWSearchView searchView;

    public AdEventAdapter adController;

    // thesaurus
    public boolean thesaurusHeader = false;
    /**
     * thesaurusMode holds the last mode reported by a ModeEvent, and thesaurusHeader holds whether
     * the thesaurus title is shown. updateToolbarTitle resets both to false whenever a fragment
     * other than the word pager comes up.
     */
    public boolean thesaurusMode = false;
    /**
     * Set by SearchModeChangedEvent or by a search deep link, and passed to findWord by
     * searchWord; openWordDefinition takes its own flag instead.
     */
    public boolean thesaurusSearch = false;
    /**
     * Registered on the EventBus only between onStart and onStop, while the fragment itself stays
     * registered from onAttach to onDetach, so mode events reach it only while the fragment is
     * started.
     */
    public final ThesaurusSubscriber thesaurusSubscriber = new ThesaurusSubscriber();

    /**
     * Created in onActivityCreated. Several methods (showPage, showHomePage, showAccountFromLeft,
     * onBackPressed2, onSearchExpandChanged) use it without a null check, so they must not run
     * before that point.
     */
    public NavController navController;
    /**
     * Set when the word history should be shown again after the word pager closes.
     */
    public boolean pendingHistoryReturn;

    /**
     * Key under which onSaveInstanceState stores a non-empty search query and from which onCreate
     * reads it back.
     */
    public static final String EXTRA_SEARCH_STATE =
            "extra_search_state";

    /** Keeps subscriptions and unsubscribes from them. */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public LayoutController() {
    }

    /**
     * Page factory handed to the NavController. The home page is created once and reused; every
     * other id gets a new fragment on each call. The constructor value is only stored and returned
     * by getPageId.
     */
    public class PagerAdapter implements NavController.PageFactory {

        public int pageId;
        public HomeCardsFragment homeFragment;

        public PagerAdapter(int pageId) {
            this.pageId = pageId;
        }

        @Override
        public int getPageId() {
            return pageId;
        }

        @Override
        public Fragment createPage(int pageId) {
            // Returning the cached HomeCardsFragment means switching back to home reuses the same
            // instance, as long as this adapter lives.
            if (pageId == PAGE_HOME) {
                if (homeFragment == null) {
                    homeFragment = new HomeCardsFragment();
                }
                return homeFragment;
            }

            if (pageId == PAGE_DICTIONARY) {
                return new WordPagerFragment();
            }

            if (pageId == PAGE_FAVORITES) {
                return FavoritesFragment.newInstance();
            }

            if (pageId == PAGE_RECENT) {
                return RecentListFragment.newInstance();
            }

            if (pageId == PAGE_WOTD) {
                return new WotdArchiveFragment();
            }

            if (pageId == PAGE_COPYRIGHT) {
                return new CopyrightFragment();
            }

            if (pageId == PAGE_ABOUT) {
                return new AboutMWFragment();
            }

            if (pageId == PAGE_GAMES) {
                return new GamesMenuFragment();
            }

            if (pageId == PAGE_ACCOUNT) {
                return new AccountFragment();
            }

            if (pageId == PAGE_EDIT_ACCOUNT) {
                return new EditInformationFragment();
            }

            // Any id that is not one of the ten PAGE_ constants, such as 10, ends here, so a new
            // page id needs a branch above before it can be shown.
            throw new IllegalStateException("Need to send an index that we know");
        }
    }

    /**
     * Receives bus events through the Subscribe annotations and forwards them to the outer
     * fragment. It is a separate object so that it can be registered and unregistered with onStart
     * and onStop.
     */
    public class ThesaurusSubscriber {

        @Subscribe
        public void updateSearchThesaurusMode(SearchModeChangedEvent event){
            Logger2.d("%s updateSearchThesaurusMode=%b", this.getClass(), event.isThesaurus());
            // Only the flag changes here; the next searchWord call reads it, and nothing is
            // searched again.
            setThesaurusSearch(event.isThesaurus());
        }

        @Subscribe
        public void updateThesaurusMode(ModeEvent event) {
            Logger2.d("%s updateThesaurusMode=%b", this.getClass(), event.isThesaurus());
            // Goes through updateThesaurusMode, which ignores the event while the fragment is not
            // resumed, so a mode sent at that point is not stored.
            LayoutController.this.updateThesaurusMode(event.isThesaurus());
        }
    }

    public void setThesaurusSearch(boolean thesaurusSearch) {
        this.thesaurusSearch = thesaurusSearch;
    }

    @Override
    public boolean onMenuItemSelected2(int itemId, boolean fromOverflow) {
        Logger2.d("onOptionsItemSelected id: %s", itemId);

        boolean handled;
        Intent intent = null;

        switch (itemId) {
            case R.id.menu_logo:
                handled = true;
                showHomePage(true);
                break;

            case R.id.menu_share_app:
                handled = true;
                IntentFactory.shareApp(getActivity());
                break;

            case R.id.menu_rate:
                handled = true;
                IntentFactory.rateApp(getActivity());
                break;

            case R.id.menu_wotd:
                handled = true;
                showWotdArchive();
                break;

            case R.id.menu_feedback:
                handled = true;
                IntentFactory.sendContactUs(getActivity(),
                        getString(R.string.feedback_email),
                        preferences.getSubscription(),
                        getString(R.string.feedback_subject),
                        "",
                        playAssetDeliveryUseCase);

                break;

            case R.id.menu_copyrights:
                handled = true;
                logStatsEvent(MWStatsManager.Event.ViewCopyright);
                showPage(PAGE_COPYRIGHT);
                break;

            case R.id.menu_about_mw:
                handled = true;
                logStatsEvent(MWStatsManager.Event.ViewAbout);
                showPage(PAGE_ABOUT);
                break;

            case R.id.menu_recommended:
                handled = true;
                logStatsEvent(MWStatsManager.Event.ViewRecommendedApps);
                intent = IntentFactory.createStoreIntent(getActivity());
                break;

            case R.id.menu_games:
                handled = true;
                showGames();
                break;

            case R.id.menu_recents:
                handled = true;
                logStatsEvent(MWStatsManager.Event.ViewRecent);
                showPage(PAGE_RECENT);
                break;

            case R.id.menu_favorites:
                handled = true;
                logStatsEvent(MWStatsManager.Event.ViewFavorites);
                showPage(PAGE_FAVORITES);
                break;

            case R.id.menu_account:
                handled = true;
                showPage(PAGE_ACCOUNT);
                break;

            case R.id.menu_restore_purchases:
                handled = true;
                restorePurchasesWithDialog();
                break;

            case R.id.menu_upgrade:
                handled = true;
                showUpgrade();
                break;

            case R.id.menu_dictionary:
                // With records in history the dictionary item opens the word pager page; with none
                // it falls back to home and asks for a history return.
                if (wordHistory.hasRecords()) {
                    handled = true;
                    showPage(PAGE_DICTIONARY);
                } else {
                    handled = true;
                    showHomePage(true);
                }
                break;

            case R.id.menu_your_account:
                handled = true;
                showPage(PAGE_ACCOUNT);
                break;

            default:
                handled = false;
                GUIUtils.shortToast(getActivity(), getString(R.string.error_not_implemented));
                break;
        }

        // The store intent is started only after the switch, so the stats event for it is logged
        // first.
        if (intent != null) {
            startActivity(intent);
        }

        if (getActivity() instanceof DictionaryActivity) {
            // The activity is told to close its drawer on stop only when an external activity was
            // started; for in-app page switches the flag is set to false.
            getDictionaryActivity().setDrawerCloseOnStop(intent != null);
        }

        return handled;
    }

    /**
     * The ids are not in navigation order. Each one needs a branch in PagerAdapter.createPage, and
     * the first four appear in PAGE_INDEXES.
     */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_DICTIONARY = 7;

    private static final int PAGE_GAMES = 6;
    private static final int PAGE_WOTD = 3;
    private static final int PAGE_RECENT = 2;
    private static final int PAGE_FAVORITES = 1;
    private static final int PAGE_COPYRIGHT = 5;
    private static final int PAGE_ABOUT = 4;
    private static final int PAGE_ACCOUNT = 8;
    private static final int PAGE_EDIT_ACCOUNT = 9;

    /**
     * Allows state loss so the stack can be cleared even after the activity has saved its state;
     * used by every clearStack call in this class.
     */
    public static NavOptions createDefaultTransition() {
        return new NavOptions.Builder()
                .allowStateLoss(true)
                .build();
    }

    /**
     * Add to recents.
     */
    public final void saveRecent(final WordRecord wordRecord) {
        // The insert runs as a subscription kept in subscriptions, so onDestroyView cancels it if
        // it is still pending. Success and failure are only logged.
        subscriptions.add(recentsDao.insert(wordRecord).subscribe(
                () -> logRecentInsert(wordRecord),
                error -> logRecentInsertError(wordRecord, error)));
    }

    @Override
    public boolean onSearchRequested2() {
        Logger2.d("onSearchRequested()");
        boolean handled = false;
        // Give it to the action bar
        if (searchView != null) {
            searchView.onSearchRequested();
            handled = true;
        }
        return handled;
    }

    public void searchWord(final String query) {
        // Uses the current thesaurusSearch flag. The result goes to onWordFound, and errors are
        // only logged, so a failed lookup shows nothing to the user.
        subscriptions.add(searchSuggestionsDao.findWord(query, thesaurusSearch).subscribe(
                this::onWordFound,
                LayoutController::logSearchError));
    }

    @Override
    public void openMainPageDrawer2(boolean pendingHistoryReturn) {
        Logger2.d("openMainPageDrawer(%b)", pendingHistoryReturn);
        showMainPageDrawer();
    }

    public void showFragment(Fragment fragment) {
        // Without a NavController the fragment is dropped with a warning instead of throwing.
        if (navController == null) {
            Logger2.warn("NavController is not initialized");
            return;
        }

        // On the root page the new fragment is pushed on top of it; if a fragment already sits
        // above the root, that one is replaced rather than stacked.
        if (navController.isRootFragment()) {
            navController.pushFragment(fragment);
        } else {
            navController.replaceFragment(fragment);
        }
    }

    public final void invalidateOptions() {
        // A detached fragment has no activity, so nothing is invalidated then.
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void openWord(@Nullable String word, boolean fromDeepLink, int position,
            String name) {
        openWordDefinition(word, fromDeepLink, position, name, false /*thesaurusSearch*/);
    }

    public void prepareHistoryReturn() {
        prepareHistoryReturnFor(false);
    }

    @Override
    public void openWordDefinition(@Nullable final String word, boolean fromDeepLink,
            int position,
            String section, boolean thesaurusSearch) {
        Logger2.d("tryToOpenWordDefinition(%s)", word);
        if (TextUtils.isEmpty(word)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        JalbeNorDictionary application = getDictionaryActivity().getDictionary();

        if (!fromDeepLink && application.isFirstClick()) {
            application.setFirstClick(false);
        }

        // Strip invisible Unicode format characters
        final String sanitizedWord = word.replaceAll("[\\p{Cf}]", "");

        // The query is put into the search box before the lookup finishes, and the sanitized text
        // is what the user sees.
        searchView.setQuery(sanitizedWord);
        subscriptions.add(searchSuggestionsDao.findWord(sanitizedWord, false)
                .subscribe(wordRecord -> onWordLoaded(thesaurusSearch, position, section, application, wordRecord)));
    }

    /**
     * If the word pager is current, the return is deferred: the flag is set and
     * restorePendingHistory handles it when the pager stops. Otherwise, the history is returned to
     * at once only when animation is true and history has records. If animation is false and no
     * pager is showing, nothing happens.
     */
    public final void prepareHistoryReturnFor(boolean animation) {
        if (getWordPagerFragment() != null) {
            pendingHistoryReturn = true;
        } else if (animation && wordHistory.hasRecords()) {
            wordHistory.returnToHistory();
        }
    }

    public void restorePurchasesWithDialog() {
        // Not silent, so the progress dialog and the result dialogs are shown.
        restorePurchases(false);
    }

    /**
     * The progress dialog is always created but shown only when silent is false, and it is
     * dismissed when the result arrives or the subscription ends.
     */
    public void restorePurchases(final boolean silent) {
        ProgressDialog progressDialog = new ProgressDialog(getDictionaryActivity());
        if (!silent) {
            progressDialog.setMessage(getString(R.string.restore_purchases_loading_dialog));
            progressDialog.show();
        }

        // The fetch runs on the io scheduler and delivers on the main thread so that dialogs can
        // be shown. Because it is kept in subscriptions, onDestroyView unsubscribes it, and
        // doOnUnsubscribe then dismisses the progress dialog.
        subscriptions.add(fetchSubscriptionUseCase
                .fetchSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(progressDialog::dismiss)
                .subscribe(new Subscriber<MWSubscription>() {
                    @Override
                    public void onCompleted() {
                        // Posted whether or not the restore is silent, so listeners learn of a
                        // finished restore even on the startup check from onCreate.
                        PurchasesRestoredEvent event = new PurchasesRestoredEvent();
                        EventBus.post(event);
                    }

                    @Override
                    public void onNext(MWSubscription mwSubscription) {
                        // In silent mode a found subscription produces no dialog at all.
                        if (!silent) {
                            progressDialog.dismiss();
                            showMessageDialog(getString(R.string.restore_purchase_success_title),
                                    getString(R.string.restore_purchase_success));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failures are recorded and logged in both modes but reach the user only
                        // when not silent.
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                        Logger2.error(throwable);
                        if (!silent) {
                            progressDialog.dismiss();
                            // A billing query error with code 101 shows only the no-subscription
                            // title with an empty message. Any other code is formatted into the
                            // error text; for example, code 7 inserts "7". A non-billing error
                            // inserts an empty string.
                            if (throwable instanceof MWBillingQueryException) {
                                MWBillingQueryException queryException = ((MWBillingQueryException) throwable);
                                String code = String.valueOf(queryException.getCode());
                                if (queryException.getCode() == 101) {
                                    showMessageDialog(getString(R.string.restore_purchase_no_subscription_title),
                                            "");
                                } else {
                                    showMessageDialog(getString(R.string.restore_purchase_error_title),
                                            String.format(getString(R.string.restore_purchase_error), code));
                                }
                            } else {
                                showMessageDialog(getString(R.string.restore_purchase_error_title),
                                        String.format(getString(R.string.restore_purchase_error), ""));
                            }
                        }
                    }
                }));
    }

    public void attachSearchView(MWSearchView searchView) {
        // A null view is ignored, so the previously attached view, if any, stays in use.
        if (searchView == null) {
            return;
        }
        this.searchView = searchView;
        // Submitted queries go to onSearchSubmitted, and expand or collapse changes go to
        // onSearchExpandChanged.
        this.searchView
                .setOnSearchFinishedListener(this::onSearchSubmitted);
        this.searchView.setOnSearchExpandListener(this::onSearchExpandChanged);
        // The saved query is restored through post, so it runs from the view's message queue after
        // attach returns rather than inside it.
        this.searchView.post(this::restoreSearchQuery);
    }

    /**
     * Static so that they can be passed as method references to subscribe without holding a lambda
     * inside each call.
     */
    public static void logRecentInsert(WordRecord wordRecord) {
        Logger2.d("recentsDao.insert(%s)", wordRecord);
    }

    public static void logRecentInsertError(WordRecord wordRecord, Throwable error) {
        Logger2.i(error, "Error inserting recent word: %s", wordRecord);
    }

    public static void logSearchError(Throwable error) {
        Logger2.i(error, "Error searching word");
    }

    public final void setupToolbarSearch() {
        // Must run after navController exists, because the last line reads its current fragment;
        // onActivityCreated calls it last for that reason.
        Toolbar actionBar = getDictionaryActivity().getToolbar();
        setupToolbarInsets(actionBar);
        // Reuses a search view already present in the activity layout, and inflates one into the
        // toolbar only when none is found.
        searchView = (MWSearchView) GUIUtils.find(getActivity(), R.id.searchView);
        if (searchView == null) {
            @SuppressLint("InflateParams")
            View view = View.inflate(getActivity(), R.layout.toolbar_search_view, actionBar);
            searchView = (MWSearchView) view.findViewById(R.id.searchView);
        }

        attachSearchView(searchView);
        updateToolbarTitle(navController.getCurrentFragment());
    }

    public void setupToolbarInsets(final Toolbar toolbar) {
        // Window insets reach the toolbar through applyToolbarInsets, which sizes it below the
        // status bar.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, this::applyToolbarInsets);
    }

    public void showAccount() {
        // Separate entry points for other screens, each mapped onto showPage with its page id.
        showPage(PAGE_ACCOUNT);
    }

    public void showEditInformation() {
        showPage(PAGE_EDIT_ACCOUNT);
    }

    /**
     * Acts only when navController exists and the controller is added; otherwise nothing happens.
     * History return is prepared before the stack is cleared so a visible pager can flag it.
     */
    public void showMainPageDrawer() {
        if (navController != null && isAdded()) {
            prepareHistoryReturn();
            // The stack is cleared before switching to home, and pending transactions are executed
            // so the home page is current when this method returns.
            navController.clearStack(createDefaultTransition());
            navController.switchTab(PAGE_HOME);
            navController.executePendingTransactions();
        }
    }

    public void showMessageDialog(String title, String message) {
        // requireContext throws if the fragment is not attached, so callers must only show
        // messages while attached.
        new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, LayoutController::dismissDialog)
                .create()
                .show();
    }

    /**
     * Dialog click listener used as a method reference; the button index is not needed.
     */
    private static void dismissDialog(DialogInterface dialog, int unused) {
        dialog.dismiss();
    }

    public void addBackStackListener(androidx.fragment.app.DialogFragment callback) {
        // Registers the dialog with the NavController so it hears navigation changes; needs
        // navController to exist.
        navController.addListener(callback);
    }

    public void showGames() {
        // Shows the games page through showPage.
        showPage(PAGE_GAMES);
    }

    public void showWordPager(WordPagerFragment fragment) {
        Logger2.d("showWordPagerFragment()");

        // Page indexes outside PAGE_INDEXES are cleared back to home first, so the pager opens
        // over one of the main pages.
        if (!PAGE_INDEXES.contains(navController.getCurrentIndex())) {
            showMainPageDrawer();
        }

        if (navController != null) {
            showFragment(fragment);
        }
    }

    public void showAccountFromLeft() {
        // The pop-style animation (in from the left) makes this look like going back;
        // onBackPressed2 uses it to leave the edit-information page.
        NavOptions options = new NavOptions.Builder()
                .customAnimations(R.anim.slidein_from_left, R.anim.slide_to_right)
                .build();
        navController.clearStack(createDefaultTransition());
        navController.navigateTo(PAGE_ACCOUNT, options);
        navController.executePendingTransactions();
    }

    public void showHome() {
        // Passes false, so a history return happens only if the word pager is current and can flag
        // it.
        showHomePage(false);
    }

    public final void showPage(int pageId) {
        // When the page is already current, only pending transactions are flushed, so repeated
        // menu taps don't stack another copy of the page.
        if(navController.getCurrentIndex() != pageId) {
            navController.navigateTo(pageId, createForwardTransition());
            navController.executePendingTransactions();
        } else {
            navController.executePendingTransactions();
        }
    }

    /**
     * For example, with pendingHistoryReturn true and the word pager current, the flag is set here
     * and the history returns once the pager has stopped and home is current.
     */
    public final void showHomePage(boolean pendingHistoryReturn) {
        prepareHistoryReturnFor(pendingHistoryReturn);
        NavOptions options = new NavOptions.Builder()
                .customAnimations(R.anim.slidein_from_left, R.anim.slide_to_right)
                .build();
        navController.clearStack(createDefaultTransition());
        navController.navigateTo(PAGE_HOME, options);
        navController.executePendingTransactions();
    }

    public void logStatsEvent(final MWStatsManager.Event event) {
        // Stats need an activity, and it is passed as it stands, even if the fragment is detached.
        MWStatsManager.event(getActivity(), event);
    }

    public void clearSearchQuery() {
        // Empties the box and collapses the search view; does nothing when no view is attached.
        if (searchView != null) {
            searchView.setQuery("");
            searchView.collapse(true);
        }
    }

    public void collapseSearchIfSuggestions() {
        // Collapses the search only while the suggestions fragment is visible, leaving an expanded
        // search without suggestions open.
        if (isSuggestionVisible()) {
            searchView.collapse(true);
        }
    }

    public final void restorePendingHistory() {
        // The flag is cleared even when home is not current, so a deferred return is dropped
        // rather than kept for later.
        if (!pendingHistoryReturn) {
            return;
        }
        pendingHistoryReturn = false;
        if (navController != null && navController.getCurrentIndex() == PAGE_HOME) {
            wordHistory.returnToHistory();
        }
    }

    public final void refreshThesaurusMode() {
        // Reapplies the stored mode, so the header is worked out again against whether a pager is
        // showing now.
        updateThesaurusMode(thesaurusMode);
    }

    public Fragment getCurrentFragment() {
        // Null before onActivityCreated has created the NavController.
        if (navController != null) {
            return navController.getCurrentFragment();
        }
        return null;
    }

    public void updateThesaurusMode(boolean thesaurusMode) {
        Logger2.d("updateThesaurusMode(%b)", thesaurusMode);

        // Until the fragment is resumed the event is dropped without storing the mode; onResume
        // calls refreshThesaurusMode to catch up.
        if (!isResumed()) {
            Logger2.warn("Activity has not restored it state so lets don't update ActionBar");
            return;
        }

        this.thesaurusMode = thesaurusMode;
        // The header is true only when a word pager is current and thesaurus mode is on. For
        // example, mode true with no pager keeps the header false, so if it was already false the
        // method returns here without touching the title or stats.
        if (thesaurusHeader == isThesaurusActive()) {
            return;
        }

        thesaurusHeader = isThesaurusActive();
        ActionBar ac = getComponent();
        if (ac != null) {
            ac.setTitle(thesaurusHeader
                    ? R.string.thesaurus_title
                    : R.string.dictionary_title);
            getDictionaryActivity().setStatusBarLevel(2);
        }

        // The stats event fires only when the header actually changes, once per switch.
        StatsManager stats = MWStatsManager.get(getContext());
        if (stats != null) {
            stats.event(thesaurusHeader ? "View Thesaurus" : "View Dictionary");
        }
    }

    @IdRes
    public final int getCardsContainerId() {
        return R.id.cards_container;
    }

    @Override
    public DictionaryActivity getDictionaryActivity() {
        // Cast without a check: the host activity must be a DictionaryActivity, or this throws
        // ClassCastException.
        return (DictionaryActivity) getActivity();
    }

    public final WordPagerFragment getWordPagerFragment() {
        // Only the current fragment of the NavController is checked, so a pager lower in the back
        // stack counts as absent.
        return navController != null
                && navController.getCurrentFragment() instanceof WordPagerFragment
                ? (WordPagerFragment) navController.getCurrentFragment() : null;
    }

    public final WordOfTheDayFragment getWotdFragment() {
        // Same check as getWordPagerFragment, for the word-of-the-day fragment.
        return navController != null
                && navController.getCurrentFragment() instanceof WordOfTheDayFragment
                ? (WordOfTheDayFragment) navController.getCurrentFragment() : null;
    }

    public void viewWord(WordRecord wordRecord) {
        // Position -1 and a null name are passed when there is no entry position or section to
        // open at.
        dispatchViewWord(wordRecord, -1, null);
    }

    /**
     * The search collapses first, then the shown-word counters are updated. The record is added to
     * history before any new pager is created, so the pager finds it. A new pager is shown only if
     * none is current; otherwise the current one picks up the new history record.
     */
    public final void dispatchViewWord(WordRecord wordRecord, int position, String name) {
        if (searchView != null) {
            searchView.collapse(true);
        }
        Logger2.d("dispatchViewWord(%s)", wordRecord);
        getDictionaryActivity().getDictionary().incrementShownWords();
        getDictionaryActivity().onWordDispatched();
        wordHistory.addRecord(wordRecord, position, name);
        if (null == getWordPagerFragment()) {
            Logger2.d("History was hidden - presenting");
            WordPagerFragment feed = new WordPagerFragment();
            showWordPager(feed);
        }

        // put saved word in recents
        saveRecent(wordRecord);
    }

    public final boolean isThesaurusActive() {
        // Thesaurus mode counts only while a word pager is the current page.
        return hasWordPager() && thesaurusMode;
    }

    public final boolean isSuggestionVisible() {
        // getFragmentManager is the manager that holds this fragment, not its child manager, so
        // the suggestions fragment is looked up by its tag at that level.
        final FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return false;
        }

        final SearchSuggestionsFragment fragment = (SearchSuggestionsFragment) fm.findFragmentByTag("suggestion");
        return fragment != null && fragment.isVisible();
    }

    public final void onWordFound(WordRecord foundWord) {
        // An id of -1 means the lookup found no entry. A found record is shown; for a missing one
        // the search view gets focus again so the user can edit the query. A null record does
        // nothing.
        if (foundWord != null && foundWord.getId() != -1) {
            Logger2.d("Word found: %s", foundWord);
            viewWord(foundWord);
        } else if (foundWord != null && searchView != null) {
            Logger2.d("Word not found: %s", foundWord);
            searchView.requestFocus();
        }
    }

    public final void onSearchSubmitted(String query) {
        Logger2.d("Submit entered query: %s", query);
        // The search collapses whether or not the query is empty, and only a non-empty query
        // starts a search.
        if (searchView != null) {
            searchView.collapse(true);
        }
        if (!TextUtils.isEmpty(query)) {
            onNewSearchIntent2(query, false);
        }
    }

    public void onSearchExpandChanged(boolean expanded) {
        // Header and search-bar switching happen only on the home page while its search bar is
        // shown; on other pages expand changes do nothing here.
        if (navController.getCurrentFragment() instanceof HomeCardsFragment
                && ((HomeCardsFragment) navController.getCurrentFragment()).isSearchBarShown()) {
            if (expanded) {
                getDictionaryActivity().showWordHeader(searchView, thesaurusHeader);
            } else {
                getDictionaryActivity().showSearchBar(searchView);
            }
        }
    }

    public final void restoreSearchQuery() {
        // Does nothing when no query was saved or no view is attached.
        if (searchView != null && savedSearchQuery != null) {
            searchView.setQuery(savedSearchQuery);
        }
    }

    public final WindowInsetsCompat applyToolbarInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Height becomes the standard action bar height plus the top system-bar inset. For
        // example, a 168 px bar with a 72 px status bar becomes 240 px tall with 72 px of top
        // padding. Left and right insets become padding, and the bottom padding stays 0.
        Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());

        final ViewGroup.MarginLayoutParams toolbarParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        toolbarParams.height = getResources().
                getDimensionPixelSize(com.selmemex.ats.R.dimen.abc_action_bar_default_height_material) +
                insets.top;
        view.setPadding(insets.left, insets.top, insets.right, 0);
        view.setLayoutParams(toolbarParams);

        // Returning CONSUMED stops the insets from reaching the toolbar's children, so they are
        // not padded a second time.
        return WindowInsetsCompat.CONSUMED;
    }

    /** Returns {@code true} if the operation has been handled. */
    @Override
    public boolean onBackPressed2() {
        // Checks run in order: a pager that can step back through history handles the press, a
        // connected restricted build defers to the parent class, a non-root stack pops, the
        // edit-information page returns to the account page, and any other page goes home. Only
        // the home root falls through to the parent class.
        final WordPagerFragment wordPagerFragment = getWordPagerFragment();
        if (wordPagerFragment != null && wordHistory.canGoBack()) {
            return wordPagerFragment.handleBackPressed();
        }
        if (NetworkMonitor.isConnected() && AppUtils.isRestricted()){
            return super.onBackPressed2();
        }

        if (!navController.isRootFragment()) {
            // Popping from above the home page while the pager is current sets the history return
            // flag, which restorePendingHistory uses once the pager stops.
            if (navController.getCurrentIndex() == PAGE_HOME
                    && getWordPagerFragment() != null) {
                pendingHistoryReturn = true;
            }

            navController.popFragment();
            return true;
        }

        if (navController.getCurrentIndex() == PAGE_EDIT_ACCOUNT) {
            showAccountFromLeft();
            return true;
        }
        if (navController.getCurrentIndex() != PAGE_HOME) {
            showHome();
            return true;
        }
        super.onBackPressed2();
        return super.onBackPressed2();
    }

    public final void onWordLoaded(boolean thesaurusSearch, int position, String name, JalbeNorDictionary application, @Nullable WordRecord foundWord) {
        // A found record is tagged as a thesaurus or dictionary source before it is dispatched. A
        // missing one, or a null one, clears the first-click flag and shows a toast instead.
        if (foundWord != null && foundWord.getId() != -1) {
            Logger2.d("Word found: %s", foundWord);
            foundWord.setSource(thesaurusSearch
                    ? WordRecord.WordSource.THESAURUS
                    : WordRecord.WordSource.DICTIONARY);

            dispatchViewWord(foundWord, position, name);

        } else {
            Logger2.d("Word was now found: %s", foundWord);
            application.setFirstClick(false);
            ToastUtils.show(getContext(), R.string.word_not_found);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The callbacks are registered with recursive set to false, so they fire only for direct
        // children of the child fragment manager. Stop and start of a pager drive its closed and
        // opened hooks, and view creation and resume both refresh the title.
        super.onActivityCreated(savedInstanceState);

        getChildFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                        if (fragment instanceof WordPagerFragment) {
                            onWordPagerClosed(fragment);
                        }
                    }

                    @Override
                    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                        updateToolbarTitle(fragment);
                    }

                    @Override
                    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
                        if (fragment instanceof WordPagerFragment) {
                            onWordPagerOpened(fragment);
                        }
                    }

                    @Override
                    public void onFragmentViewCreated(@NonNull FragmentManager fm,
                            @NonNull Fragment fragment,
                            @NonNull View view,
                            Bundle savedInstanceState) {
                        updateToolbarTitle(fragment);
                    }
                }, false);

        // The default options slide forward pages in from the right and popped pages back in from
        // the left, and allow state loss.
        NavOptions options = new NavOptions.Builder()
                .allowStateLoss(true)
                .customAnimationsWithPop(R.anim.slide_from_right,
                        R.anim.slideout_to_left,
                        R.anim.slidein_from_left,
                        R.anim.slide_to_right)
                .build();

        navController = new NavController(getChildFragmentManager(), getCardsContainerId());
        navController.setPageFactory(new PagerAdapter(10));
        navController.setDefaultOptions(options);
        // After the saved state is restored the controller is switched to PAGE_HOME, so the home
        // tab is selected each time the fragment's activity is created.
        navController.initialize(PAGE_HOME, savedInstanceState);
        navController.switchTab(PAGE_HOME);

        // The ad controller exists only from this point to onDetach; the pause, resume and reload
        // calls check it for null.
        adController = adFactory.create(getActivity());

        // Last, because it needs navController and the activity toolbar.
        setupToolbarSearch();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This instance stays on the bus from attach to detach; onDetach unregisters it.
        EventBus.register(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Every child fragment attached here is also passed on to the activity.
        getDictionaryActivity().onAttachFragment(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved query is read before injection; it is applied once a search view is attached.
        if (savedInstanceState != null) {
            savedSearchQuery = savedInstanceState.getString(EXTRA_SEARCH_STATE, null);
        }

        // Injection must come before the billing setup, which reads the injected preferences and
        // validateReceiptUseCase.
        JalbeNorDictionary.getAppComponent(getContext())
                .inject(this);

        setHasOptionsMenu(true);

        billing = MWBillingExtensionsKt.getBillingClientInstance(
                getDictionaryActivity(),
                null,
                preferences,
                validateReceiptUseCase);
        fetchSubscriptionUseCase = new FetchSubscriptionUseCase(billing);

        // A silent restore runs on each creation, so subscription state is checked without any
        // dialog.
        restorePurchases(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_dictionary, menu);
        // In restricted builds the recommended-apps item is removed from the menu.
        if (AppUtils.isRestricted()) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.menu_recommended) {
                    menu.removeItem(R.id.menu_recommended);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds the cards container that the NavController fills.
        return inflater.inflate(R.layout.main_page_history_drawer, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending lookups, recent inserts and the purchase fetch, so their callbacks don't
        // run against a destroyed view; the search view reference is then dropped as well.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }

        searchView = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Undoes the registration from onAttach and releases the ad controller, which
        // onActivityCreated builds again on a new creation.
        EventBus.unregister(this);
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads pause and resume with the fragment.
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        // super.onResume runs first so that isResumed is true when refreshThesaurusMode reaches
        // updateThesaurusMode, which skips work otherwise.
        super.onResume();

        if (adController != null) {
            adController.resume();
        }
        refreshThesaurusMode();
        invalidateOptions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-empty query is saved, so an empty box restores as no query.
        if (searchView != null &&
                !TextUtils.isEmpty(searchView.getQuery())) {
            outState.putCharSequence(LayoutController.EXTRA_SEARCH_STATE, searchView.getQuery().toString());
        }

        if (navController != null) {
            // The NavController writes its own stack state into the same bundle, and initialize
            // reads it back.
            navController.saveState(outState);
        }

    }

    @Override
    public void onStart() {
        // Mode events are received only while the fragment is started.
        super.onStart();
        EventBus.register(thesaurusSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.unregister(thesaurusSubscriber);
    }

    @Override
    public void setRecord(WordRecord record) {
        Logger2.d("onCurrentWordUpdate(%s)", record);
        // A null record means the pager has nothing to show, so the screen returns to the main
        // page and the search box is cleared; a non-null record only gets logged.
        if (record == null) {
            showMainPageDrawer();
            clearSearchQuery();
        }
    }

    public void updateToolbarTitle(Fragment fragment) {
        // Any fragment other than the word pager resets both thesaurus flags, so leaving the pager
        // resets the thesaurus title state.
        boolean isWordPagerFragment = fragment instanceof WordPagerFragment;
        if (!isWordPagerFragment) {
            thesaurusHeader = false;
            thesaurusMode = false;
        }
        // Each page type gets its own title. The home page with its search bar shows the bar
        // unless suggestions are visible, and the pager shows the word header. Home without a
        // search bar, and fragments not listed, leave the toolbar as it is.
        if (fragment instanceof WordOfTheDayFragment
                || fragment instanceof WotdArchiveFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_wotd));
        } else if (fragment instanceof RecentListFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_recent));
        } else if (fragment instanceof FavoritesFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_favorites));
        } else if (fragment instanceof HomeCardsFragment
                && ((HomeCardsFragment) fragment).isSearchBarShown()) {
            if (!isSuggestionVisible()) {
                getDictionaryActivity().showSearchBar(searchView);
            }
        } else if (isWordPagerFragment) {
            getDictionaryActivity().showWordHeader(searchView, thesaurusHeader);
        } else if (fragment instanceof GamesMenuFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_games));
        } else if (fragment instanceof CopyrightFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_copyrights));
        } else if (fragment instanceof AboutMWFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_about));
        } else if (fragment instanceof AccountFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_account));
        } else if (fragment instanceof EditInformationFragment) {
            getDictionaryActivity().showTitle(searchView, getString(R.string.title_account));
        }
    }

    public void showUpgrade() {
        // Opening the upgrade screen is left to the activity.
        getDictionaryActivity().openUpgrade();
    }

    public void onWordPagerClosed(Fragment f) {
        Logger2.d("onWordPagerClosed()");
        // The stopped pager is marked not visible, the search box is cleared and the title bar ad
        // is reloaded. Thesaurus mode is refreshed now that no pager may be current, and any
        // deferred history return is handled last.
        if (f != null) {
            f.setUserVisibleHint(false);
        }

        clearSearchQuery();

        if (adController != null) {
            adController.reload(null, R.id.ad_dfp_titlebar);
        }
        refreshThesaurusMode();
        restorePendingHistory();
    }

    public final void onWordPagerOpened(Fragment f) {
        Logger2.d("onWordPagerOpened()");
        if (f != null) {
            // Marks the started pager visible and reapplies thesaurus mode so the header matches
            // the pager.
            f.setUserVisibleHint(true);
        }
        refreshThesaurusMode();
    }

    public void showWotdToday() {
        // Today is taken from the device clock in its default time zone.
        LocalDate today = LocalDate.now();
        showWotdForDate(today);
    }

    public void showRecents() {
        // Goes through the menu handler, so the recents stats event is logged as it is for a menu
        // tap.
        onMenuItemSelected2(R.id.menu_recents, false);
    }

    @Override
    public void onNewSearchIntent(Intent intent) {
        // Without a search view the intent is ignored entirely.
        if (searchView == null) {
            return;
        }

        getDictionaryActivity().getDictionary().setFirstClick(false);

        Logger2.d("New search: " + intent.getStringExtra(SearchManager.QUERY));
        // Voice intents are filtered into text and score pairs off the main thread. One result, or
        // a first score of at least 0.98, searches directly. For example, scores of 0.95 and 0.90
        // open a did-you-mean dialog listing both, and an empty list only logs the stats event.
        if (intent.hasExtra(RecognizerIntent.EXTRA_RESULTS)) {
            VoiceResultsTask task = new VoiceResultsTask(getContext().getContentResolver()) {
                @Override
                public void onPostExecute(List<Pair<String, Float>> filtered) {
                    Log.d("LayoutController", "Filtered voice search results: " + filtered);
                    final Map<String, String> map = Collections.singletonMap("results", String.valueOf(filtered.size()));
                    MWStatsManager.get(getActivity()).event("Voice - Search - Results", map);
                    if (filtered.size() > 0) {
                        if (filtered.size() == 1 || filtered.get(0).second >= 0.98) {
                            searchWord(filtered.get(0).first);
                        } else {
                            String[] results = new String[filtered.size()];
                            for (int i = 0; i < filtered.size(); i++) {
                                results[i] = filtered.get(i).first;
                            }
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(DidYouMeanDialog.newInstance(results), "did_you_mean_dialog")
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            };
            task.execute(intent);

        } else {
            // A search intent without voice results just opens the search view for typing.
            searchView.expand(true);
        }
    }

    public final void openPathSegments(List<String> segments, boolean thesaurusSearch) {
        // One segment opens the word by itself. Two add an entry position, and three add a section
        // name; for example, "run", "2", "verb" opens run at position 2 with name verb. A position
        // that is not a number becomes -1, and other segment counts are ignored.
        if (segments.size() == 1) {
            openDeepLinkWord(segments.get(0), true, thesaurusSearch);
        } else if (segments.size() == 2) {
            int position;
            try {
                position = Integer.parseInt(segments.get(1));
            } catch (NumberFormatException error) {
                position = -1;
            }
            openWordDefinition(segments.get(0), true, position, null, thesaurusSearch);
        } else if (segments.size() == 3) {
            int position;
            try {
                position = Integer.parseInt(segments.get(1));
            } catch (NumberFormatException error) {
                position = -1;
            }
            String name = segments.get(2);
            openWordDefinition(segments.get(0), true, position, name, thesaurusSearch);
        }
    }

    @Override
    public void handleDeepLink(Intent intent) {
        Uri deepLink = intent.getData();

        // Intents without data or without a scheme are ignored.
        if (deepLink == null || deepLink.getScheme() == null) {
            return;
        }

        JalbeNorDictionary application = getDictionaryActivity().getDictionary();

        if ("search".equalsIgnoreCase(deepLink.getScheme())) {
            // search://123

            application.setFirstClick(false);
            // The id is parsed from the URI's last path segment. Zero or more views the word,
            // taken from the parcelable extra when present or else built from the id and the text
            // extra. -1 does nothing, and any other negative id runs a text search instead.
            long wordId = ContentUris.parseId(deepLink);
            if (wordId >= 0) {
                if (intent.hasExtra("extra_word")) {
                    viewWord(intent.getParcelableExtra("extra_word"));
                } else {
                    viewWord(new WordRecord(wordId, intent.getStringExtra("intent_extra_data_key")));
                }
            } else if (wordId != -1) {
                onNewSearchIntent2(intent.getStringExtra("intent_extra_data_key"), true);
            }
        } else if ("mw-collegiate".equalsIgnoreCase(deepLink.getScheme())) {
            // mw-collegiate://wotd[/yyyy/mm/dd]

            if (TextUtils.isEmpty(deepLink.getHost())) {
                return;
            }

            // The host picks the action, and an empty host was already rejected. Unknown hosts do
            // nothing.
            switch (deepLink.getHost()) {
                case "wotd":
                    // mw-collegiate://wotd
                    // mw-collegiate://wotd/yyyy/mm/dd
                    if (deepLink.getPathSegments().isEmpty()) {
                        showWotdToday();
                    } else {
                        List<String> segments = deepLink.getPathSegments();
                        try {
                            if (segments.size() == 3) {
                                int year = Integer.parseInt(segments.get(0));
                                int month = Integer.parseInt(segments.get(1));
                                int day = Integer.parseInt(segments.get(2));
                                showWotdForDate(LocalDate.of(year, Month.of(month), day));
                            }
                        } catch (NumberFormatException | DateTimeException ex) {
                            return;
                        }
                    }
                    break;

                case "dictionary":
                    // mw-collegiate://dictionary/xyz
                    // mw-collegiate://dictionary/xyz/position
                    // mw-collegiate://dictionary/xyz/position/section
                    openPathSegments(deepLink.getPathSegments(), false);
                    break;

                case "thesaurus":
                    // mw-collegiate://thesaurus/xyz
                    // mw-collegiate://thesaurus/xyz/position
                    // mw-collegiate://thesaurus/xyz/position/section
                    openPathSegments(deepLink.getPathSegments(), true);
                    break;

                case "search":
                    // mw-collegiate://search/dictionary/term
                    // mw-collegiate://search/thesaurus/term
                    if (deepLink.getPathSegments().isEmpty()) {
                        return;
                    }

                    // Only two segments are handled: the first switches thesaurusSearch (which
                    // stays set for later searches), and the second is shown in the box and
                    // searched.
                    List<String> segments = deepLink.getPathSegments();

                    if (segments.size() == 2) {
                        thesaurusSearch = segments.get(0).equals("thesaurus");
                        searchView.setQuery(segments.get(1));
                        searchWord(segments.get(1));
                    }
                    break;

                default:
                    break;
            }
        } else if (("http".equalsIgnoreCase(deepLink.getScheme())
                || "https".equalsIgnoreCase(deepLink.getScheme()))
                || (deepLink.getHost() != null && deepLink.getHost().endsWith("dictionary-site.example"))) {
            // Reached for http and https links or any scheme whose host ends with the site suffix.
            // The last path segment is the word.
            String word = deepLink.getLastPathSegment();
            if (TextUtils.isEmpty(word)) {
                return;
            }

            // A trailing ".html" is stripped only when something comes before it, so "apple.html"
            // becomes "apple" while ".html" alone stays as it is.
            if (word.length() > 5 && word.endsWith(".html")) {
                word = word.substring(0, word.length() - 5);
            }

            // A content link, which can only get here through the host check, clears the
            // first-click flag. Web links set first click and ready and log a stats event with the
            // URL and word.
            if ("content".equalsIgnoreCase(deepLink.getScheme())) {
                application.setFirstClick(false);
            } else {
                application.setFirstClick(true);
                application.setReady(true);
                Map<String, String> map = new HashMap<>();
                map.put("url", deepLink.toString());
                map.put("word", word);
                MWStatsManager.get(application).event("Deep linking", map);
            }

            onNewSearchIntent2(word, true);
        }
    }

    public void showWotdForDate(LocalDate targetDate) {
        // If the current word-of-the-day fragment already shows this date nothing changes;
        // otherwise a new one is shown through showFragment.
        WordOfTheDayFragment wotdFragment = getWotdFragment();
        if (wotdFragment == null || !wotdFragment.isShowing(targetDate)) {
            showFragment(WordOfTheDayFragment.newInstance(targetDate));
        }
    }

    @Override
    public boolean hasWordPager() {
        return getWordPagerFragment() != null;
    }

    public void showWotdArchive() {
        // The archive page opens only when ensureWotdAvailable returns true.
        if (WotdFragment.ensureWotdAvailable(getActivity())) {
            showPage(PAGE_WOTD);
        }
    }

    public static NavOptions createForwardTransition() {
        // Forward slide used by showPage: the new page comes in from the right and the old one
        // leaves to the left, with state loss allowed.
        NavOptions options = new NavOptions.Builder()
                .allowStateLoss(true)
                .customAnimations(R.anim.slidein_from_right, R.anim.slideout_to_left)
                .build();
        return options;
    }
}
