/*
 * Robolectric tests that drive the dictionary activity the way a user would, by typing searches,
 * opening drawer items, tapping and dragging rows and answering dialogs, and then check the rows
 * on screen, the content provider's favourites and search history, and the queued favourite
 * actions. Each test starts with favourites and search history emptied. Seeded favourites go
 * straight through the content resolver with chosen creation times, so their order is fixed. All
 * helpers share the launched activity `home`. `tap` and `idle` advance the main looper and draw
 * the window, so loads and drawer slides complete. A word page counts as shown only after
 * `showsDefinition` fires its web client's page-finished callback.
 */
package com.jalbenor.jobs;

import static com.jalbenor.jobs.AppDriver.find;
import static com.jalbenor.jobs.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.dictionary.home.LayoutController;
import app.dictionary.home.SidebarFragment;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.AlphabeticListFragment;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionFragment;
import com.jalbenor.dictionary.activity.login.LoginActivity;
import com.jalbenor.dictionary.activity.recent.FavoritesFragment;
import com.jalbenor.dictionary.activity.recent.RecentListFragment;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.dictionary.data.MWDatabaseManager;
import com.jalbenor.dictionary.data.strategy.BaseAllWordsStrategy;
import com.jalbenor.dictionary.widget.IndexView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServers;
import wotd.WordOfTheDayFragment;

/** Favourites, recent searches, their delete confirmation, the alphabetical index and the tablet sidebar. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends WithStandInServers {

    /**
     * Robolectric resource qualifiers for a 1280 by 800 dp, extra-large, landscape screen. The
     * tests marked with them rely on that layout's toolbar tabs and sidebar drawer.
     */
    private static final String TABLET = "w1280dp-h800dp-xlarge-land";

    /**
     * Kept so tests can deliver new intents to the running activity, or tear it down and relaunch
     * it; `home` must be reassigned whenever this controller is replaced.
     */
    private ActivityController<DictionaryActivity> app;
    private DictionaryActivity home;
    /**
     * Offscreen canvas for `idle` to draw the window into. It is created on the first idle at the
     * decor view's size then and reused afterwards.
     */
    private Canvas frame;

    /** The app's database helper is one per process: earlier tests' words are still in it. */
    @Before
    public void launch() {
        // Both tables are emptied before the launch, so the first read of each list sees only the
        // rows the test itself adds.
        AppDriver.context().getContentResolver().delete(Data.uri().favorites(), null, null);
        AppDriver.context().getContentResolver().delete(Data.uri().searchHistory(), null, null);
        app = AppDriver.launch();
        home = app.get();
    }

    @Test
    public void favouriteFromTheDefinitionShowsInFavouritesAndLeavesWhenUnfavourited() {
        // Looking the word up leaves its definition page open, so the title bar's favourite button
        // applies to cat.
        lookUp("cat");
        tap(home.findViewById(R.id.titlebar_fav));
        assertEquals(List.of("cat"), words(Data.uri().favorites()));
        // The queue renders each action as "action word isThesaurusWord", so the trailing 0 marks
        // the dictionary side.
        assertEquals(List.of("add cat 0"), syncQueue());

        open(R.id.menu_favorites);
        assertEquals(List.of("cat"), rows());
        // A row tap starts an activity intent rather than switching pages in place;
        // `openStartedWord` hands that intent back to the running activity.
        tap(row("cat"));
        openStartedWord("cat");
        tap(home.findViewById(R.id.titlebar_fav));
        assertEquals(List.of(), words(Data.uri().favorites()));
        // Unfavouriting appends a remove action after the add instead of cancelling it, so the
        // sync queue keeps both.
        assertEquals(List.of("add cat 0", "remove cat 0"), syncQueue());

        // Back walks out of the word pager until the favourites page returns, which must then list
        // nothing.
        backTo(FavoritesFragment.class);
        assertEquals(List.of(), rows());
        // With no favourites and no login, the page's empty-state text is tappable and starts the
        // login activity.
        tap(withText(home.getWindow().getDecorView(), home.getString(R.string.favorite_no_words_logged_out)));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        // a favourite from the thesaurus is queued as a thesaurus word
        lookUp("cat");
        tap(fragment(WordDefinitionFragment.class).switchThesaurusButton);
        // Waits for the controller to report the thesaurus side as active, so that the next
        // favourite tap is recorded against it.
        AppDriver.idleUntil(() -> home.findFragment(LayoutController.class).isThesaurusActive());
        tap(home.findViewById(R.id.titlebar_fav));
        // The third action ends in 1 because the word was favourited while the thesaurus side was
        // active.
        assertEquals(List.of("add cat 0", "remove cat 0", "add cat 1"), syncQueue());
    }

    @Test
    public void favouritesSortByNewestOrWordAndEditModeDeletesTheMarkedOnes() {
        // Creation times 1, 2 and 3 make dog the newest, so the default newest-first order is dog,
        // apple, zebra.
        favourite("zebra", 0, 1);
        favourite("apple", 0, 2);
        favourite("dog", 0, 3);
        open(R.id.menu_favorites);
        assertEquals(List.of("dog", "apple", "zebra"), rows());
        tap(home.findViewById(R.id.favorites_sort_switcher_alphabet));
        assertEquals(List.of("apple", "dog", "zebra"), rows());

        // In edit mode a row tap marks the row instead of opening its word.
        edit();
        tap(row("dog"));
        tap(home.findViewById(R.id.titlebar_delete));
        // The delete completes asynchronously, so the test waits for the list to shrink before
        // comparing.
        AppDriver.idleUntil(() -> rows().size() == 2);
        assertEquals(List.of("apple", "zebra"), rows());
        assertEquals(List.of("apple", "zebra"), words(Data.uri().favorites()));
        // Only the marked word is queued for removal; the kept rows add nothing to the sync queue.
        assertEquals(List.of("remove dog 0"), syncQueue());
        // A remaining row still opens its word when tapped after the delete.
        tap(row("zebra"));
        openStartedWord("zebra");
    }

    @Test
    public void deleteAllAsksFirstAndNoKeepsTheList() {
        favourite("apple", 0, 1);
        favourite("dog", 0, 2);
        open(R.id.menu_favorites);
        edit();
        tap(home.findViewById(R.id.titlebar_delete_all));
        // `answer` returns the dialog's message. The negative button leaves both rows in place,
        // listed newest first: dog (created 2) before apple (created 1).
        assertEquals(home.getString(R.string.favorite_delete_confirmation), answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(List.of("dog", "apple"), words(Data.uri().favorites()));

        tap(home.findViewById(R.id.titlebar_delete_all));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Unlike the cancelled attempt, the confirmed delete-all empties the list asynchronously,
        // so the test waits for it.
        AppDriver.idleUntil(() -> rows().isEmpty());
        assertEquals(List.of(), rows());
        assertEquals(List.of(), words(Data.uri().favorites()));
    }

    @Test
    public void recentSearchesListNewestFirstOpenOnTapAndDeleteMarkedOrAll() {
        lookUp("cat");
        lookUp("dog");
        lookUp("apple");
        open(R.id.menu_recents);
        // Each lookup records a search, and the recent list shows the newest search first.
        assertEquals(List.of("apple", "dog", "cat"), rows());
        tap(row("cat"));
        openStartedWord("cat");
        backTo(RecentListFragment.class);
        // Opening cat again from the recent list records it anew, moving it to the top: cat,
        // apple, dog.
        assertEquals(List.of("cat", "apple", "dog"), rows());

        edit();
        tap(row("dog"));
        tap(home.findViewById(R.id.titlebar_delete));
        AppDriver.idleUntil(() -> rows().size() == 2);
        // `words` orders by creation time, newest first, so the stored order matches the list's.
        assertEquals(List.of("cat", "apple"), words(Data.uri().searchHistory()));

        edit();
        tap(home.findViewById(R.id.titlebar_delete_all));
        assertEquals(home.getString(R.string.recent_delete_confirmation), answer(DialogInterface.BUTTON_POSITIVE));
        AppDriver.idleUntil(() -> rows().isEmpty());
        assertEquals(List.of(), words(Data.uri().searchHistory()));
        // Once the history is empty, the page shows its empty-state text instead of rows.
        assertTrue(AppDriver.texts(home.getWindow().getDecorView()).contains(home.getString(R.string.recent_no_words)));
    }

    @Test
    public void wordInDictionaryAndThesaurusIsOneRowWhoseSwipeDeleteRemovesBoth() {
        // The same word stored once with source 0 (dictionary) and once with source 1 (thesaurus)
        // must collapse into a single row.
        favourite("cat", 0, 1);
        favourite("cat", 1, 2);
        open(R.id.menu_favorites);
        assertEquals(List.of("cat"), rows());
        View row = row("cat");
        // That single row shows both markers, one for the dictionary side and one for the
        // thesaurus side.
        assertTrue(row.findViewById(R.id.fav_def).isShown() && row.findViewById(R.id.fav_thes).isShown());

        // Dragging left by 80% of the row's width uncovers a delete button in the row's parent.
        // `idle` then lets the swipe settle before the button is tapped.
        drag(row, -row.getWidth() * 0.8f, 0);
        idle();
        tap(((View) row.getParent()).findViewById(R.id.btn_delete));
        AppDriver.idleUntil(() -> rows().isEmpty());
        assertEquals(List.of(), words(Data.uri().favorites()));
        // One swipe delete removes both stored entries and queues a removal for each source,
        // dictionary first.
        assertEquals(List.of("remove cat 0", "remove cat 1"), syncQueue());
    }

    @Test
    public void favouriteNotInTheDictionaryOpensItsPageOnTheWebsite() {
        // serendipity is not in the bundled word data, so the row tap leaves the app for the
        // website instead.
        favourite("serendipity", 0, 1);
        open(R.id.menu_favorites);
        tap(row("serendipity"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.dictionary.example/dictionary/serendipity", intent.getDataString());
    }

    @Test
    public void pullingTheFavouritesDownSyncsAndStopsTheSpinner() {
        favourite("apple", 0, 1);
        open(R.id.menu_favorites);
        FavoritesFragment page = fragment(FavoritesFragment.class);
        SwipeRefreshLayout swipe = page.requireView().findViewById(R.id.swipe_container);
        // A 600-pixel downward drag on the list is enough to start the swipe-to-refresh spinner.
        drag(page.requireView().findViewById(android.R.id.list), 0, 600);
        assertTrue(swipe.isRefreshing());
        // The spinner calls the page's listener at the end of its view animation, which
        // Robolectric's animation runner does not report to the view.
        page.onRefresh();
        // Up to ten rounds of `idle`, each about one second of app time, for the sync to finish
        // and stop the spinner.
        for (int i = 0; i < 10 && swipe.isRefreshing(); i++) {
            idle();
        }
        assertFalse(swipe.isRefreshing());
        // The refresh keeps the stored favourite listed.
        assertEquals(List.of("apple"), rows());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletToolbarSwitchesTheSidebarTabs() {
        View toolbar = home.findViewById(R.id.toolbar);
        // The tablet toolbar shows the four tabs as text, which `withText` finds.
        assertTrue(AppDriver.texts(toolbar).containsAll(List.of("Dictionary", "Recent", "Favorites", "Word of the Day")));
        tap(withText(toolbar, "Recent"));
        assertEquals("open RecentListFragment", sidebar());
        tap(withText(toolbar, "Favorites"));
        assertEquals("open FavoritesFragment", sidebar());
        // Tapping the tab that is already open closes the sidebar but keeps its tab loaded.
        tap(withText(toolbar, "Favorites"));
        assertEquals("closed FavoritesFragment", sidebar());
        tap(withText(toolbar, "Dictionary"));
        assertEquals("open AlphabeticListFragment", sidebar());
        // The first tap shows today's word, the second its archive in the sidebar.
        tap(withText(toolbar, "Word of the Day"));
        // The first Word of the Day tap loads the archive into the closed sidebar and shows
        // today's word in the main pane.
        assertEquals("closed WotdArchiveFragment", sidebar());
        assertNotNull(fragment(WordOfTheDayFragment.class));
        tap(withText(toolbar, "Word of the Day"));
        assertEquals("open WotdArchiveFragment", sidebar());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void alphabeticalIndexListsEveryWordAndOpensATappedWord() {
        tap(withText(home.findViewById(R.id.toolbar), "Dictionary"));
        ListView list = home.findViewById(R.id.dictionary_index_listview);
        AppDriver.idleUntil(() -> list.getChildCount() > 0);
        // The bundled index holds 36 words. "3-D" sorts ahead of the words that begin with a
        // letter.
        assertEquals(36, list.getCount());
        assertEquals(List.of("3-D", "apple", "arbor", "brave", "bright", "cat"), AppDriver.texts(list).subList(0, 6));

        // Position 5 is cat, the sixth entry in the list just checked.
        list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
        openStartedWord("cat");
        // Opening a word from the index closes the sidebar while leaving the index tab in it.
        assertEquals("closed AlphabeticListFragment", sidebar());
    }

    /**
     * The index's letters jump to the full word list's section starts (BaseAllWordsStrategy), so
     * here the list is made that long: the words before A begin with a digit, each section's with
     * its letter.
     */
    @Test
    @Config(qualifiers = TABLET)
    public void pickingALetterScrollsTheFullWordListToTheLettersFirstWord() throws Exception {
        // Each entry of `starts` is the list position where that letter's words begin: index 0 is
        // A and index 25 is Z.
        int[] starts = BaseAllWordsStrategy.getSections();
        // Z's start plus 100 leaves exactly 100 Z words at the end of the list.
        int count = starts[25] + 100;
        // The rewrite runs on its own thread, and `get()` blocks until it has committed,
        // rethrowing any failure from inside the task.
        ExecutorService background = Executors.newSingleThreadExecutor();
        background.submit(() -> {
            SQLiteDatabase db = MWDatabaseManager.getHelper(home).getDataDB();
            db.beginTransaction();
            db.delete("all_words", null, null);
            SQLiteStatement insert = db.compileStatement("INSERT INTO all_words (word_value) VALUES (?)");
            // `section` stays at -1 for positions before A's start. It steps up whenever the
            // position reaches the next letter's start. For example, if A started at 10 and B at
            // 40, positions 0–9 get section -1, positions 10–39 get 0 and position 40 gets 1.
            for (int position = 0, section = -1; position < count; position++) {
                while (section < 25 && position >= starts[section + 1]) {
                    section++;
                }
                // A letter (or "0" before A) followed by the position padded to six digits. This
                // makes string order equal position order: position 7 before A becomes "0000007",
                // and position 40 in the example becomes "b000040".
                insert.bindString(1, (section < 0 ? "0" : String.valueOf((char) ('a' + section))) + String.format("%06d", position));
                insert.executeInsert();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return null;
        }).get();
        background.shutdown();
        // The word list is read once a process: the app is closed and started again to read it.
        app.pause().stop().destroy();
        MWDatabaseManager.getHelper(home).close();
        app = AppDriver.launch();
        home = app.get();

        tap(withText(home.findViewById(R.id.toolbar), "Dictionary"));
        ListView list = home.findViewById(R.id.dictionary_index_listview);
        // Waits for the whole rewritten table to reach the adapter, not just the first rows to be
        // laid out.
        AppDriver.idleUntil(() -> list.getCount() == count && list.getChildCount() > 0);
        assertEquals(count, list.getCount());
        // The list first goes to the word of the day, looked up in the background.
        AlphabeticListFragment page = fragment(AlphabeticListFragment.class);
        // The background lookup for the word of the day scrolls the list when it ends. Waiting for
        // it keeps that scroll from landing after the letter pick.
        AppDriver.idleUntil(() -> page.searchTask == null || page.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        idle();
        IndexView index = home.findViewById(R.id.dictionary_index_view);
        // Takes the 26 letters as equal bands down the index view. 1.5/26 of the height is the
        // middle of the second band, B: with a height of 520, y is 30, inside the band from 20 to
        // 40.
        float letterB = index.getHeight() * 1.5f / 26;
        // A down and an up at the same point make a tap on the letter, not a drag through several
        // letters.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, letterB, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, index.getWidth() / 2f, letterB, 0));
        idle();
        assertEquals(1, index.getCurrentSection());
        // The pick scrolls the list to B's first position, and the top row then shows that
        // position's generated word.
        assertEquals(starts[1], list.getFirstVisiblePosition());
        assertEquals(String.format("b%06d", starts[1]), AppDriver.texts(list).get(0));
    }

    // ---- helpers

    /** Types a word into the search bar and submits it; its definition page then finishes loading. */
    private void lookUp(String word) {
        // Sets the text and fires the keyboard's search action directly, with no keyboard
        // involved.
        EditText query = home.findViewById(R.id.search_src_text);
        query.setText(word);
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        showsDefinition(word);
    }

    /**
     * Waits for the word's definition, then lets the web engine finish its page (Robolectric's
     * WebView loads nothing): the page then reads whether the word is a favourite.
     */
    private void showsDefinition(String word) {
        // The definition fragment may not exist yet, so it is checked before its text is read.
        AppDriver.idleUntil(() -> fragment(WordDefinitionFragment.class) != null
                && AppDriver.texts(fragment(WordDefinitionFragment.class).requireView()).contains(word));
        WebView page = fragment(WordDefinitionFragment.class).requireView().findViewById(R.id.word_definition_webview);
        // Fires the finished callback the web client would get; the page then checks whether the
        // word is a favourite.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/html/");
        idle();
    }

    /** Delivers the word view the app started to the running (single-top) app. */
    private void openStartedWord(String word) {
        Intent intent = started();
        // The started intent carries the word under this extra key; a different word fails here,
        // before delivery.
        assertEquals(word, intent.getStringExtra("intent_extra_data_key"));
        app.newIntent(intent);
        showsDefinition(word);
    }

    private Intent started() {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda keep the intent it takes. Each poll removes one
        // started intent from the shadow's queue, so an intent is read only once.
        AppDriver.idleUntil(() -> (intent[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertNotNull(intent[0]);
        return intent[0];
    }

    /** Presses Back until the page shows (the word pager first goes back through its words). */
    private void backTo(Class<? extends Fragment> page) {
        // At most six presses, stopping as soon as the page is found. If it never appears, the
        // caller's next assertion is what fails.
        for (int i = 0; i < 6 && fragment(page) == null; i++) {
            home.onBackPressed();
            idle();
        }
    }

    /** Opens the drawer (as a swipe from the left edge does) and taps an item in it. */
    private void open(int item) {
        // Opens without animation, so the item is shown at once and `tap`'s visibility check
        // passes.
        home.drawerLayout.openDrawer(GravityCompat.START, false);
        tap(home.findViewById(R.id.left_drawer).findViewById(item));
    }

    /** The list page's Edit item in the toolbar. */
    private void edit() {
        tap(withText(home.findViewById(R.id.toolbar), home.getString(R.string.menu_item_edit)));
    }

    /** Taps a button of the dialog shown; returns its message. */
    private String answer(int button) {
        // Takes the most recently created dialog and asserts that it is still showing before
        // pressing its button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        tap(dialog.getButton(button));
        return message;
    }

    /** A favourite as the app stores one (source 0 dictionary, 1 thesaurus). */
    private void favourite(String word, int source, long created) {
        // Columns as the app writes them. `word_created` orders the rows, and `word_source`
        // separates the dictionary and thesaurus entries of the same word.
        ContentValues values = new ContentValues();
        values.put("word_value", word);
        values.put("word_created", created);
        values.put("word_source", source);
        home.getContentResolver().insert(Data.uri().favorites(), values);
    }

    /** The words stored under a uri (favourites or recent searches), newest first. */
    private List<String> words(Uri uri) {
        return strings(home.getContentResolver().query(uri, new String[] {"word_value"}, null, null, "word_created DESC"));
    }

    /** The favourite changes waiting for the account sync (Room's favorite_action table). */
    private List<String> syncQueue() {
        String path = home.getDatabasePath("favorite-actions-database").getPath();
        // Opens the database file read-only and apart from the app's own handle. Rows are ordered
        // by id, which gives the order the actions were queued.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            return strings(db.rawQuery("SELECT action || ' ' || word || ' ' || isThesaurusWord FROM favorite_action ORDER BY id", null));
        }
    }

    /**
     * Reads column 0 of every row and closes the cursor; an empty cursor yields an empty list.
     */
    private static List<String> strings(Cursor cursor) {
        List<String> strings = new ArrayList<>();
        while (cursor.moveToNext()) {
            strings.add(cursor.getString(0));
        }
        cursor.close();
        return strings;
    }

    /** The rows the list page (favourites or recent searches) shows, top to bottom. */
    private List<View> rowViews() {
        // Uses the visible favourites page if there is one, and otherwise the recent page.
        Fragment page = fragment(FavoritesFragment.class) != null ? fragment(FavoritesFragment.class) : fragment(RecentListFragment.class);
        RecyclerView list = page.requireView().findViewById(android.R.id.list);
        List<View> rows = new ArrayList<>();
        // A hidden list, as behind an empty-state message, yields no rows even if old children
        // remain attached.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            // Each entry is the child's inner item layout, so a row's parent is the recycler child
            // that holds the swipe buttons.
            rows.add(list.getChildAt(i).findViewById(R.id.item_layout));
        }
        return rows;
    }

    private List<String> rows() {
        List<String> words = new ArrayList<>();
        rowViews().forEach(row -> words.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString()));
        return words;
    }

    private View row(String word) {
        // Matches the row by its shown text; a word not on screen gives index -1, and `get` then
        // throws.
        return rowViews().get(rows().indexOf(word));
    }

    /** Whether the tablet sidebar is open, and the list it holds. */
    private String sidebar() {
        SidebarFragment sidebar = (SidebarFragment) home.getSupportFragmentManager().findFragmentByTag(SidebarFragment.TAG);
        Fragment tab = sidebar.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // Reads the sidebar's open state from the drawer and its tab from the sidebar's child
        // container, so tab and state are checked together.
        boolean open = ((DrawerLayout) home.findViewById(R.id.side_content_drawer)).isDrawerOpen(GravityCompat.START);
        return (open ? "open " : "closed ") + tab.getClass().getSimpleName();
    }

    /** The fragment of this class that the user sees, at any depth. */
    private <T extends Fragment> T fragment(Class<T> type) {
        return find(home.getSupportFragmentManager().getFragments(), type);
    }

    /** A finger put down on a view, moved by dx, dy in steps, and lifted. */
    private static void drag(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Starts at the view's horizontal centre, a quarter of its height down.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, each a tenth of the way. A drag of -800 in x steps by -80, and
        // the finger lifts at 200 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private void tap(View view) {
        // A null or hidden view fails here rather than being clicked unseen.
        assertTrue(view != null && view.isShown());
        view.performClick();
        idle();
    }

    /**
     * Lets a second of the app's time run, with its background work, drawing the window's frames
     * as the display does (Robolectric draws none): the drawers slide on drawn frames.
     */
    private void idle() {
        View window = home.getWindow().getDecorView();
        if (frame == null) {
            frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        }
        // Ten rounds of 100 ms of main-looper time with a frame drawn after each, about one second
        // in all. The short real sleep leaves background threads time to run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            window.draw(frame);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }
}
