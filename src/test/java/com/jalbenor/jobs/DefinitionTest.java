/*
 * Robolectric tests that open the app through AppDriver, look a word up by typing into the search
 * view, then act on the definition the pager shows. Each test gets a fresh activity and its
 * LayoutController from launch(). The helpers wait on the main looper until the pager's current
 * page has loaded HTML with the word's heading. Links are followed by handing their URL to the
 * page WebView's client, as a tap on the link would. Results are read from what Robolectric
 * records: loaded HTML and URLs, started intents, toasts and media player states.
 */
package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import app.definition.WordArtFragment;
import app.definition.WordDefinitionDialog;
import app.dictionary.home.LayoutController;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionActivity;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.model.WordRecord;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import standin.StandInServers;

/**
 * A word's definition, reached from the app's start by a search: the word pager and its tabs, the
 * Dictionary/Thesaurus switch, share, pronunciation, the article's links, the standalone screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DefinitionTest extends WithStandInServers {

    /**
     * Both are set anew before each test; the helpers read them, so they hold only for the current
     * test.
     */
    private DictionaryActivity activity;
    private LayoutController controller;

    @Before
    public void launch() {
        // AppDriver.launch marks the welcome screen as seen and resets process-wide state, so
        // every test starts from the search screen.
        activity = AppDriver.launch().get();
        controller = activity.findFragment(LayoutController.class);
    }

    @Test
    public void submittedWordOpensItsArticleInThePagerWithATabPerWord() {
        WordDefinitionFragment cat = lookUp("cat");
        String html = html(cat.webView);
        assertTrue(html, html.contains("a small furry animal") && html.contains("css/definition-android.css"));
        assertEquals("cat", cat.wortText.getText().toString());
        lookUp("dog");
        assertEquals(List.of("cat", "dog"), AppDriver.texts(tabs()));

        // Tapping an earlier tab reopens that word and moves its tab to the end, so the order goes
        // from cat, dog to dog, cat.
        tap(tab("cat"));
        shown("cat");
        assertEquals(List.of("dog", "cat"), AppDriver.texts(tabs()));
    }

    @Test
    public void showMoreTabAfterElevenWordsOpensTheRecents() {
        String[] words = {"apple", "arbor", "brave", "bright", "cat", "clever", "dog", "eager", "echo", "fable"};
        for (String word : words) {
            lookUp(word);
        }
        // After ten words no tab holds the show-more text; the next assertion shows the eleventh
        // word puts that tab first.
        assertFalse(AppDriver.texts(tabs()).contains(activity.getString(R.string.tab_indicator_show_more)));
        lookUp("garden");
        assertEquals(activity.getString(R.string.tab_indicator_show_more), AppDriver.texts(tabs()).get(0));
        tap(tab("arbor"));
        shown("arbor");

        tap(tab(activity.getString(R.string.tab_indicator_show_more)));
        // Navigation to the recents happens on the looper, so this waits for it; the assertion
        // after it fails if 5 s pass first.
        AppDriver.idleUntil(() -> controller.navController.getCurrentFragment() instanceof RecentListFragment);
        assertTrue(controller.navController.getCurrentFragment() instanceof RecentListFragment);
    }

    @Test
    public void thesaurusButtonSwitchesTheWordToItsThesaurusAndBack() {
        WordDefinitionFragment cat = lookUp("cat");
        // A word that has a thesaurus entry shows the switch and hides the collection tabs.
        assertEquals(View.VISIBLE, cat.dictThesSwitcher.getVisibility());
        assertEquals(View.GONE, cat.collectionTabs.getVisibility());

        tap(cat.switchThesaurusButton);
        // The switch takes effect on the looper, so the state is polled before it is asserted.
        AppDriver.idleUntil(() -> controller.isThesaurusActive());
        assertTrue(controller.isThesaurusActive());
        tap(cat.switchDictionaryButton);
        AppDriver.idleUntil(() -> !controller.isThesaurusActive());
        assertFalse(controller.isThesaurusActive());

        // a word without a thesaurus entry has no switch
        assertEquals(View.GONE, lookUp("hippo").dictThesSwitcher.getVisibility());
    }

    @Test
    public void shareButtonAndShareLinkStartAChooserWithTheWord() {
        WordDefinitionFragment cat = lookUp("cat");
        tap(cat.shareBtn);
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // intent the share link started.
        assertSharesCat(shadowOf(activity).getNextStartedActivity());
        follow(cat, "x-mw://share");
        assertSharesCat(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pronunciationLinkPlaysTheStandInAudioThenStops() throws Exception {
        String audio = StandInServers.url(8768) + "c/cat.wav";
        // The audio URL must serve a file starting with the RIFF header before the player is given
        // its 500 ms duration and no preparation delay.
        try (InputStream in = new URL(audio).openStream()) {
            assertEquals("RIFF", new String(in.readNBytes(4), "US-ASCII"));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is recorded, so players.size() counts how many players the
        // app made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        WordDefinitionFragment cat = lookUp("cat");

        follow(cat, link(cat, "x-mw://play/"));
        assertEquals("javascript:mwAudioStart(\"au0\");", shadowOf(cat.webView).getLastLoadedUrl());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // One second passes the 500 ms duration, so the player finishes and reaches END, and the
        // page gets the stop call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals("javascript:mwAudioStop(\"au0\");", shadowOf(cat.webView).getLastLoadedUrl());

        // When offline, following the link shows the network error, creates no second player and
        // sends no new javascript call.
        goOffline();
        follow(cat, link(cat, "x-mw://play/"));
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());
        assertEquals("javascript:mwAudioStop(\"au0\");", shadowOf(cat.webView).getLastLoadedUrl());
    }

    @Test
    public void crossReferenceLinkOpensThatWordAndBackAndTopStayOnIt() {
        WordDefinitionFragment cat = lookUp("cat");
        follow(cat, link(cat, "x-mw://lookup/"));
        WordDefinitionFragment dog = shown("dog");

        follow(dog, "x-mw://back");
        // After the back link the current record is still dog.
        assertEquals("dog", controller.getWordPagerFragment().currentRecord.getWord());
        // The page is scrolled to 300 first, so the top link is proven to bring scrollY back to 0.
        dog.webView.scrollTo(0, 300);
        follow(dog, "x-mw://top");
        assertEquals(0, dog.webView.getScrollY());

        // accents are dropped and a trailing " (...)" is cut off
        follow(dog, "x-mw://lookup/cl%C3%A9ver%20(adjective)/1");
        follow(shown("clever"), "x-mw://lookup/nosuchword");
        // The not-found toast comes after the lookup finishes, so the wait polls until the toast
        // text matches.
        AppDriver.idleUntil(() -> activity.getString(R.string.word_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.word_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crossReferenceFromTheThesaurusOpensTheThesaurus() {
        WordDefinitionFragment clever = lookUp("clever");
        tap(clever.switchThesaurusButton);
        AppDriver.idleUntil(() -> controller.isThesaurusActive());
        follow(clever, "x-mw://xlookup/bright");
        shown("bright");
        // A lookup from the thesaurus keeps the thesaurus as the source of the new record.
        assertEquals(WordRecord.WordSource.THESAURUS, controller.getWordPagerFragment().currentRecord.getSource());
    }

    @Test
    public void webLinkOpensTheBrowser() {
        // An https link is handled by the app too (the client returns true) and leaves as an
        // ACTION_VIEW intent with the same URL.
        follow(lookUp("cat"), "https://example.com/cat");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/cat", intent.getDataString());
    }

    @Test
    public void artAndGalleryLinksShowTheWordArtPopup() {
        WordDefinitionFragment cat = lookUp("cat");
        // The art and gallery pages must both contain this image tag, which points at the art file
        // on the 8768 server.
        String picture = "<img src=\"" + StandInServers.url(8768) + "art/cat.png\"";
        follow(cat, link(cat, "x-mw://art"));
        WordArtFragment art = art();
        assertTrue(html(art.getWebView()).contains("<div class=\"art-content\">" + picture));
        // The art popup is dismissed at once, so the tag lookup in art() finds the gallery popup
        // rather than the old one.
        art.dismissNow();
        follow(cat, link(cat, "x-mw://gallery"));
        WordArtFragment gallery = art();
        String html = html(gallery.getWebView());
        assertTrue(html, html.contains(picture) && html.contains("<p>A cat</p>"));

        // a cross-reference in the popup closes it and opens the word
        WebView popup = gallery.getWebView();
        // The popup's own WebView client takes the cross-reference, as the article's client does
        // for its links.
        assertTrue(popup.getWebViewClient().shouldOverrideUrlLoading(popup, "x-mw://lookup/zebra"));
        shown("zebra");
        assertFalse(gallery.isAdded());

        goOffline();
        follow(cat, link(cat, "x-mw://art"));
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standaloneDefinitionScreenShowsTheWordAndItsBackLinkClosesIt() {
        // record() runs a search first, so the intent carries the record exactly as the search
        // produced it.
        WordDefinitionActivity screen = Robolectric.buildActivity(WordDefinitionActivity.class,
                WordDefinitionActivity.newIntent(activity, record("hippo"))).setup().get();
        WordDefinitionFragment page = (WordDefinitionFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        AppDriver.idleUntil(() -> html(page.webView).contains(">hippo</h1>"));
        // The standalone screen's HTML carries this style rule.
        assertTrue(html(page.webView).contains("background-color: inherit !important"));

        follow(page, "x-mw://back");
        // The back link finishes the standalone activity instead of moving the pager.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tabletDefinitionDialogShowsTheWord() {
        WordDefinitionDialog dialog = WordDefinitionDialog.show(activity, record("zebra"));
        // The dialog and its child fragment are added on the looper, so the wait needs both before
        // the page can be read.
        AppDriver.idleUntil(() -> dialog.isAdded()
                && dialog.getChildFragmentManager().findFragmentById(R.id.fragment_container) != null);
        WordDefinitionFragment page = (WordDefinitionFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container);
        AppDriver.idleUntil(() -> html(page.webView).contains(">zebra</h1>"));
        assertTrue(html(page.webView), html(page.webView).contains("black and white stripes"));
    }

    // --- helpers ---

    /** Types the word into the search view and presses the keyboard's search key. */
    private WordDefinitionFragment lookUp(String word) {
        // search_src_text is the EditText inside the SearchView; onEditorAction with
        // IME_ACTION_SEARCH does what the keyboard's search key does.
        EditText query = controller.searchView.findViewById(R.id.search_src_text);
        query.setText(word);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shown(word);
    }

    /** The record of a word as the search finds it. */
    private WordRecord record(String word) {
        lookUp(word);
        return controller.getWordPagerFragment().currentRecord;
    }

    /** The pager's current page, once it shows the word's article. */
    private WordDefinitionFragment shown(String word) {
        // Waits up to 5 s; if the word never shows, the assertion fails with the word in its
        // message.
        AppDriver.idleUntil(() -> current(word) != null);
        WordDefinitionFragment page = current(word);
        assertNotNull(word + " not shown", page);
        return page;
    }

    private WordDefinitionFragment current(String word) {
        WordPagerFragment pager = controller.getWordPagerFragment();
        // Each check covers a stage of loading: no pager yet, no adapter, no record, or a record
        // for another word.
        if (pager == null || pager.pagerAdapter == null || pager.currentRecord == null
                || !word.equals(pager.currentRecord.getWord())) {
            return null;
        }
        WordDefinitionFragment page = pager.pagerAdapter.getFragmentAt(pager.currentPosition);
        // The page counts only once its WebView has loaded HTML with that word's h1, so a page
        // still showing an earlier word gives null.
        return page != null && page.webView != null && html(page.webView).contains(">" + word + "</h1>") ? page : null;
    }

    private static String html(WebView webView) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView).getLastLoadDataWithBaseURL();
        // With nothing loaded yet this returns "", so contains checks fail quietly and the waits
        // keep polling.
        return loaded == null ? "" : loaded.data;
    }

    /** The first link of the article that starts with the prefix. */
    private static String link(WordDefinitionFragment page, String prefix) {
        Matcher matcher = Pattern.compile("href=\"(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(html(page.webView));
        assertTrue(prefix, matcher.find());
        return matcher.group(1);
    }

    /** Follows a link of the page the way its WebView does when the link is tapped. */
    private static void follow(WordDefinitionFragment page, String url) {
        // true means the app took the URL instead of letting the WebView load it; one idle then
        // runs what that queued.
        assertTrue(page.webView.getWebViewClient().shouldOverrideUrlLoading(page.webView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so a dead button fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tabs() {
        return controller.getWordPagerFragment().getView().findViewById(R.id.word_pager_indicator);
    }

    private View tab(String title) {
        List<View> found = new ArrayList<>();
        find(tabs(), title, found);
        // Exactly one tab must carry the title; the title is the failure message.
        assertEquals(title, 1, found.size());
        return found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        // Unlike AppDriver.texts, visibility is ignored, so hidden views with the text are found
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The word art popup, once it shows its page. */
    private WordArtFragment art() {
        // A one-element array lets the lambda store the fragment it found; the last value seen
        // during the wait is returned.
        WordArtFragment[] art = new WordArtFragment[1];
        // The popup counts only once it is found by its tag, has a WebView and that WebView's HTML
        // contains art-content.
        AppDriver.idleUntil(() -> (art[0] = (WordArtFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WordArtFragment")) != null && art[0].getWebView() != null
                && html(art[0].getWebView()).contains("art-content"));
        assertNotNull(art[0]);
        return art[0];
    }

    private void assertSharesCat(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT, and the subject and text are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Definition of cat", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look up cat in the dictionary.", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private void goOffline() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network network = connectivity.getActiveNetwork();
        // The shadow is made to report no active network and an inactive default network, so later
        // checks see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // Every registered callback gets onLost, on a copy of the list so the loop holds if a
        // callback changes the list; the idle then runs the app's reaction.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onLost(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
