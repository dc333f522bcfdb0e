/*
 * Robolectric tests of the bundled database copy, the content provider's queries, type-ahead
 * suggestions, submitted searches, voice recogniser results and deep links. Most tests launch the
 * activity, act on it, then wait until the word pager's current record reads as "word SOURCE". A
 * setup step swaps in this application's own database manager when the process-wide one belongs to
 * an earlier test's application. A shadow SearchManager builds the searchable configuration from
 * the app's XML so that search has one to use. Provider queries run on another thread and are
 * joined.
 */
package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.dictionary.home.LayoutController;
import app.events.EventBus;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.wordpager.WordPagerFragment;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.stanfy.enroscar.beans.BeansManager;
import games.question.GamesMenuFragment;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;
import standin.StandInServers;

/** The bundled data, type-ahead search, lookups, voice search results and deep links. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchTest.DeviceSearchManager.class)
public class SearchTest extends WithStandInServers {

    /**
     * The database manager is one per process (MWDatabaseManager.getHelper), but each test makes a
     * new application: one left by an earlier test's application is replaced by this one's own.
     */
    @Before
    public void ownDatabaseManager() throws ReflectiveOperationException {
        // The singleton lives in a private static field, so reflection is the only way to read or
        // clear it.
        Field instance = MWDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        MWDatabaseManager left = (MWDatabaseManager) instance.get(null);
        // The manager is replaced only when it is bound to a different application object; this
        // test's own is kept.
        if (left != null && left.getApp() != AppDriver.context()) {
            // Unregisters the old manager so it no longer receives events meant for this
            // application.
            EventBus.unregister(left);
            instance.set(null, null);
            // After the field is cleared, `getHelper` builds a manager for this context, which is
            // then stored in the bean registry in place of the old one.
            BeansManager.get(AppDriver.context()).edit().put(MWDatabaseManager.getHelper(AppDriver.context())).commit();
        }
    }

    @Test
    public void firstStartCopiesTheBundledDataAndSaysTheDictionaryIsReady() throws Exception {
        DictionaryActivity home = AppDriver.launch().get();
        // The first start records the copy's path under this preference key.
        String copy = home.getSharedPreferences("com.jalbenor", 0).getString("mw_db_path", null);
        assertNotNull(copy);
        try (InputStream asset = home.getAssets().open("db/data.db")) {
            // Compares the copy's file size with the bytes the asset stream reports available.
            assertEquals(asset.available(), new File(copy).length());
        }
        // The ready message is shown as a toast.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.init_db_finished)));
    }

    @Test
    public void providerAnswersWordsDefinitionsAndSuggestionsFromTheData() {
        AppDriver.launch();
        // Querying "CAT" returns the stored "cat", so the lookup ignores case. Column 0 holds the
        // id that the definitions query takes.
        try (Cursor word = query(Data.uri().wordContent("CAT"), null)) {
            assertTrue(word.moveToFirst());
            assertEquals("cat", word.getString(word.getColumnIndexOrThrow("word_value")));
            try (Cursor entry = query(Data.uri().definitions(word.getLong(0)), null)) {
                assertTrue(entry.moveToFirst());
                assertTrue(entry.getInt(entry.getColumnIndexOrThrow("len")) > 0);
            }
        }
        // The selection arguments are the typed text and a flag, "0" for dictionary and "1" for
        // thesaurus. A query with no match gives one placeholder row instead of an empty cursor.
        assertEquals(List.of("zeal", "zebra"), words(query(Data.uri().searchSuggestions(20), "ze", "0")));
        assertEquals(List.of("zeal"), words(query(Data.uri().searchSuggestions(20), "ze", "1")));
        assertEquals(List.of("No match found"), words(query(Data.uri().searchSuggestions(20), "qx", "0")));
    }

    @Test
    public void typingListsSuggestionsTheSwitchShowsThesaurusOnesAndATapOpensTheWord() {
        ActivityController<DictionaryActivity> app = AppDriver.launch();
        DictionaryActivity home = app.get();
        // The inert search bar must be tapped first to open the real search field and its
        // suggestion list.
        tap(home.findViewById(R.id.fake_search_layout));
        ((EditText) home.findViewById(R.id.search_src_text)).setText("ze");
        AppDriver.idleUntil(() -> suggestions(home).contains("zebra"));
        assertEquals(List.of("zeal", "zebra"), suggestions(home));

        tap(home.findViewById(R.id.search_suggestion_switcher_thes));
        AppDriver.idleUntil(() -> !suggestions(home).contains("zebra"));
        assertEquals(List.of("zeal"), suggestions(home));

        // Tapping a suggestion starts an activity intent; handing it to the running activity opens
        // the word on the side that was selected.
        tap(withText(home.findViewById(R.id.search_expanded_content), "zeal"));
        app.newIntent(shadowOf(home).getNextStartedActivity());
        assertShown("zeal THESAURUS", home);
    }

    @Test
    public void submittingAWordOpensItsDefinitionAndKeepsItInRecents() {
        DictionaryActivity home = AppDriver.launch().get();
        // Mixed-case input is shown lowercased as the stored word.
        submit(home, "Cat");
        assertShown("cat DICTIONARY", home);
        // The history row is written in the background, so the test waits for it.
        AppDriver.idleUntil(() -> words(query(Data.uri().searchHistory(), null)).contains("cat"));
        assertEquals(List.of("cat"), words(query(Data.uri().searchHistory(), null)));
    }

    @Test
    public void submittingAnAbsentWordReopensTheSearchSayingNoMatch() throws ReflectiveOperationException {
        DictionaryActivity home = AppDriver.launch().get();
        submit(home, "cat");
        assertShown("cat DICTIONARY", home);
        // Over a definition the search field shows: the user touches it and submits a word not in the data.
        EditText query = home.findViewById(R.id.search_src_text);
        // Over a definition the field only takes the typed query once touch mode is on and it has
        // focus.
        touch(query);
        query.setText("qx");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String noMatch = home.getString(R.string.search_suggestions_no_match_found);
        View search = home.findViewById(R.id.search_expanded_content);
        AppDriver.idleUntil(() -> AppDriver.texts(search).contains(noMatch));
        assertTrue(AppDriver.texts(search).contains(noMatch));
        // The definition open before the failed search is still shown.
        assertEquals("cat DICTIONARY", shownWord(home));
    }

    @Test
    public void voiceResultsBelowTheSureScoreAskDidYouMeanAndThePickedWordOpens() throws Exception {
        ActivityController<DictionaryActivity> app = launchWithRecognizer();
        DictionaryActivity home = app.get();
        // The voice button exists only because a recogniser was registered before launch.
        tap(home.findViewById(R.id.search_voice_btn));
        Intent voice = shadowOf(home).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());

        // The recogniser hands its results to the pending intent the app gave it.
        PendingIntent results = voice.getParcelableExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT);
        // Results and scores go in the same order: dog 0.3, cat 0.9, dgo 0.6. The dialog lists dog
        // and cat in that order and leaves dgo out.
        results.send(home, 0, voiceResults(new float[] {0.3f, 0.9f, 0.6f}, "dog", "cat", "dgo"));
        // Delivering the results starts an activity intent, which is handed back to the running
        // app.
        app.newIntent(shadowOf(home).getNextStartedActivity());
        AppDriver.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("did_you_mean_dialog") != null);
        DialogFragment didYouMean = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("did_you_mean_dialog");
        ListView choices = ((AlertDialog) didYouMean.requireDialog()).getListView();
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals(List.of("dog", "cat"), List.of(choices.getAdapter().getItem(0), choices.getAdapter().getItem(1)));
        // Item 1 is cat, which then opens in the dictionary.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        assertShown("cat DICTIONARY", home);
    }

    @Test
    public void aSureVoiceResultIsLookedUpAtOnce() {
        // Launched directly with a search intent holding the results. dog opens at once and no
        // dialog is added.
        DictionaryActivity home = AppDriver.launch(voiceResults(new float[] {0.5f, 0.99f}, "dog", "cat")
                .setAction(Intent.ACTION_SEARCH).setComponent(new ComponentName(AppDriver.context(), DictionaryActivity.class))).get();
        assertShown("dog DICTIONARY", home);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("did_you_mean_dialog"));
    }

    @Test
    public void aDeepLinkAtStartOpensTheWord() {
        DictionaryActivity home = AppDriver.launch(routed("mw-collegiate://dictionary/dog")).get();
        assertShown("dog DICTIONARY", home);
    }

    @Test
    public void deepLinksOpenThesaurusEntriesSiteLinksAndSayWhenAWordIsAbsent() {
        ActivityController<DictionaryActivity> app = AppDriver.launch();
        app.newIntent(routed("mw-collegiate://thesaurus/happy"));
        assertShown("happy THESAURUS", app.get());
        // A date that does not exist leaves the current page as it was.
        app.newIntent(routed("mw-collegiate://wotd/2025/02/30")); // no such day: the page stays
        assertShown("happy THESAURUS", app.get());

        // Site links over https or http open the word named in the path, with ".html" dropped.
        app.newIntent(routed("https://www.dictionary-site.example/dictionary/apple.html"));
        assertShown("apple DICTIONARY", app.get());
        app.newIntent(routed("http://www.dictionary-site.example/dictionary/vivid.html"));
        assertShown("vivid DICTIONARY", app.get());

        app.newIntent(routed("mw-collegiate://dictionary/qx"));
        String notFound = app.get().getString(R.string.word_not_found);
        AppDriver.idleUntil(() -> ShadowToast.showedToast(notFound));
        // The latest toast must be the not-found message, so the word is reported absent.
        assertEquals(notFound, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWordOpenedFromAnotherPageSitsAboveHomeSoBackReturnsHome() {
        ActivityController<DictionaryActivity> app = AppDriver.launch();
        LayoutController controller = app.get().getController(LayoutController.class);
        // Opens the games page from the drawer so that the word opens above a page other than
        // home.
        tap(withText(app.get().findViewById(R.id.left_drawer), app.get().getString(R.string.title_games)));
        assertTrue(controller.getCurrentFragment() instanceof GamesMenuFragment);

        app.newIntent(routed("mw-collegiate://dictionary/cat"));
        assertShown("cat DICTIONARY", app.get());
        app.get().onBackPressed();
        AppDriver.settle();
        // Back from the word returns to home, not to the games page the word was opened over.
        assertEquals("HomeCardsFragment", controller.getCurrentFragment().getClass().getSimpleName());
    }

    // ---- helpers

    /** A VIEW intent for the link, routed to the app's activity as the system does. */
    private static Intent routed(String link) {
        // Adds the browsable category, as a link followed from a browser carries.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = AppDriver.context().getPackageManager().resolveActivity(intent, 0);
        // Passes the link as the failure message when no activity matches it.
        assertNotNull(link, target);
        return intent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /** The app with a speech recogniser installed on the device. */
    private static ActivityController<DictionaryActivity> launchWithRecognizer() {
        // A fake entry for the speech action, so the package manager reports a recogniser on the
        // device.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "com.example.speech.Recognizer";
        shadowOf(AppDriver.context().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        return AppDriver.launch();
    }

    private static Intent voiceResults(float[] scores, String... heard) {
        // Heard words and confidence scores are parallel: the score at each index belongs to the
        // word at the same index.
        return new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)))
                .putExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES, scores);
    }

    /** Types the word into the search bar and submits it, as the keyboard's search key does. */
    private static void submit(DictionaryActivity home, String word) {
        tap(home.findViewById(R.id.fake_search_layout));
        EditText query = home.findViewById(R.id.search_src_text);
        query.setText(word);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits for the word pager to show the word (and its source). */
    private static void assertShown(String word, DictionaryActivity home) {
        // Waits until the pager shows the expected word, then asserts once more so a timeout
        // reports both values.
        AppDriver.idleUntil(() -> word.equals(shownWord(home)));
        assertEquals(word, shownWord(home));
    }

    /** The word (and its source) on the open word pager, or null. */
    private static String shownWord(DictionaryActivity home) {
        WordPagerFragment pager = home.getController(LayoutController.class).getWordPagerFragment();
        // Gives null while no pager or no current record exists, so callers can wait on it.
        return pager == null || pager.currentRecord == null ? null
                : pager.currentRecord.getWord() + " " + pager.currentRecord.getSource();
    }

    private static List<String> suggestions(DictionaryActivity home) {
        // The suggestion list may not exist before search opens, in which case no suggestions are
        // reported.
        View list = home.findViewById(R.id.search_expanded_content).findViewById(android.R.id.list);
        return list == null ? List.of() : AppDriver.texts(list);
    }

    /** Asks the app's provider, off the main thread as the app's own callers do. */
    private static Cursor query(Uri uri, String text, String... thesaurus) {
        // With text given, the arguments are the text and the first thesaurus flag, which must
        // then be passed; without text, no arguments are sent.
        String[] args = text == null ? null : new String[] {text, thesaurus[0]};
        // Runs on the common pool and waits; a failure in the query is rethrown when joined.
        return CompletableFuture.supplyAsync(
                () -> AppDriver.context().getContentResolver().query(uri, null, null, args, null)).join();
    }

    /** The words of the rows: the third column of words, suggestions and recents alike. */
    private static List<String> words(Cursor cursor) {
        List<String> words = new ArrayList<>();
        try (cursor) {
            while (cursor.moveToNext()) {
                // Reads column index 2, which holds the word in every cursor these tests pass
                // here.
                words.add(cursor.getString(2));
            }
        }
        return words;
    }

    /** A finger on the field: the window enters touch mode, as the system's input does, and the field takes focus. */
    private static void touch(View field) throws ReflectiveOperationException {
        // `ensureTouchMode` is a hidden method of the view root, reached by reflection.
        Method touchMode = field.getViewRootImpl().getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
        touchMode.setAccessible(true);
        touchMode.invoke(field.getViewRootImpl(), true);
        assertTrue(field.requestFocus());
        AppDriver.settle();
    }

    private static void tap(View view) {
        assertNotNull(view);
        // Fails unless a click listener handled the click.
        assertTrue(view.performClick());
        AppDriver.settle();
    }

    private static View withText(View view, String text) {
        // A match climbs to its nearest clickable ancestor, the view a real touch would reach; the
        // match must have one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        // Searches depth-first in child order and returns the first match; null if no view has the
        // text.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The host's SearchManager knows no searchable: this one reads res/xml/searchable as the system does. */
    @Implements(SearchManager.class)
    public static class DeviceSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            try (XmlResourceParser parser = context.getResources().getXml(R.xml.searchable)) {
                // Skips to the first start tag, the searchable element whose attributes follow.
                while (parser.next() != XmlPullParser.START_TAG) {
                    continue;
                }
                // SearchableInfo's constructor is hidden, so it is opened by reflection and fed
                // the element's attributes.
                Constructor<SearchableInfo> searchable = SearchableInfo.class.getDeclaredConstructor(
                        Context.class, AttributeSet.class, ComponentName.class);
                searchable.setAccessible(true);
                return searchable.newInstance(context, Xml.asAttributeSet(parser), name);
            }
        }
    }
}
