package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.dictionary.home.LayoutController;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.wotd.WotdArchiveFragment;
import com.jalbenor.dictionary.util.AppPreferences2;
import java.time.LocalDate;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import standin.StandInServers;
import wotd.WordOfTheDayFragment;

/**
 * Word of the Day from the app's start: the home card opens today's word (favourite, share, "more"
 * to the archive), the archive from the drawer pages back and opens a day, and the cache of words
 * (wotd_archive.db) serves them without the server and is cleared at start for an older template.
 */
@RunWith(RobolectricTestRunner.class)
public class WotdTest {

    /** The stand-in's newest entry, laid onto today, and those of the days before it. */
    private static final String TODAY = "wheedle";
    private static final String THREE_DAYS_AGO = "ubiquitous";

    @BeforeClass
    public static void forgetPreferences() {
        // The app's start reads AppPreferences2.getInstance, a process-wide instance: each test's
        // application must make its own, or its start reads the last test's preferences.
        AppPreferences2.instance = null;
    }

    @Before
    public void startServers() {
        StandInServers.start();
    }

    @After
    public void stopServers() {
        StandInServers.stop();
        forgetPreferences();
    }

    @Test
    public void homeCardOpensTodaysWordWithFavouriteShareAndMore() {
        DictionaryActivity home = launchWithCard();
        home.findViewById(R.id.card_wotd_wrapper).performClick();
        WebView page = page(home);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1 class=\"hw\">" + TODAY + "</h1>"));
        assertTrue(html, html.contains("<em>Wheedle</em>")); // the definition's markdown, rendered
        assertTrue(html, html.contains("<li>")); // the examples' list
        assertTrue(html, html.contains("href=\"x-mw://play/au0?url=http://127.0.0.1:8768/"));

        tapLink(page, "x-mw://favorite");
        View star = home.findViewById(R.id.titlebar_fav);
        AppDriver.idleUntil(star::isSelected);
        assertTrue("the star shows the saved word", star.isSelected());

        tapLink(page, "x-mw://share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(TODAY));

        tapLink(page, "x-mw://more");
        AppDriver.idleUntil(() -> current(home) instanceof WotdArchiveFragment);
        assertTrue(current(home) instanceof WotdArchiveFragment);
    }

    @Test
    public void archiveFromTheDrawerLoadsMoreOnScrollRefreshesAndOpensADay() {
        DictionaryActivity home = launchWithCard();
        RecyclerView list = openArchive(home);
        AppDriver.idleUntil(() -> days(list) >= 30);
        assertEquals(30, days(list)); // the cached page, newest first
        assertTrue(texts(list, 0).contains(TODAY));

        for (int i = 0; i < 20 && days(list) == 30; i++) {
            list.scrollBy(0, 2000);
            AppDriver.idleUntil(() -> days(list) > 30);
        }
        assertEquals("a second page", 60, days(list));

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_container);
        ((WotdArchiveFragment) current(home)).onRefresh(); // what the pull gesture calls
        AppDriver.idleUntil(() -> days(list) == 30);
        assertEquals(30, days(list));
        assertFalse(swipe.isRefreshing());

        list.scrollToPosition(0);
        AppDriver.settle();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppDriver.idleUntil(() -> current(home) instanceof WordOfTheDayFragment);
        assertTrue(((WordOfTheDayFragment) current(home)).isShowing(LocalDate.now().minusDays(3)));
        String html = shadowOf(page(home)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1 class=\"hw\">" + THREE_DAYS_AGO + "</h1>"));
    }

    @Test
    public void olderPageThatFailsOffersARetryRow() {
        RecyclerView list = openArchive(launchWithCard());
        AppDriver.idleUntil(() -> days(list) == 30);
        StandInServers.stop();
        list.scrollBy(0, 100000);
        AppDriver.idleUntil(() -> list.getAdapter().getItemViewType(30) == 2);
        assertEquals("the retry row", 2, list.getAdapter().getItemViewType(30));

        StandInServers.start();
        list.scrollToPosition(30);
        AppDriver.settle();
        list.findViewHolderForAdapterPosition(30).itemView.performClick();
        AppDriver.idleUntil(() -> days(list) == 60);
        assertEquals(60, days(list));
    }

    @Test
    public void cachedWordsShowWithoutTheServerOnTheNextLaunch() {
        launchWithCard().finish();
        StandInServers.stop();
        DictionaryActivity again = launchWithCard();
        again.findViewById(R.id.card_wotd_wrapper).performClick();
        String html = shadowOf(page(again)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains(TODAY));
    }

    @Test
    public void startClearsTheCacheOfAnOlderTemplateOnly() {
        launchWithCard().finish();
        StandInServers.stop();
        JalbeNorDictionary application = (JalbeNorDictionary) RuntimeEnvironment.getApplication();
        application.wotdCacheInvalidator.checkCacheInvalidation(); // the start's check, same template
        assertTrue(AppDriver.texts(launchWithCard().getWindow().getDecorView()).contains(TODAY));

        AppDriver.preferences().setWotdLastTemplateVersion(0); // as an older version left it
        application.wotdCacheInvalidator.checkCacheInvalidation();
        assertEquals(1, AppDriver.preferences().getWotdLastTemplateVersion());
        DictionaryActivity home = AppDriver.launch().get();
        assertFalse(AppDriver.texts(home.getWindow().getDecorView()).contains(TODAY));
        // Without the server and the cache, the archive tells that it cannot load.
        openArchive(home);
        String error = home.getString(R.string.error_cannot_load);
        AppDriver.idleUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains(error));
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains(error));
    }

    // ---- helpers

    /** The main screen once its card shows today's word. */
    private static DictionaryActivity launchWithCard() {
        DictionaryActivity home = AppDriver.launch().get();
        AppDriver.idleUntil(() -> AppDriver.texts(home.getWindow().getDecorView()).contains(TODAY));
        return home;
    }

    private static Fragment current(DictionaryActivity home) {
        return home.getController(LayoutController.class).getCurrentFragment();
    }

    /** The word page's web view, once the word is loaded into it. */
    private static WebView page(DictionaryActivity home) {
        AppDriver.idleUntil(() -> current(home) instanceof WordOfTheDayFragment
                && ((WordOfTheDayFragment) current(home)).wotdItem != null);
        WebView page = ((WordOfTheDayFragment) current(home)).getWebView();
        AppDriver.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/"); // as the web view reports
        AppDriver.settle();
        return page;
    }

    /** A tap on a link of the page: the web view asks its client before it follows it. */
    private static void tapLink(WebView page, String url) {
        ShadowWebView shadow = shadowOf(page);
        assertTrue(url, shadow.getLastLoadDataWithBaseURL().data.contains("href=\"" + url));
        shadow.getWebViewClient().shouldOverrideUrlLoading(page, url);
        AppDriver.settle();
    }

    /** Taps the drawer's Word of the Day item; the archive's list. */
    private static RecyclerView openArchive(DictionaryActivity home) {
        home.drawerLayout.openDrawer(GravityCompat.START, false); // as a swipe from the left edge does
        home.findViewById(R.id.left_drawer).findViewById(R.id.menu_wotd).performClick();
        AppDriver.idleUntil(() -> current(home) instanceof WotdArchiveFragment);
        return home.findViewById(R.id.wotd_list);
    }

    /** The days the archive lists (less its loading row). */
    private static int days(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    private static List<String> texts(RecyclerView list, int position) {
        return AppDriver.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }
}
