/*
 * Exercises the older screens, the agreement screen and the tabbed HomeScreen, by building them
 * directly with Robolectric against the servers that WithStandInServers provides. Each test finds
 * views by id, triggers them, then polls with idleUntil, because suggestions, definitions and the
 * feed arrive asynchronously. definitionShown reads what a tab's WebView was last given through
 * loadDataWithBaseURL, which is how the tests see a definition without a running web engine.
 */
package com.jalbenor.activity;

import static com.jalbenor.jobs.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.jalbenor.MyAutoCompleteTextView;
import com.jalbenor.R;
import com.jalbenor.jobs.WithStandInServers;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import standin.StandInServers;

/** The older generation's screens, started by an explicit intent as nothing in the app routes to them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OlderGenerationTest extends WithStandInServers {

    /**
     * Reads the flag from the application's default shared preferences; a missing key counts as
     * not agreed.
     */
    private static boolean agreed() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("EULA_ACCEPTED", false);
    }

    private static HomeScreen openHome() {
        // Set before the activity is built so the mounted state is already in place while it is
        // created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // The start-up load counts as over once the fragment tagged "load" is gone; without this
        // wait a test could search before it ends.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("load") == null);
        return home;
    }

    private static String definitionShown(HomeScreen home, int frame) {
        WebView page = home.findViewById(frame).findViewById(R.id.word_definition_webview);
        // Gives an empty string while nothing has been loaded, so pollers can call contains
        // without a null check.
        return shadowOf(page).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void agreementIsRecordedOnlyWhenAccepted() {
        // Cancel must finish the screen, start nothing and leave the flag unwritten; the second
        // instance below shares the same preferences, so it starts from that unrecorded state.
        StartActivity cancelled = Robolectric.buildActivity(StartActivity.class).setup().get();
        cancelled.findViewById(R.id.btn_eula_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertFalse(agreed());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_eula_agree).performClick();
        assertTrue(agreed());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void dictionaryTabSuggestsAndShowsADefinition() {
        HomeScreen home = openHome();
        MyAutoCompleteTextView input = home.findViewById(R.id.search_bar_input);
        input.setText("ca");
        // The adapter may be null or empty at first; the first row, rendered with no convert view,
        // must read exactly "cat".
        idleUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0);
        assertEquals("cat", ((TextView) input.getAdapter().getView(0, null, null)).getText().toString());

        assertTrue(home.performSearch("cat"));
        idleUntil(() -> definitionShown(home, R.id.frg_dict).contains("small furry animal"));
        assertTrue(definitionShown(home, R.id.frg_dict).contains("small furry animal"));
    }

    @Test
    public void recentTabListsAndDeletesSearches() {
        HomeScreen home = openHome();
        assertTrue(home.performSearch("zebra"));
        idleUntil(() -> definitionShown(home, R.id.frg_dict).contains("stripes"));
        // Switches to the second tab, whose frame holds the recent list.
        home.getTabHost().setCurrentTab(1);
        ListView list = home.findViewById(R.id.frg_recent).findViewById(android.R.id.list);
        // One entry is expected because the zebra search is the only one this fresh app has made.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        home.findViewById(R.id.recent_bar_editrecent).performClick();
        // The row is built through the adapter after edit mode is on, then its delete box is
        // checked before the delete button is pressed.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.item_recent_search_delete)).setChecked(true);
        home.findViewById(R.id.recent_bar_delete).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());

        // leaving the app and coming back keeps the tab
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Pause and resume without stop or recreation, so the check covers the resume path, not a
        // restored state.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(1, home.getTabHost().getCurrentTab());
    }

    @Test
    public void wordOfTheDayTabLoadsTheFeed() throws Exception {
        String feed;
        // The expected text comes from whatever the URL in the legacy.wotd.feed.url property
        // serves, not from a fixed string.
        try (InputStream in = new URL(System.getProperty("legacy.wotd.feed.url")).openStream()) {
            feed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int item = feed.indexOf("<item>");
        // Takes the first item's description, skipping 13 characters, the length of
        // "<description>"; entities are unescaped with &amp; last, so "&amp;lt;" ends as the text
        // "&lt;", not a tag, and every remaining tag is stripped.
        String description = feed.substring(feed.indexOf("<description>", item) + 13, feed.indexOf("</description>", item))
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").replaceAll("<[^>]+>", "");
        HomeScreen home = openHome();
        home.getTabHost().setCurrentTab(2);
        idleUntil(() -> definitionShown(home, R.id.frg_wotd).contains(description));
        assertTrue(definitionShown(home, R.id.frg_wotd).contains(description));
    }
}
