/*
 * Shows one Word of the Day entry in a web view and links the page to the native title bar.
 * onActivityCreated picks where the entry comes from: an item already loaded, a given date, or the
 * current day. showWotd then loads the entry's HTML. Once the page finishes, WotdWebViewClient
 * asks the page for its button bar position, loads the favorite state and paints a gradient based
 * on the date. Scroll events feed titlebarVisibleSubject, which debounces them into title bar
 * animations. Links in the page are never followed by the web view; shouldOverrideUrlLoading turns
 * them into word lookups, audio playback, favorite, share, archive or Custom Tab actions. All Rx
 * work is held in subscriptions, which is rebuilt when the view is created and cancelled when it
 * is destroyed.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.data.SyncManager;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.data.db.dao.FavoritesDao;
import com.jalbenor.dictionary.data.db.dao.SearchSuggestionsDao;
import com.jalbenor.dictionary.model.WordRecord;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.util.CardGradients;
import com.jalbenor.dictionary.util.DateFormats;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.util.NetworkMonitor;
import com.jalbenor.dictionary.util.PronunciationPlayer;
import com.jalbenor.dictionary.util.ToastUtils;
import com.jalbenor.dictionary.widget.ObservableWebView;

import app.di.AnalyticsModule;

import rx.Observable;

import androidx.core.app.ShareCompat;

import app.dictionary.home.LayoutController;

import app.intents.IntentFactory;

import java.time.LocalDate;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;

import androidx.browser.customtabs.CustomTabsIntent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import timber.log.Timber;

import app.ui.BaseActivity;
import app.ui.DictionaryWebFragment;

public class WotdFragment extends DictionaryWebFragment {
    public static final String TAG = "WotdFragment";
    public static final String ARG_DATE = "com.jalbenor.dictionary.DATE";

    @BindView(R.id.titlebar_dictionary) View titlebar;

    public Unbinder unbinder;

    @Inject public AnalyticsModule.CrowdControlWrapper analytics;
    @Inject public SearchSuggestionsDao searchSuggestionsDao;
    @Inject public WotdUnit wotdUnit;
    @Inject public FavoritesDao favoritesDao;
    @Inject public SyncManager syncManager;
    @BindView(R.id.titlebar_fav) View favButton;

    public long lastWordId = -1;
    public WotdItem wotdItem;
    public boolean favorite;
    /**
     * Stays 0 until the page reports a position; onScrollChanged treats 0 as unmeasured and keeps
     * the bar hidden.
     */
    public float buttonBarPosition; // y coordinate of the nav button bar w/i webview
    /**
     * Set by showWotd and cleared by the first onPageFinished after it, so the post-load steps run
     * once per loaded item even if the web view reports more finished loads.
     */
    public boolean pageLoadPending;
    /**
     * Null means the current day's entry; the value comes only from the ARG_DATE argument.
     */
    public LocalDate date;
    /**
     * Not final because onViewCreated replaces it: in RxJava 1 a CompositeSubscription that has
     * been unsubscribed immediately unsubscribes anything added to it later.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public final PronunciationPlayer audioPlayer = new PronunciationPlayer(this);
    public final PublishSubject<Boolean> titlebarVisibleSubject = PublishSubject.create(); // whether the titlebar should be shown

    /**
     * Stores the date as a serializable argument so it survives re-creation of the fragment;
     * onCreate reads it back.
     */
    public static WotdFragment newInstance(LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);
        WotdFragment fragment = new WotdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null, after a toast, when the entry can't be loaded. Otherwise it shows a fragment
     * with no date argument, which therefore loads the current day's entry.
     */
    public static WotdFragment show(FragmentActivity activity) {
        if (!ensureWotdAvailable(activity)) {
            return null;
        }
        WotdFragment fragment = new WotdFragment();
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Fails only when the device is offline and no entry is cached; being online, or offline with
     * a cache, passes.
     */
    public static boolean ensureWotdAvailable(FragmentActivity activity) {
        if (NetworkMonitor.isOffline() && !WotdUnit.hasCachedWoTD(activity)) {
            ToastUtils.showMessage(activity, R.string.error_network);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.date = args != null ? (LocalDate) args.getSerializable(ARG_DATE) : null;
        // Injection has to happen here, before onActivityCreated uses wotdUnit and the click
        // handlers use the DAOs and syncManager.
        JalbeNorDictionary.getAppComponent(getContext()).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wotd, container, false);
        // Bound before dialog mode wraps the view, so the title bar and its buttons are found
        // either way.
        unbinder = ButterKnife.bind(this, view);
        if (getShowsDialog()) {
            return ToastUtils.wrapInDialog(getDialog(), view, 0, false);
        }
        return view;
    }

    public BaseActivity getHostActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MWStatsManager.get(getActivity()).event("Open - WOTD");

        getStateView().setLoadingState();
        Observable<WotdItem> wotdObservable;
        // A retained wotdItem comes first, so a re-created view shows the same entry without
        // fetching it again; next comes the date lookup, then the current entry.
        if (wotdItem != null) {
            wotdObservable = Observable.just(wotdItem);
        } else if (date != null) {
            wotdObservable = wotdUnit.getWOTDByDate(date);
        } else {
            wotdObservable = wotdUnit.getCurrentWOTD();
        }
        // onViewCreated runs earlier and has already built a fresh set, so this load is cancelled
        // with the view. A failure replaces the spinner with a message.
        subscriptions.add(wotdObservable.subscribe(this::showWotd, this::showLoadError));
    }

    public void showWotd(WotdItem wotdItem) {
        this.wotdItem = wotdItem;
        // Marks the coming load so that onPageFinished runs its one-time steps for this item.
        this.pageLoadPending = true;
        String styleOverride = AppUtils.isDarkMode(getContext())
            ? "<link rel=\"stylesheet\" href=\"css/darkmode-wotd.css\" type=\"text/css\" />"
            : "";
        // The page holds a placeholder comment. It is swapped for a dark-mode stylesheet link, or
        // removed when dark mode is off.
        String html = wotdItem.getDescription().replace("<!-- optional darkmode goes here -->", styleOverride);
        // The asset base URL lets relative paths such as css/darkmode-wotd.css resolve inside
        // android_asset/html.
        getWebView().loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
    }

    public final void showLoadError(Throwable t) {
        Timber.e(t, "Can't load WOTD");
        getStateView().setMessageState(getString(R.string.error_cannot_load));
    }

    public final void onScrollChanged(int scrollX, int scrollY) {
        // Shows the native bar once the web view's top plus the bar's height reaches the page's
        // button bar. Example: with buttonBarPosition 2400 and a 150 px title bar, scrollY 2250 or
        // more gives true and anything less gives false. A position of 0 always gives false.
        boolean isTopBarVisible = (buttonBarPosition != 0) && ((scrollY + titlebar.getHeight()) >= buttonBarPosition);
        Timber.d("[isTopBarVisible] %s, scrollY: %s", isTopBarVisible, scrollY);
        titlebarVisibleSubject.onNext(isTopBarVisible);
    }

    @Override
    @SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancels work left over from an earlier view before the new web view gets its client and
        // callbacks.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        subscriptions = new CompositeSubscription();
        getWebView().setWebViewClient(new WotdWebViewClient());
        // The page calls back through the name fragment, as the script in measureButtonBar does
        // with onButtonBarReceived.
        getWebView().addJavascriptInterface(this, "fragment");
        ((ObservableWebView)getWebView()).setOnScrollChangedCallback(this::onScrollChanged);
        // throttleWithTimeout emits a value only after 300 ms pass with no newer one, so a quick
        // true followed by false while scrolling yields just false. The result is animated on the
        // main thread.
        subscriptions.add(
            titlebarVisibleSubject
                .distinctUntilChanged() // skip repetitive values in series
                .throttleWithTimeout(300, TimeUnit.MILLISECONDS) // smooth out a bit, check if value keeps
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::animateTitlebar)
        );
    }

    public final void onWordFound(WordRecord word) {
        // A null record or an id of -1 counts as not found and only shows a toast.
        if (word == null || word.getId() == -1) {
            Timber.d("Word was now found: %s", word);
            ToastUtils.toast(getContext(), R.string.word_not_found);
        } else {
            Timber.d("Word found: %s", word);
            Activity activity = getHostActivity();
            startActivity(IntentFactory.createSearchResultIntent(activity, word));
            // A DictionaryActivity host stays open under the results, but any other host is
            // finished; the dialog form of this fragment is also closed.
            if (!(activity instanceof DictionaryActivity)) {
                activity.finish();
            }
            if (getShowsDialog()) {
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Called by the page script on the web view's JavaScript thread, not the main thread; it only
     * stores buttonBarPosition, which onScrollChanged reads.
     */
    @JavascriptInterface
    public void onButtonBarReceived(float pageHeight, float viewportHeight, int scrollY){
        Timber.d("onButtonBarReceived %f %f %d", pageHeight, viewportHeight, scrollY);
        // A report with zero viewport height is dropped, since it would divide by zero. Otherwise
        // the trigger is scaled from page to view pixels: a 1600 px tall web view with an 800 px
        // viewport turns a trigger at 1200 into 1600 / 800 × 1200 = 2400.
        if (viewportHeight == 0) {
            return;
        }

        // scale the page position to the web view's height
        buttonBarPosition = (getWebView().getHeight() * 1.0f / viewportHeight) * (scrollY);
        Timber.d("buttonBarPosition %f", buttonBarPosition);
    }

    public final Observable<Boolean> loadFavorite(String word) {
        // Looks up the current entry's title under the dictionary source; the resulting stream
        // drives onFavoriteLoaded.
        return favoritesDao.loadFavoritesByWord(wotdItem.getTitle(), WordRecord.WordSource.DICTIONARY);
    }

    public final void onFavoriteLoaded(Boolean isFavorite) {
        favorite = isFavorite;
        favButton.setSelected(isFavorite);
        // Keeps the native button and the page's own favorite control in step with the stored
        // state.
        runJs("updateFavorite(" + isFavorite + ");");
    }

    public final void lookupWord(String keyword) {
        // Lookups from page links skip the fallback search; thesaurus links call openWord with it.
        openWord(keyword, false);
    }

    public final void openWord(String word, boolean fallback) {
        subscriptions.add(searchSuggestionsDao.findWord(word, fallback).subscribe(this::onWordFound));
    }

    public final void measureButtonBar() {
        // Waits one second in the page, then reports the document height, the viewport height and
        // the bar trigger back through onButtonBarReceived. The values come from functions defined
        // in the page.
        runJs("setTimeout(function() {" +
            "fragment.onButtonBarReceived(getDocumentHeight(), window.innerHeight, getRecentBarTrigger());" +
            "}, 1000);");
    }

    public final void runJs(String js) {
        Timber.d("runJs %s", js);
        // The script's result is ignored.
        getWebView().evaluateJavascript(js, null);
    }

    public final void animateTitlebar(boolean isVisible) {
        if (isVisible) {
            // Showing slides the bar down by its own height while fading it in from 0; the bar
            // becomes visible only when the animation starts.
            titlebar.clearAnimation();
            titlebar.animate()
                .translationY(titlebar.getHeight())
                .alpha(1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationStart(Animator animation) {
                        View bar = titlebar;
                        // The listener can fire after onDestroyView has unbound the views, so a
                        // null titlebar ends it early.
                        if (bar == null) return;
                        bar.setAlpha(0);
                        bar.setVisibility(View.VISIBLE);
                    }
                }).start();
        } else {
            // Hiding reverses the slide and fade and sets GONE only at the end, so the bar stays
            // on screen while it fades.
            titlebar.animate()
                .translationY(0)
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        View bar = titlebar;
                        if (bar == null) return;
                        bar.setVisibility(View.GONE);
                    }
                });
        }
    }

    public final void checkFavoriteState() {
        // Resolves the entry's title to a dictionary record and then checks the favorites table,
        // all off the main thread; errors are only logged.
        subscriptions.add(
            searchSuggestionsDao.findWord(wotdItem.getTitle(), false)
                .map(WordRecord::getWord)
                .toObservable()
                .flatMap(this::loadFavorite)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavoriteLoaded, WotdFragment::logError));
    }

    public static void logError(Throwable e) {
        Timber.e(e, "Error");
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cancelled before the views are unbound, so no pending callback reaches
        // the nulled title bar or favorite button.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // Stops any playing pronunciation, whose completion callback would otherwise call back
        // into this fragment.
        audioPlayer.release();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.titlebar_fav) public void onFavoriteClicked() {
        // Toggles from the last state that onFavoriteLoaded set. It updates the local table and
        // queues a matching sync action before requesting a sync.
        if (favorite) {
            favoritesDao.delete(wotdItem.getTitle(), WordRecord.WordSource.DICTIONARY);
            syncManager.addSyncAction("remove", wotdItem.getTitle(), WordRecord.WordSource.DICTIONARY);
            MWStatsManager.event(getActivity(), MWStatsManager.Event.FavoriteDelete);
        } else {
            favoritesDao.insert(wotdItem.getTitle(), WordRecord.WordSource.DICTIONARY);
            syncManager.addSyncAction("add", wotdItem.getTitle(), WordRecord.WordSource.DICTIONARY);
            MWStatsManager.event(getActivity(), MWStatsManager.Event.Favorite);
        }
        syncManager.requestSync();
    }

    @OnClick(R.id.titlebar_share) public void onShareClicked() {
        if (wotdItem == null) return;
        // Shares the entry as HTML plus a plain-text form with the tag-like runs between angle
        // brackets removed; with no loaded entry nothing happens.
        ShareCompat.IntentBuilder.from(getActivity())
            .setChooserTitle(R.string.word_share_button)
            .setSubject(getString(R.string.word_share_subject_wotd, wotdItem.getTitle()))
            .setHtmlText(getString(R.string.word_share_text_wotd, wotdItem.getTitle(),
                DateFormats.format(wotdItem.getPubDate())))
            .setText(getString(R.string.word_share_text_wotd, wotdItem.getTitle(),
                DateFormats.format(wotdItem.getPubDate())).replaceAll("<[^\\P{Graph}>]+(?: [^\\P{Graph}>]*)*>", ""))
            .setType("text/html")
            .startChooser();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tags the view with one of two segment labels, chosen by whether the device is a tablet.
        analytics.addTagIf(AppUtils.isTablet(getContext()),
            "seg", "Acme Dictionary – Android Phone App – View WOTD", "Acme Dictionary – Android Tablet App – View WOTD");
    }

    @Override
    public void onResume() {
        super.onResume();
        MWStatsManager.ScreenTracker.trackFragmentScreen(this, "WOTD");
    }

    public class WotdWebViewClient extends WebViewClient {
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // cover up loading spinner as soon as something visible is painted
            if (getStateView().getState() != 0) {
                getStateView().setNormalState();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ignores a finish once the fragment has left its activity, and any finish not
            // preceded by showWotd, such as a second report for the same load.
            if (isDetached() || isRemoving() || !isAdded() || !pageLoadPending) {
                return;
            }
            pageLoadPending = false;
            measureButtonBar();
            checkFavoriteState();
            // The gradient depends on the publication date. The web view's own background is made
            // transparent so the gradient shows through.
            GradientDrawable gradientDrawable = CardGradients.createGradient(wotdItem.getPubDate(),
                GradientDrawable.Orientation.TOP_BOTTOM, requireContext());
            getWebView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            ViewCompat.setBackground(getWebView(), gradientDrawable);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("shouldOverrideUrlLoading(%s)", url);
            // Every path returns true, so the web view never navigates by itself; with no activity
            // the link is simply dropped.
            if (getActivity() == null) {
                return true;
            }

            Uri uri = Uri.parse(url);
            String word;
            // An x-mw lookup link or a site dictionary link opens the word without fallback, and a
            // site thesaurus link opens it with fallback. Example: a site URL with path
            // /thesaurus/run has path segments thesaurus and run, so run is opened with fallback.
            if (url.startsWith("x-mw://lookup/")) {
                if (!TextUtils.isEmpty(word = uri.getLastPathSegment())) {
                    lookupWord(word);
                }
            } else if (isSectionLink(uri, "dictionary")) {
                if (!TextUtils.isEmpty(word = uri.getLastPathSegment())) {
                    lookupWord(word);
                }
            } else if (isSectionLink(uri, "thesaurus")) {
                if (!TextUtils.isEmpty(word = uri.getLastPathSegment())) {
                    openWord(word, true);
                }
            } else if (url.startsWith("x-mw://play/")) {
                uri = Uri.parse(url);
                String id = uri.getLastPathSegment();
                String audioUrl = uri.getQueryParameter("url");
                // JSONObject.quote turns the id into a quoted JavaScript string, so quotes inside
                // it can't break the script. The page is told that playback started, and on
                // completion stopAudio tells it that playback stopped.
                runJs("javascript:mwAudioStart(" + JSONObject.quote(String.valueOf(id)) + ");");
                audioPlayer.play(Uri.parse(audioUrl), () -> stopAudio(id));
            } else if (url.equals("x-mw://favorite")) {
                onFavoriteClicked();
            } else if (url.equals("x-mw://share")) {
                onShareClicked();
            } else if (url.equals("x-mw://more")) {
                getHostActivity().findFragment(LayoutController.class).showWotdArchive();
            } else {
                // Any other http or https link opens in a Custom Tab; links with other schemes are
                // ignored.
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    // 3rd party in-app website
                    new CustomTabsIntent.Builder().
                        setShowTitle(false).
                        addDefaultShareMenuItem().
                        build().
                        launchUrl(requireContext(), uri);
                }
            }
            return true;
        }

        public final boolean isSectionLink(Uri uri, String section) {
            if (uri == null) {
                return false;
            }
            String scheme = uri.getScheme();
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                // an inner protocol
                return false;
            }
            String host = uri.getHost();
            if (!isSiteHost(host)) {
                // not a site link
                return false;
            }
            // Matches only when the first path segment equals the section name, ignoring case; a
            // bare host with no path fails.
            return !uri.getPathSegments().isEmpty() && section.equalsIgnoreCase(uri.getPathSegments().get(0));
        }

        public final boolean isSiteHost(String host) {
            if (TextUtils.isEmpty(host)) return false;
            // Locale.US keeps the lowercasing independent of the device language. A host matches
            // when it is one of the two site domains or any subdomain of them.
            String lcHost = host.toLowerCase(Locale.US);
            return lcHost.equals("dictionary.example") || lcHost.endsWith(".dictionary.example") ||
                lcHost.equals("dict.example") || lcHost.endsWith(".dict.example");
        }

        public final void stopAudio(String id) {
            // Audio can finish after the fragment is detached, and the web view must not be
            // touched then.
            if (isAdded()) {
                runJs("javascript:mwAudioStop(" + JSONObject.quote(String.valueOf(id)) + ");");
            }
        }
    }
}
