/*
 * Drives the phone layout of the dictionary screen: a fragment that owns a tabbed NavController
 * over its child fragments, the toolbar search view, the ad controller and the subscription
 * restore. Typed searches, voice results, deep links and menu items all feed a few entry points
 * (lookUpWord, tryToOpenWordDefinition2, navigateToTab, showFragment). The lookup paths query
 * SearchSuggestionsDao and pass the found WordRecord to dispatchViewWord, which either feeds the
 * visible word pager or pushes a new one. Child fragment lifecycle callbacks call
 * onFragmentChanged to retitle the toolbar and reset the thesaurus flags, while EventBus events
 * and onResume keep the action bar's dictionary or thesaurus mode in step. navController exists
 * only after onActivityCreated, and the public manager and DAO fields must be set before the
 * callbacks that use them.
 */
package com.jalbenor.dictionary.activity.dictionary;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.about.AboutMWFragment;
import com.jalbenor.dictionary.activity.account.AccountFragment;
import com.jalbenor.dictionary.activity.account.EditInformationFragment;
import com.jalbenor.dictionary.activity.ads.AdController;
import com.jalbenor.dictionary.activity.ads.AdManager;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.RecentsFragment;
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
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.widget.MWSearchView;

import af.ViewUtils;

import be.WotdPageFragment;

import app.events.EventBus;
import de.SearchThesaurusEvent;
import de.SubscriptionEvent;
import de.ThesaurusModeEvent;

import ie.BillingListener;
import ie.ToastUtils;
import com.jalbenor.dictionary.util.VoiceResultsTask;

import rx.subscriptions.CompositeSubscription;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger2;

import java.time.DateTimeException;
import java.time.Month;
import java.time.LocalDate;

import le.GamesFragment;

import androidx.core.util.Pair;

import od.ShareUtils;

import qd.CopyrightFragment;

import qe.NavController;
import qe.NavTransitionBuilder;

import com.squareup.otto.Subscribe;

import rx.schedulers.Schedulers;

import sd.DidYouMeanDialog;

import td.BaseControllerFragment;
import td.HomeFragment;

import uj.SubscriberCallback;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Layout controller for handling phone view.
 */

public class DictionaryPhoneController extends BaseControllerFragment
        implements WordPagerFragment.WordPagerListener {

    /**
     * Tabs counted as main pages: showWordPagerFragment returns to the main page only when the
     * current tab is not one of these. In PhoneFragmentFactory they are home, favorites, recents
     * and the word of the day archive.
     */
    public static List<Integer> mainTabIndexes = Arrays.asList(0, 1, 2, 3);

    /**
     * Created from adManager in onActivityCreated and destroyed in onDetach; onPause and onResume
     * forward to it, and a closing word pager resets its title bar ad. Each use checks for null
     * because it only exists between those two callbacks.
     */
    public AdController adController;

    /**
     * Set by setSearchView during initToolbarSearch and nulled in onDestroyView, which is why most
     * methods check it for null first.
     */
    public MWSearchView searchView;

    /**
     * Query text restored from saved state in onCreate; restoreSearchQuery puts it back into the
     * search view, so text typed before recreation reappears.
     */
    public String pendingSearchQuery;

    /**
     * Mode the action bar currently shows. updateThesaurusMode compares it with isThesaurusVisible
     * so it only changes the title and logs a stats event on a real switch.
     */
    public boolean appliedThesaurusMode = false;

    /**
     * Requested thesaurus mode, set through updateThesaurusMode and cleared by onFragmentChanged
     * whenever a fragment other than the pager appears. searchThesaurus is separate: it chooses
     * the source lookUpWord queries and comes from SearchThesaurusEvent or a search deep link.
     */
    public boolean thesaurusMode = false;
    public boolean searchThesaurus = false;

    /**
     * Created in onActivityCreated over the child fragment manager. navigateToTab, openMainPage,
     * onBackPressed and others use it without a null check, so they need that callback to have
     * run.
     */
    public NavController navController;

    /**
     * Slide-in-from-right transition used by navigateToTab; allowing state loss lets the tab
     * switch commit even after instance state has been saved.
     */
    public static NavTransitionBuilder buildSlideRightTransition() {
        return NavTransitionBuilder.builder()
                .allowStateLoss(true)
                .animations(R.anim.slidein_from_right, R.anim.slideout_to_left)
                .build();
    }

    /**
     * Collaborators read but never assigned in this class: adManager is needed in
     * onActivityCreated, searchSuggestionsDao by every lookup and recentsDao by dispatchViewWord.
     */
    public AdManager adManager;
    public SearchSuggestionsDao searchSuggestionsDao;
    public RecentsDao recentsDao;
    public AuthManager authManager;
    public SyncManager syncManager;

    /**
     * Holds subscriptions that are cancelled when the view is destroyed.
     */
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * billingListener must be set before onCreate, which hands it to the billing client; onCreate
     * replaces fetchSubscriptionUseCase with one built on that client; playAssetDeliveryUseCase is
     * only passed to the feedback email.
     */
    public PlayAssetDeliveryUseCase playAssetDeliveryUseCase;
    public BillingListener billingListener;
    public FetchSubscriptionUseCase fetchSubscriptionUseCase;

    /**
     * Receives search mode and thesaurus mode events.
     */
    public final SearchModeListener searchModeListener = new SearchModeListener();

    /**
     * Result handler for lookUpWord. A record with an id other than -1 is opened. A record with id
     * -1 is not a real entry, so focus returns to the search field and the user can correct the
     * query. A null record is ignored.
     */
    private void onSearchResult(WordRecord word) {
        if (word != null && word.getId() != -1) {
            Logger2.debug("Word found: %s", word);
            viewWord(word);
        } else if (word != null && searchView != null) {
            Logger2.debug("Word not found: %s", word);
            searchView.requestFocus();
        }
    }

    /**
     * Error path for lookUpWord: the failure is only logged, so the screen stays as it was.
     */
    public static void onSearchError(Throwable error) {
        Logger2.error(error, "Error searching word");
    }

    /**
     * Called by the search view when a query is submitted. The view collapses even for empty text,
     * but only a non-empty query is passed to openWord, with dryRun false.
     */
    private void onSearchSubmitted(String query) {
        Logger2.debug("Submit entered query: %s", query);
        if (searchView != null) {
            searchView.collapse(true);
        }

        if (!TextUtils.isEmpty(query)) {
            openWord(query, false);
        }
    }

    /**
     * Posted from setSearchView; does nothing when there was no saved query or the view is already
     * gone.
     */
    private void restoreSearchQuery() {
        if (searchView != null && pendingSearchQuery != null) {
            searchView.setQuery(pendingSearchQuery);
        }
    }

    /**
     * Shared click handler for the OK button in showAlertDialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Callback for tryToOpenWordDefinition2. For a real record (id not -1) it tags the source as
     * thesaurus or dictionary from the first flag, then passes the two following values to
     * dispatchViewWord as sense position and source term. Otherwise, including a null record, it
     * disables dictionary search and shows a not-found toast.
     */
    private void onWordLookupResult(
            boolean bm, int rl,
            String cpl,
            JalbeNorDictionary dictionary,

            WordRecord records
    ) {

        if (records != null && records.getId() != -1) {
            Logger2.debug("Word found: %s", records);
            records.setSource(bm ? WordRecord.WordSource.THESAURUS : WordRecord.WordSource.DICTIONARY);
            dispatchViewWord(records, rl, cpl);
        } else {
            Logger2.debug("Word was now found: %s", records);
            dictionary.setSearchEnabled(false);
            ToastUtils.show(getContext(), R.string.word_not_found);
        }

    }

    /**
     * Maps the path segments of a dictionary or thesaurus deep link onto opening a word. One
     * segment opens the word, two add a sense position, three also add a source term; for example
     * ["run", "2", "sprint"] opens run at sense 2 with source term sprint. A non-numeric position
     * stays -1, the same value viewWord uses for no sense. Zero segments or more than three do
     * nothing.
     */
    public final void openFromPathSegments(List<String> segments, boolean fromThes) {
        if (segments.size() == 1) {
            openWordInMode(segments.get(0),
                    true, fromThes);
        } else if (segments.size() == 2) {
            int s = -1;
            try {
                s = Integer.parseInt(segments.get(1));
            } catch (NumberFormatException e) {
                // nothing
            }
            tryToOpenWordDefinition2(segments.get(0),
                    true, s,
                    null, fromThes);
        } else if (segments.size() == 3) {
            int sensePosition = -1;
            try {
                sensePosition = Integer.parseInt(segments.get(1));
            } catch (NumberFormatException e) {
                // nothing
            }
            String sourceTerm = segments.get(2);

            tryToOpenWordDefinition2(segments.get(0),
                    true, sensePosition, sourceTerm, fromThes);
        }
    }

    /**
     * Shows a Word of the Day archive fragment for the specified date.
     *
     * @param date a date to see the archive for
     */
    public void openWotdForDate(LocalDate date) {
        // Skips the push when the visible page already shows this date; otherwise a new page goes
        // through showFragment.
        WotdPageFragment fragment = getWotdArchiveFragment();
        if (fragment == null || !fragment.isShowing(date)) {
            showFragment(WotdPageFragment.newInstance(date));
        }
    }

    /**
     * Called by the word pager when its current word changes. A null word means the pager has
     * nothing to show, so the home tab is restored and the search box is emptied.
     */
    @Override
    public void onCurrentWordChanged(WordRecord record) {
        Logger2.debug("onCurrentWordUpdate(%s)", record);
        if (record == null) {
            showMainPage();
            clearSearch();
        }
    }

    /**
     * Open Word Of The Day fragment if neccessary.
     */
    public void openWotdPage() {
        // Tab 3 is the archive in PhoneFragmentFactory; nothing happens when WotdFragment says the
        // page should not be shown.
        if (WotdFragment.shouldShowWotd(getActivity())) {
            navigateToTab(3);
        }
    }

    /**
     * Looks up the word and opens it on success or focuses the search view if it is not found.
     *
     * @param token a word to search for
     */
    public void lookUpWord(String token) {
        // searchThesaurus chooses the source, so the lookup follows the last SearchThesaurusEvent
        // or search link. The subscription is held in subscriptions, so it is cancelled if the
        // view is destroyed before the result arrives.
        subscriptions.add(
                searchSuggestionsDao
                        .findWord(token, searchThesaurus)
                        .subscribe(e -> this.onSearchResult(e),
                                e -> onSearchError(e))
        );
    }

    /**
     * Pushes onto the current tab when only its root fragment is showing, and replaces the top
     * fragment otherwise. Does nothing, apart from a warning, before onActivityCreated has created
     * navController.
     */
    public void showFragment(@NonNull Fragment fragment) {
        if (navController == null) {
            Logger2.warn("NavController is not initialized");
            return;
        }

        if (navController.isRootFragment()) {
            navController.pushFragment(fragment);
        } else {
            navController.replaceFragment(fragment);
        }
    }


    /**
     * getActivity is null once the fragment is detached, so the menu is only invalidated while it
     * is attached.
     */
    public final void invalidateOptionsMenuSafely() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Handles a new search intent, including voice search results.
     */
    @Override
    public void onNewSearchIntent(Intent intent) {
        // Without a search view there is nowhere to show a query, so the intent is dropped.
        if (searchView == null) {
            return;
        }

        DictionaryActivity activity = getDictionaryActivity();
        JalbeNorDictionary dictionary = activity.getDictionary();
        dictionary.setSearchEnabled(false);

        Logger2.debug("New search: " + intent.getStringExtra(SearchManager.QUERY));

        // Voice input carries its candidates in the speech results extra; VoiceResultsTask turns
        // them into text and confidence pairs and hands them to onPostExecute.
        if (intent.hasExtra("android.speech.extra.RESULTS")) {
            new VoiceResultsTask(getContext().getContentResolver()) {
                @Override
                public void onPostExecute(@NonNull List<Pair<String, Float>> results) {
                    Log.d("LayoutController", "Filtered voice search results: " + results);

                    MWStatsManager.get(getActivity())
                            .event("Voice - Search - Results",
                                    Collections.singletonMap("results", String.valueOf(results.size())));

                    // An empty list still records the stats event but opens nothing.
                    if (results.size() > 0) {
                        // refine the response
                        if (results.size() == 1 || results.get(0).second >= 0.98) {
                            // A single candidate, or a first candidate scored at least 0.98, is
                            // looked up directly; for example [("cat", 0.99), ("cap", 0.5)] looks
                            // up cat.
                            lookUpWord(results.get(0).first); // just search the word
                        } else { // if you have more than 1 results and nothing with certainity >= .98 present results
                            // Otherwise the text of every candidate is offered in result order;
                            // for example [("cat", 0.7), ("cap", 0.6)] offers both in the
                            // did-you-mean dialog.
                            String[] suggestions = new String[results.size()];
                            for (int i = 0; i < results.size(); i++) {
                                suggestions[i] = results.get(i).first;
                            }

                            // Added by tag through the fragment manager rather than navController,
                            // so the dialog sits outside the tab stacks.
                            getFragmentManager()
                                    .beginTransaction()
                                    .add(DidYouMeanDialog.newInstance(suggestions), "did_you_mean_dialog")
                                    .commit();

                        }
                    }
                }
            }.execute(intent);
        } else {
            // A typed search intent only expands the search box; its query extra is only logged.
            searchView.expand(true);
        }
    }

    /**
     * Menu path: not silent, so the user sees a progress dialog and a result dialog.
     */
    public void restorePurchases() {
        restoreSubscription(false);
    }

    @Override
    public void onDeepLinkIntent(@NonNull Intent intent) {
        // Links with no data or no scheme are ignored.
        final Uri data = intent.getData();
        if ((data == null) || (data.getScheme() == null)) {
            return;
        }

        final DictionaryActivity activity = getDictionaryActivity();
        JalbeNorDictionary dictionary = activity.getDictionary();

        if ("search".equalsIgnoreCase(data.getScheme())) {
            // Open the word from the search intent
            dictionary.setSearchEnabled(false);
            // parseId reads the URI's last path segment as the word id.
            long id = ContentUris.parseId(data);
            // A non-negative id names a stored word. A full record in extra_word is used as it is;
            // otherwise a record is built from the id and the text in intent_extra_data_key.
            if (id >= 0) {

                // Take the word from the "extra_word" extra or build it from the "intent_extra_data_key" extra
                if (intent.hasExtra("extra_word")) {
                    WordRecord wordRecord = intent.getParcelableExtra("extra_word");
                    viewWord(wordRecord);
                } else {
                    WordRecord wordRecord =
                            new WordRecord(id, intent.getStringExtra("intent_extra_data_key"));
                    viewWord(wordRecord);
                }
            } else {
                // Negative ids other than -1 fall back to opening by text with dryRun true; an id
                // of -1 opens nothing.
                if (id != -1) {
                    openWord(
                            intent.getStringExtra("intent_extra_data_key"),
                            true);
                }
            }
        } else if ("mw-collegiate".equalsIgnoreCase(data.getScheme())) {
            // Check if host is not set
            if (TextUtils.isEmpty(data.getHost())) {
                // An mw-collegiate link needs a host to choose the action.
                return;
            }

            // Switch host for understand what will we do
            switch (data.getHost()) {
                // The dictionary and thesaurus hosts differ only in the fromThes flag passed on.
                case "dictionary":
                    openFromPathSegments(
                            data.getPathSegments(),
                            false
                    );
                    break;
                case "thesaurus":
                    openFromPathSegments(
                            data.getPathSegments(),
                            true
                    );
                    break;
                case "wotd":
                    // With no path, today's word opens. Three numeric segments are read as year,
                    // month and day and open that date. A bad number or an impossible date such as
                    // month 13 is caught and leaves the screen unchanged, and any other segment
                    // count is ignored.
                    if (data.getPathSegments().isEmpty()) {
                        openWotdToday();
                    } else {
                        List<String> segments = data.getPathSegments();
                        if (segments.size() == 3) {
                            try {
                                int y = Integer.parseInt(segments.get(0));
                                int m = Integer.parseInt(segments.get(1));
                                int d = Integer.parseInt(segments.get(2));
                                LocalDate date = LocalDate.of(y, Month.of(m), d);
                                openWotdForDate(date);
                            } catch (NumberFormatException | DateTimeException nfe) {
                            }
                        }
                    }

                    break;
                case "search":
                    // Needs exactly two segments. A first segment of thesaurus sets
                    // searchThesaurus to true and anything else sets it to false, so the choice
                    // carries over to later lookups. The second segment is shown in the search
                    // view and looked up; for example /thesaurus/happy looks up happy in the
                    // thesaurus.
                    if (data.getPathSegments().isEmpty()) {
                        return;
                    }

                    List<String> segments = data.getPathSegments();
                    if (segments.size() == 2) {
                        searchThesaurus = segments.get(0).equals("thesaurus");
                        searchView.setQuery(segments.get(1));
                        lookUpWord(segments.get(1));
                    }

                    break;
            }
        } else {
            // Check if this a web link
            if (("http".equalsIgnoreCase(data.getScheme())
                    || "https".equalsIgnoreCase(data.getScheme())) || (data.getHost() != null && data.getHost()
                    .endsWith("merriam-webster.com"))) {
                // Any http or https link, or any other scheme whose host ends with the domain in
                // the check above, is treated as a word link whose word is the last path segment.
                String rl = data.getLastPathSegment();



                // Check if word is not empty
                if (!TextUtils.isEmpty(rl)) {
                    // Strip the ".html" extension
                    if (rl.length() > 5 && rl.endsWith(".html")) {
                        // Drops a trailing .html only when something comes before it: word.html
                        // becomes word, while a bare .html (length 5) is kept.
                        rl = rl.substring(0, rl.length() - 5);
                    }

                    // Is this a content link? - Then we'll search for word
                    if ("content".equalsIgnoreCase(data.getScheme())) {
                        // A content link gets here only when its host passes the domain check. It
                        // opens the word with dictionary search disabled and no stats event.
                        dictionary.setSearchEnabled(false);
                    } else {
                        // It's a web URL and we send analytics event and then search for word
                        dictionary.setSearchEnabled(true);
                        // Web links mark the dictionary as deep-linked and log the full URL and
                        // the word before opening.
                        dictionary.setDeepLinked(true);

                        Map<String, String> values = new HashMap<>();
                        values.put("url", data.toString());
                        values.put("word", rl);
                        MWStatsManager.get(dictionary).event("Deep linking", values);
                    }

                    // Both kinds of link open the word with dryRun true.
                    openWord(
                            rl, true);
                }
            }
        }
    }

    /**
     * Fetches the subscription on the io scheduler and handles the result on the main thread. A
     * SubscriptionEvent is posted when the subscriber starts, before any result. When silent, as
     * from onCreate, nothing is shown and errors are only recorded. Otherwise a progress dialog
     * covers the request and a titled dialog reports the outcome.
     */
    public void restoreSubscription(boolean silent) {
        // Created in both modes, but only shown and dismissed when not silent.
        final ProgressDialog progress = new ProgressDialog(getDictionaryActivity());
        if (!silent) {
            progress.setMessage(getString(R.string.restore_purchases_loading_dialog));
            progress.show();
        }
        subscriptions.add(
                fetchSubscriptionUseCase.fetchSubscription()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SubscriberCallback<MWSubscription>() {


                            @Override
                            public void onStart() {
                                EventBus.post(new SubscriptionEvent());
                            }

                            @Override
                            public void onSuccess(MWSubscription result) {
                                if (!silent) {
                                    progress.dismiss();
                                    showAlertDialog(
                                            getString(R.string.restore_purchase_success_title),
                                            getString(R.string.restore_purchase_success));
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Every failure is recorded in Crashlytics and in the log, silent
                                // or not.
                                FirebaseCrashlytics.getInstance().recordException(error);
                                Logger2.exception(error);
                                if (!silent) {
                                    progress.dismiss();
                                    if (error instanceof MWBillingQueryException) {
                                        MWBillingQueryException mwError = (MWBillingQueryException) error;
                                        String errorCode = String.valueOf(mwError.getCode());
                                        // Code 101 gets the no-subscription title with an empty
                                        // message. Any other billing code is formatted into the
                                        // error text; for example code 7 puts "7" into the
                                        // message. A non-billing error formats an empty code.
                                        if (mwError.getCode() == 101) {
                                            showAlertDialog(
                                                    getString(R.string.restore_purchase_no_subscription_title),
                                                    "");
                                        } else {
                                            showAlertDialog(
                                                    getString(R.string.restore_purchase_error_title),
                                                    String.format(getString(R.string.restore_purchase_error), errorCode));
                                        }
                                    } else {
                                        showAlertDialog(
                                                getString(R.string.restore_purchase_error_title),
                                                String.format(getString(R.string.restore_purchase_error), ""));
                                    }
                                }
                            }
                        }));
    }

    @Override
    public boolean isWordPagerShown() {
        // The pager counts as shown only while it is navController's current fragment, not when it
        // is merely lower in a stack.
        return getWordPagerFragment() != null;
    }

    /**
     * Connects the submit and expand callbacks to this controller; a null argument is ignored and
     * the previous view stays.
     */
    public void setSearchView(MWSearchView searchView) {
        if (searchView == null) {
            return;
        }

        this.searchView = searchView;
        this.searchView.setOnSearchFinishedListener(this::onSearchSubmitted);

        this.searchView.setOnSearchExpandListener(this::onSearchExpandChanged);

        // Posted so the saved query is applied later on the UI thread, once the view has been
        // added.
        this.searchView.post(this::restoreSearchQuery);
    }

    @Override
    public boolean onMenuItemSelected(int id, boolean overrideReturn) {

        Logger2.debug("onOptionsItemSelected id: %s", id);
        boolean canMoveOn = true;
        Intent groot = null;
        switch (id) {
            case R.id.menu_logo:
                openMainPage();
                break;
            case R.id.menu_games:
                openGames();
                break;
            case R.id.menu_wotd:
                openWotdPage();
                break;
            case R.id.menu_favorites:
                logViewEvent(MWStatsManager.Event.ViewFavorites);
                navigateToTab(1);
                break;
            case R.id.menu_restore_purchases:
                restorePurchases();
                break;
            case R.id.menu_recents:
                logViewEvent(MWStatsManager.Event.ViewRecent);
                navigateToTab(2);
                break;
            case R.id.menu_about_mw:
                logViewEvent(MWStatsManager.Event.ViewAbout);
                navigateToTab(4);
                break;
            case R.id.menu_your_account:
            case R.id.menu_account:
                navigateToTab(8);
                break;
            case R.id.menu_copyrights:
                logViewEvent(MWStatsManager.Event.ViewCopyright);
                navigateToTab(5);
                break;
            case R.id.menu_feedback:
                ShareUtils.sendFeedbackEmail(getActivity(), getString(R.string.feedback_email),
                        billingListener.getFeedbackInfo(), getString(R.string.feedback_subject),
                        "",
                        playAssetDeliveryUseCase);
                break;
            case R.id.menu_rate:
                ShareUtils.rateApp(getActivity());
                break;
            case R.id.menu_recommended:
                logViewEvent(MWStatsManager.Event.ViewRecommendedApps);
                // The recommended apps item is the only one that produces an intent; it is started
                // below.
                groot = ShareUtils.getRecommendedAppsIntent(getActivity());
                break;
            case R.id.menu_share_app:
                ShareUtils.shareApp(getActivity());
                break;
            case R.id.menu_upgrade:
                openUpgrade();
                break;

            case R.id.menu_dictionary:
                navigateToTab(7);
                break;
            default:
                canMoveOn = false;
                ViewUtils.showToast(getActivity(), getString(R.string.error_not_implemented));
                break;
        }

        // setIntentHandled gets true only when an activity was started here, so every other item
        // reports false.
        boolean shouldMoveOn = groot != null;

        if (shouldMoveOn) {
            startActivity(groot);
        }
        if (getActivity() instanceof DictionaryActivity) {
            getDictionaryActivity().setIntentHandled(shouldMoveOn);
        }
        return canMoveOn;
    }

    /**
     * Runs at the end of onActivityCreated because it finishes by applying onFragmentChanged to
     * navController's current fragment. It reuses a search view the activity already has, or
     * inflates the toolbar search layout into the toolbar.
     */
    public final void initToolbarSearch() {

        Toolbar toolbar = getDictionaryActivity().getToolbar();


        setupToolbar(toolbar);

        searchView = (MWSearchView) ViewUtils.findViewById(getActivity(), R.id.searchView);

        if (searchView == null) {
            View child = View.inflate(getActivity(), R.layout.toolbar_search_view, toolbar);
            searchView = (MWSearchView) child.findViewById(R.id.searchView);
        }
        setSearchView(searchView);

        onFragmentChanged(navController.getCurrentFragment());
    }

    // Search handling

    @Override
    public boolean onSearchRequested2() {
        // Returns true only when a search view exists to take the request.
        Logger2.debug("onSearchRequested()");
        boolean rl = false;
        if (searchView != null) {
            searchView.onSearchRequested();
            rl = true;
        }
        return rl;
    }

    /**
     * Hook called by initToolbarSearch before the search view is found; the body here is empty.
     */
    public void setupToolbar(Toolbar toolbar) {

    }

    @Override
    public void openMainPageDrawer2(boolean turnOff) {

        // Logs the flag, then resets to the home tab through showMainPage.
        Logger2.debug("openMainPageDrawer(%b)", turnOff);
        showMainPage();


    }


    /**
     * Tab 8 is AccountFragment, reached with the slide-right transition of navigateToTab.
     */
    public void openAccountPage() {
        navigateToTab(8);
    }

    /**
     * Tab 9 is EditInformationFragment; back from it returns to the account tab through
     * onBackPressed.
     */
    public void openEditInformationPage() {
        navigateToTab(9);
    }

    /**
     * Dictionary entry point: the same as tryToOpenWordDefinition2 with fromThes false, so a found
     * record is tagged as a dictionary source.
     */
    @Override
    public void openWordDefinition(String token, boolean dryRun, int sensePosition, String sourceTerm) {
        tryToOpenWordDefinition2(
                token,
                dryRun,
                sensePosition,
                sourceTerm,
                false
        );
    }

    /**
     * Clears the stack and selects the home tab, then runs pending transactions so the change is
     * in place on return. Skipped before navController exists or once the fragment is detached.
     */
    public void showMainPage() {
        if (navController != null && isAdded()) {
            navController.clearStack(buildDefaultTransition());
            navController.selectTab(0);
            navController.executePendingTransactions();
        }
    }


    /**
     * Looks a word up by its text and opens it through onWordLookupResult. Empty text or a
     * detached fragment ends the call early. Unless dryRun is true, a shown dictionary search is
     * disabled first.
     */
    @Override
    public void tryToOpenWordDefinition2(String lvp, boolean dryRun, int sensePosition, String sourceTerm, boolean fromThes) {

        Logger2.debug("tryToOpenWordDefinition(%s)", lvp);
        if (TextUtils.isEmpty(lvp) || getActivity() == null) {
            return;
        }


        DictionaryActivity activity = getDictionaryActivity();
        JalbeNorDictionary dictionary = activity.getDictionary();

        if (!dryRun && dictionary.isSearchShown()) {
            dictionary.setSearchEnabled(false);
        }

        // Removes Unicode format characters (category Cf, such as soft hyphens or zero-width
        // spaces) so that link text matches stored words; for example a soft hyphen inside a word
        // is dropped.
        String stripped = lvp.replaceAll("[\\p{Cf}]", "");
        searchView.setQuery(stripped);
        // The query always uses the dictionary source (false); fromThes only decides the source
        // tag on the found record.
        subscriptions.add(
                searchSuggestionsDao
                        .findWord(stripped, false)
                        .subscribe(records -> onWordLookupResult(
                                fromThes,
                                sensePosition,
                                sourceTerm,
                                dictionary,
                                records)
                        ));
    }


    /**
     * Uses requireContext, so the fragment must be attached; the dialog has a single OK button
     * that dismisses it.
     */
    public void showAlertDialog(String title, String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(message)
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    dismissDialog(dialog, id);
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Delegates to navController, so it needs onActivityCreated to have run.
     */
    public void showDialogFragment(DialogFragment dialogFragment) {
        navController.showDialogFragment(dialogFragment);
    }

    public void openGames() {
        navigateToTab(6);
    }

    /**
     * When the current tab is not a main page, for example account tab 8, the home tab is restored
     * first so the pager stacks over home.
     */
    public void showWordPagerFragment(WordPagerFragment historyFragment) {
        Logger2.debug("showWordPagerFragment()");
        if (!mainTabIndexes.contains(navController.getCurrentTab())) {
            showMainPage();
        }

        if (navController != null) {
            showFragment(historyFragment);
        }
    }

    /**
     * Switches only when the tab differs, but runs pending transactions in both branches so the
     * target tab is in place on return. For example, choosing favorites while already on tab 1
     * only flushes pending transactions.
     */
    public final void navigateToTab(int tab) {
        if (navController.getCurrentTab() != tab) {
            navController.switchTab(tab, buildSlideRightTransition());
            navController.executePendingTransactions();
        } else {
            navController.executePendingTransactions();
        }
    }

    public void logViewEvent(MWStatsManager.Event event) {
        MWStatsManager.event(getActivity(), event);
    }

    /**
     * Collapses the search box only while the suggestions list is visible.
     */
    public void collapseSearchIfNeeded() {
        if (isSearchSuggestionsVisible()) {
            searchView.collapse(true);
        }
    }


    /**
     * Reapplies the stored thesaurusMode; isThesaurusVisible also depends on whether the pager is
     * current, so the result changes as pagers open and close.
     */
    public final void refreshThesaurusMode() {
        updateThesaurusMode(thesaurusMode);
    }


    /**
     * Updates the ActionBar title and menu mode to Dictionary or Thesaurus.
     *
     * @param thesaurus - true or false if it is currently thesauraus or not.
     */
    public void updateThesaurusMode(boolean thesaurus) {
        Logger2.debug("updateThesaurusMode(%b)", thesaurus);
        // Before resume the request is dropped without storing the mode; onResume later refreshes
        // with the mode stored before.
        if (!isResumed()) {
            Logger2.warn("Activity has not restored it state so lets don't update ActionBar");
            return;
        }
        thesaurusMode = thesaurus;
        // Nothing changes when the action bar already matches. For example, thesaurus requested
        // while no pager is current gives isThesaurusVisible false, equal to an applied false, so
        // no title change or event follows.
        if (appliedThesaurusMode == isThesaurusVisible()) {
            return;
        }

        // Sync parametera
        appliedThesaurusMode = isThesaurusVisible();

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(!appliedThesaurusMode
                    ? R.string.dictionary_title
                    : R.string.thesaurus_title);

            // Menu mode 2 is set for both titles.
            getDictionaryActivity().setMenuMode(2);

        }

        // One stats event per real switch, named after the new mode.
        final com.stanfy.enroscar.stats.StatsManager tracker = MWStatsManager.get(getContext());
        if (tracker != null) {
            tracker.event(appliedThesaurusMode ? "View Thesaurus" : "View Dictionary");
        }
    }


    /**
     * Used by back from the edit information tab: clears the stack, slides back to account tab 8
     * from the left and runs pending transactions at once.
     */
    public void openAccountAnimated() {
        NavTransitionBuilder builder = NavTransitionBuilder.builder()
                .animations(R.anim.slidein_from_left, R.anim.slide_to_right)
                .build();

        navController.clearStack(buildDefaultTransition());
        navController.switchTab(8, builder);
        navController.executePendingTransactions();
    }

    /**
     * Plain transition with state loss allowed, used when stacks are cleared and as the base for
     * showMainPage.
     */
    public static NavTransitionBuilder buildDefaultTransition() {
        return NavTransitionBuilder.builder()
                .allowStateLoss(true)
                .build();
    }

    /**
     * Like openAccountAnimated but lands on home tab 0; used by the logo item and by back from any
     * secondary tab.
     */
    public void openMainPage() {
        NavTransitionBuilder builder = NavTransitionBuilder.builder()
                .animations(R.anim.slidein_from_left, R.anim.slide_to_right)
                .build();

        navController.clearStack(buildDefaultTransition());
        navController.switchTab(0, builder);
        navController.executePendingTransactions();
    }

    /**
     * Empties and collapses the search view when one exists.
     */
    public void clearSearch() {
        if (searchView != null) {
            searchView.setQuery("");
            searchView.collapse(true);
        }
    }

    /**
     * Null-safe current fragment for callers that may run before onActivityCreated.
     */
    public Fragment getCurrentFragment() {
        return navController != null ? navController.getCurrentFragment() : null;
    }

    //region -- Word pager management --

    public final int getCardsContainerId() {
        // Container id passed to NavController for the child fragments.
        return R.id.cards_container;
    }

    @Override
    public DictionaryActivity getDictionaryActivity() {
        // Casts the host activity; the result is null while the fragment is detached.
        return (DictionaryActivity) getActivity();
    }

    /**
     * Returns {@link WordPagerFragment} if it is being shown right now.
     *
     * @return word pager instance or null if not shown.
     */
    @Nullable
    public final WordPagerFragment getWordPagerFragment() {
        return navController != null && navController.getCurrentFragment() instanceof WordPagerFragment
                ? (WordPagerFragment) navController.getCurrentFragment()
                : null;
    }

    public final WotdPageFragment getWotdArchiveFragment() {
        // Same rule as getWordPagerFragment, applied to the word of the day page; openWotdForDate
        // uses it to avoid a duplicate page.
        return navController != null && navController.getCurrentFragment() instanceof WotdPageFragment
                ? (WotdPageFragment) navController.getCurrentFragment()
                : null;
    }

    /**
     * Shows provided word in Word Pager.
     *
     * @param record word to show.
     */
    public void viewWord(WordRecord record) {
        // -1 and null mean no particular sense and no source term.
        dispatchViewWord(record, -1, null);
    }

    /**
     * Collapses search, resets the dictionary's search state and prepares the activity's word view
     * before showing the word. If a pager is current, the word goes into it and is added to
     * recents. Otherwise a new pager built with the word is presented through
     * showWordPagerFragment, and no recents insert is made here.
     */
    public final void dispatchViewWord(@NonNull WordRecord wordRecord,
                                       int sensePosition,
                                       String sourceTerm
    ) {
        if (searchView != null) {
            searchView.collapse(true);
        }

        Logger2.debug("dispatchViewWord(%s)", wordRecord);
        getDictionaryActivity().getDictionary().resetSearchState();
        getDictionaryActivity().prepareWordView();

        // Push word to the pager
        WordPagerFragment historyFragment = getWordPagerFragment();
        if (historyFragment != null) {
            historyFragment.showWord(wordRecord.getWordId(), sensePosition, sourceTerm);
            // The insert only triggers a debug log on completion; this subscription is not added
            // to subscriptions.
            recentsDao.insert(wordRecord).subscribe(
                    DictionaryPhoneController::logRecentInsert
            );
        } else {
            Logger2.debug("History was hidden - presenting");
            // Show new history if it was not presented yet
            WordPagerFragment fragment =
                    WordPagerFragment.newInstance(wordRecord, sensePosition, sourceTerm);
            showWordPagerFragment(fragment);
        }
    }

    /**
     * Completion callback for the recents insert.
     */
    public static void logRecentInsert() {
        Logger2.debug("recentsDao.insert");
    }

    //region -- Search suggestions management --

    /**
     * Returns {@code true} if Thesaurus should be shown.
     *
     * @return {@code true} if Thesaurus should be shown.
     */
    public final boolean isThesaurusVisible() {
        // Both conditions are required: thesaurus mode set while favorites is current still gives
        // false.
        return isWordPagerShown() && thesaurusMode;
    }

    /**
     * Returns {@code true} if a list of suggestions is shown.
     *
     * @return {@code true} if a list of suggestions is shown.
     */
    public final boolean isSearchSuggestionsVisible() {
        // Searches the fragment manager that holds this controller, not the child manager, for the
        // fragment tagged suggestion. With no manager the fragment is not attached, so the answer
        // is false.
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return false;
        }

        Fragment fragment = (SearchSuggestionsFragment) manager.findFragmentByTag("suggestion");
        return fragment != null && fragment.isVisible();
    }

    /**
     * Checks in order. When online and the AppUtils build check is true, the base handler takes
     * the event. Otherwise a fragment above a tab's root is popped, the edit information tab 9
     * returns to account, and any other non-home tab returns to home. Only at the home root does
     * the base handler receive the event.
     */
    @Override
    public boolean onBackPressed() {

        boolean shouldHide = NetworkMonitor.isOnline()
                && AppUtils.isAmazonBuild();
        if (shouldHide) {
            return super.onBackPressed();
        }

        if (!navController.isRootFragment()) {
            navController.popFragment();
            return true;
        }

        if (navController.getCurrentTab() == 9) {
            openAccountAnimated();
            return true;
        }

        if (navController.getCurrentTab() != 0) {
            openMainPage();
            return true;
        }


        super.onBackPressed();
        return super.onBackPressed();

    }

//endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Child callbacks are registered with recursive false, so only direct children of this
        // controller trigger them.
        super.onActivityCreated(savedInstanceState);
        getChildFragmentManager()
                .registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    // Start and view creation both run onFragmentChanged, so the toolbar follows
                    // whichever child becomes visible.
                    @Override
                    public void onFragmentStarted(FragmentManager fm, Fragment f) {
                        onFragmentChanged(f);
                    }

                    @Override
                    public void onFragmentResumed(FragmentManager fm, Fragment f) {
                        // Pager resume and pause update the user hint, the search field, the ad
                        // and thesaurus mode.
                        if (f instanceof WordPagerFragment) {
                            onWordPagerOpened(f);
                        }
                    }

                    @Override
                    public void onFragmentPaused(FragmentManager fm, Fragment f) {
                        if (f instanceof WordPagerFragment) {
                            onWordPagerClosed2(f);
                        }
                    }

                    @Override
                    public void onFragmentViewCreated(
                            FragmentManager fm, Fragment f,

                            View v, Bundle savedInstanceState) {
                        onFragmentChanged(f);
                    }
                }, false);

        // Default transition with four animations and state loss allowed, used by navController
        // when a call gives no transition of its own.
        NavTransitionBuilder defaultTransition = NavTransitionBuilder.builder()
                .allowStateLoss(true)
                .customAnimations(
                        R.anim.slide_from_right,
                        R.anim.slideout_to_left,
                        R.anim.slidein_from_left,
                        R.anim.slide_to_right)
                .build();

        // Saved state is passed so the tab stacks come back after recreation. The factory serves
        // 10 tabs, indexes 0 to 9, and home is the first tab.
        navController =
                NavController.newBuilder(savedInstanceState, getChildFragmentManager(), getCardsContainerId())
                        .fragmentFactory(new PhoneFragmentFactory(), 10)
                        .defaultTransition(defaultTransition)
                        .initialTab(0)
                        .create();
        // adManager must already be assigned at this point.
        adController = adManager.createController(getActivity());
        // Must come after navController is created, because initToolbarSearch reads its current
        // fragment.
        initToolbarSearch();
    }

    /**
     * Builds the root fragment of a tab from its index, and any index outside 0 to 9 throws. Only
     * HomeFragment is cached and reused; every other index gets a new instance on each call, and
     * the games tab comes from the app component's games provider.
     */
    public class PhoneFragmentFactory implements NavController.FragmentFactory {
        public HomeFragment homeFragment;

        @Override
        public Fragment createFragment(int index) {
            if (index == 0) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                return homeFragment;
            } else if (index == 7) {
                return new WordPagerFragment();
            } else if (index == 1) {
                return FavoritesFragment.newInstance();
            } else if (index == 2) {
                return RecentsFragment.newInstance();
            } else if (index == 3) {
                return new WotdArchiveFragment();
            } else if (index == 5) {
                return new CopyrightFragment();
            } else if (index == 4) {
                return new AboutMWFragment();
            } else if (index == 6) {
                return getAppComponent().getGamesProvider().gamesMenuFragment();
            } else if (index == 8) {
                return new AccountFragment();
            } else if (index == 9) {
                return new EditInformationFragment();
            } else {
                throw
                        new IllegalStateException("Need to send an index that we know");
            }
        }
    }

    // Lifecycle methods
    @Override
    public void onAttach(Context context) {
        // Registered for the whole attachment; onDetach unregisters it.
        super.onAttach(context);
        EventBus.register(this);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Each attached child is reported to the host activity.
        getDictionaryActivity().notifyFragmentAttached(childFragment);
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the query saved by onSaveInstanceState under the same key; setSearchView later
            // posts it back into the view.
            pendingSearchQuery = savedInstanceState.getString("extra_search_state", null);

        }

        // Registers this controller as a listener on the shared dictionary instance.
        JalbeNorDictionary.getInstance(getContext()).addListener(this);
        setHasOptionsMenu(true);
        // billingListener must already be set. Each creation builds the billing client and a new
        // FetchSubscriptionUseCase on it, then runs a silent restore with no dialogs.
        billing = MWBillingExtensionsKt.getBillingClientInstance(getDictionaryActivity(), null, billingListener);
        fetchSubscriptionUseCase = new FetchSubscriptionUseCase(billing);
        restoreSubscription(true);
    }

    /**
     * Billing client created in onCreate and wrapped by fetchSubscriptionUseCase.
     */
    public MWBilling billing;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When the AppUtils build check is true, the recommended apps entry is removed from the
        // menu.
        inflater.inflate(R.menu.activity_dictionary, menu);
        if (AppUtils.isAmazonBuild()) {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getItemId() == R.id.menu_recommended) {
                    menu.removeItem(R.id.menu_recommended); // Remove the recommended apps item
                }
            }
        }

    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater,

                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.main_page_history_drawer, container, false);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // clear cancels pending lookups and restores but leaves the composite usable, so a
        // recreated view can add new subscriptions to it.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.clear();
        }


        // Reset state
        searchView = null;

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Matches the register call in onAttach; the ad controller is destroyed and dropped here.
        EventBus.unregister(this);

        if (adController != null) {
            adController.destroy();
            adController = null;
        }

        super.onDetach();
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();

        if (adController != null) {
            // Ads pause with the fragment and resume in onResume.
            adController.pause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (searchView != null) {
            // Clear focus
            searchView.clearFocus();
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // Thesaurus mode is refreshed here because updateThesaurusMode ignores calls made before
        // resume; the options menu is then rebuilt.
        if (adController != null) {
            adController.resume();
        }

        // Refresh thesaurus mode
        refreshThesaurusMode();

        invalidateOptionsMenuSafely();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty query is saved; navController writes its tab stacks into the same
        // bundle.
        if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {
            outState.putCharSequence("extra_search_state", searchView.getQuery().toString());
        }
        if (navController != null) {
            navController.onSaveInstanceState(outState);
        }
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();

        // Mode events are received only while started; a mode change made while stopped is not
        // seen, and onResume reapplies the stored mode.
        EventBus.register(searchModeListener);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();

        EventBus.unregister(searchModeListener);
    }

    /**
     * Receives search mode and thesaurus mode events.
     */
    public class SearchModeListener {
        @Subscribe
        public void updateSearchThesaurusMode(SearchThesaurusEvent event) {
            // searchThesaurus only affects later lookUpWord calls.
            Logger2.debug("%s updateSearchThesaurusMode=%b", getClass(), event.isThesaurus());
            searchThesaurus = event.isThesaurus();
        }

        @Subscribe
        public void updateThesaurusMode(ThesaurusModeEvent event) {
            Logger2.debug("%s updateThesaurusMode=%b", getClass(), event.isThesaurus());
            // Routed to the outer method, which ignores it before resume.
            DictionaryPhoneController.this.updateThesaurusMode(event.isThesaurus());
        }
    }

    /**
     * Any fragment other than the word pager clears both thesaurus flags, so returning to a pager
     * starts in dictionary mode until a new event arrives. Known fragments get a fixed toolbar
     * title. Home with search hides the search toolbar unless suggestions are open, and the pager
     * shows the search toolbar in the applied mode. Other fragments leave the toolbar as it is.
     */
    public void onFragmentChanged(Fragment fragment) {
        boolean isWordPagerFragment = fragment instanceof WordPagerFragment;
        if (!isWordPagerFragment) {
            appliedThesaurusMode = false;
            thesaurusMode = false;
        }

        if (fragment instanceof WotdPageFragment
                || fragment instanceof WotdArchiveFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_wotd));
        } else if (fragment instanceof RecentsFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_recent));
        } else if (fragment instanceof FavoritesFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_favorites));
        } else if (fragment instanceof HomeFragment && ((HomeFragment) fragment).hasSearch() && !isSearchSuggestionsVisible()) {
            getDictionaryActivity().hideSearchToolbar(searchView);
        } else if (isWordPagerFragment) {
            getDictionaryActivity().showSearchToolbar(searchView, appliedThesaurusMode);
        } else if (fragment instanceof GamesFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_games));
        } else if (fragment instanceof CopyrightFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_copyrights));
        } else if (fragment instanceof AboutMWFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_about));
        } else if (fragment instanceof AccountFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_account));
        } else if (fragment instanceof EditInformationFragment) {
            getDictionaryActivity().setToolbarTitle(searchView, getString(R.string.title_account));
        }
    }

    public void openUpgrade() {
        getDictionaryActivity().showUpgrade();
    }

    /**
     * Shows or hides the search toolbar only when the current fragment is a home fragment with
     * search; other fragments keep their titles.
     */
    public void onSearchExpandChanged(boolean expanded) {
        if (navController.getCurrentFragment() instanceof HomeFragment
                && ((HomeFragment) navController.getCurrentFragment()).hasSearch()) {
            if (expanded) {
                getDictionaryActivity().showSearchToolbar(searchView, appliedThesaurusMode);

            } else {
                getDictionaryActivity().hideSearchToolbar(searchView);

            }
        }
    }

    /**
     * Runs when the pager pauses: clears its user-visible hint, empties search, resets the title
     * bar ad slot and reapplies thesaurus mode.
     */
    public void onWordPagerClosed2(Fragment f) {
        Logger2.debug("onWordPagerClosed()");
        if (f != null) {
            f.setUserVisibleHint(false);
        }


        // Clear search field
        clearSearch();


        // Reset the title bar ad
        if (adController != null) {
            adController.resetAd(null, R.id.ad_dfp_titlebar);
        }

        // Refresh thesaurus mode
        refreshThesaurusMode();
    }

    /**
     * Counterpart run when the pager resumes; the refresh lets isThesaurusVisible become true if
     * thesaurusMode was already set.
     */
    public final void onWordPagerOpened(Fragment f) {

        Logger2.debug("onWordPagerOpened()");
        if (f != null) {
            f.setUserVisibleHint(true);
        }

        // Refresh thesaurus mode
        refreshThesaurusMode();
    }

    public void openWotdToday() {
        // Today's date in the device's default time zone.
        openWotdForDate(LocalDate.now());
    }

    public void openRecentsPage() {
        // Goes through the menu handler, so the recents view event is logged as it is for the menu
        // item.
        onMenuItemSelected(R.id.menu_recents, false);
    }
}
