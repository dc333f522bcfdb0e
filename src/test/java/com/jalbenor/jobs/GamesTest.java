/*
 * Plays the games on virtual time. A TestScheduler replaces the Rx computation scheduler, and
 * play() advances it and the main looper together in 20 ms steps, so timers, delays and animations
 * run without real waiting. Tests reach the games menu from the drawer or the home card, build
 * GamePlayActivity from the intent the menu started, and dismiss the instructions. They then tap
 * AnswerButtons and check the score, timer, pause menu, results and review list. until() adds real
 * sleeps between virtual steps for work done on background threads, such as loading the games data
 * or saving a favourite.
 */
package com.jalbenor.jobs;

import static com.jalbenor.jobs.AppDriver.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.jalbenor.R;
import com.jalbenor.dictionary.activity.dictionary.DictionaryActivity;
import com.jalbenor.dictionary.activity.dictionary.definition.WordDefinitionActivity;
import com.jalbenor.dictionary.data.Data;
import com.jalbenor.games.activity.GamePlayActivity;
import com.jalbenor.games.widget.AnswerButton;
import game.Question;
import games.question.GamesMenuFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import menu.MenuItemView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.StandInServers;

/** The games: menu, playing a game, its results and the review of its answers. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends WithStandInServers {

    /** The game's timers (the Rx computation scheduler) run on this clock, with the main looper's. */
    private TestScheduler clock;

    /**
     * Installed before each test, so every computation-scheduler timer the app creates runs on
     * clock.
     */
    @Before
    public void virtualTime() {
        clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
    }

    /**
     * Restores the default hooks, so later tests get real Rx schedulers again.
     */
    @After
    public void realTime() {
        RxJavaHooks.reset();
    }

    @Test
    public void gamesMenuOpensFromTheDrawerWithTracksStagesAndBestScores() {
        DictionaryActivity activity = launch();
        activity.drawerLayout.openDrawer(GravityCompat.START, false); // as a swipe from the left edge does
        // The Games row is found by its text inside the drawer view.
        tap(withText(activity.findViewById(R.id.left_drawer), activity.getString(R.string.title_games)));
        List<String> menu = waitForMenu(activity);
        assertEquals(menu.toString(), 3, menu.size());
        // On a fresh install each best score is 0, and every stage is listed even while locked.
        assertEquals("Vocabulary Quiz, Best score: 0, Light, Medium, Hard, Devilish", menu.get(0));
        assertEquals("True or False, Best score: 0, Light, Difficult", menu.get(1));
        assertEquals("Name That Thing, Best score: 0, Light, Difficult", menu.get(2));
    }

    @Test
    public void lockedStageTellsHowToUnlockItAndStartsNoGame() {
        DictionaryActivity activity = openGamesMenu();
        // Medium starts locked, so tapping it must start no activity and show a tooltip instead.
        tap(stageButton(activity, R.string.game_name_vocab, R.string.challenge_name_medium));
        assertNull(shadowOf(activity).getNextStartedActivity());
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tooltip.isShowing());
        // The list's toString() gives the bracketed form, so the popup must hold exactly this one
        // text.
        assertEquals("[Score 2800 in Light to unlock Medium.]", AppDriver.texts(tooltip.getContentView()).toString());
    }

    @Test
    public void vocabularyGamePlayedToItsEndScoresTheAnswersAndShowsTheResultsAndBestScore() {
        DictionaryActivity activity = openGamesMenu();
        GamePlayActivity game = startGame(activity, R.string.game_name_vocab, R.string.challenge_name_light);
        assertTrue(texts(game).contains("Answer 10 questions as fast as you can."));
        dismissInstructions(game);

        // Sums what answer() returns. i % 3 != 0 makes answers 1, 4, 7 and 10 wrong and the other
        // 6 right, which is why the results show "6" and "10".
        int expected = 0;
        for (int i = 0; i < 10; i++) {
            assertTrue(texts(game).contains((i + 1) + " of 10"));
            // Adds 0, 300, …, 2700 ms before each answer, on top of tap's 1000 ms and answer's
            // 2000 ms, so each question is answered with less time shown than the one before.
            play(300L * i); // later answers come later, with fewer seconds left
            boolean right = i % 3 != 0;
            expected += answer(game, right);
            assertEquals(String.valueOf(expected), ((TextView) game.findViewById(R.id.game_play_score)
                    .findViewById(R.id.game_play_score_value)).getText().toString());
        }
        // Lets the last answer's delay pass and the results screen appear.
        play(4000);
        List<String> result = texts(game.findViewById(R.id.fragment_container));
        assertTrue(result.toString(), result.containsAll(List.of("Score: " + expected, "New best score!", "6", "10",
                "Play Light Vocabulary Quiz again", "Review answers")));

        tap(game.findViewById(R.id.game_play_result_exit));
        assertTrue(game.isFinishing());
        // Back on the menu, the first game's best score is now the score just earned.
        assertEquals("Vocabulary Quiz, Best score: " + expected + ", Light, Medium, Hard, Devilish", menuTexts(activity).get(0));
    }

    @Test
    public void trueOrFalseTimerRunsOutAndEndsTheRound() {
        GamePlayActivity game = startGame(openGamesMenu(), R.string.game_name_tf, R.string.challenge_name_light);
        dismissInstructions(game);
        View timeUp = game.findViewById(R.id.game_play_time_is_up_container);
        View block = game.findViewById(R.id.game_play_block_container);
        assertTrue(texts(game).contains("1 of 10"));
        int waited = 0;
        // Steps 100 ms of virtual time at a time, stopping after 20 s so a timer that never
        // expires cannot hang the test.
        while (!timeUp.isShown() && waited < 20000) {
            play(100);
            waited += 100;
        }
        // The time-up overlay must appear after more than 12 s and at most 15 s of waiting.
        assertTrue(String.valueOf(waited), waited > 12000 && waited <= 15000);
        assertEquals(0, secondsLeft(game));
        // No answer is recorded at the moment time runs out. 4000 ms later the overlay gives way
        // to the block container, and one wrong answer is recorded.
        assertEquals(0, game.gamePlay.getAnswerCount());
        play(4000);
        assertFalse(timeUp.isShown());
        assertTrue(block.isShown());
        assertEquals(1, game.gamePlay.getAnswerCount());
        assertFalse(game.gamePlay.getAnswers().get(0).isCorrect());

        // Tapping the block moves to question 2, whose timer starts again above 10 seconds.
        tap(block);
        play(1500);
        assertFalse(block.isShown());
        assertTrue(texts(game).contains("2 of 10"));
        assertTrue(secondsLeft(game) > 10);
    }

    @Test
    public void pauseMenuHoldsTheClockTurnsTheSoundOffAndResumes() {
        GamePlayActivity game = startGame(openGamesMenu(), R.string.game_name_vocab, R.string.challenge_name_light);
        dismissInstructions(game);
        View pauseMenu = game.findViewById(R.id.game_play_pause_container);
        tap(game.findViewById(R.id.game_play_pause));
        assertTrue(pauseMenu.isShown());
        // The time shown at the pause must not move during 5000 ms of play.
        int held = secondsLeft(game);
        play(5000);
        assertEquals(held, secondsLeft(game));

        View soundOn = game.findViewById(R.id.game_play_pause_audio_on);
        View soundOff = game.findViewById(R.id.game_play_pause_audio_off);
        // The button for the current setting is disabled. Sound starts on, and tapping off swaps
        // which button is enabled.
        assertFalse(soundOn.isEnabled());
        tap(soundOff);
        assertTrue(soundOn.isEnabled());
        assertFalse(soundOff.isEnabled());

        tap(game.findViewById(R.id.game_play_pause_resume));
        assertFalse(pauseMenu.isShown());
        play(2000);
        assertTrue(secondsLeft(game) < held);
        // The back button also pauses, and the pause menu shows after 1000 ms.
        game.onBackPressed();
        play(1000);
        assertTrue(pauseMenu.isShown());
    }

    @Test
    public void nameThatThingShowsThePictureOfEachThing() {
        GamePlayActivity game = startGame(openGamesMenu(), R.string.game_name_ntt, R.string.challenge_name_light);
        dismissInstructions(game);
        ImageView picture = game.findViewById(R.id.question_image);
        Drawable first = picture.getDrawable();
        // Each picture is 128 px wide. assertNotSame compares object identity, so a new drawable
        // must be set for the next question.
        assertEquals(128, first.getIntrinsicWidth());
        answer(game, true);
        assertNotSame(first, picture.getDrawable());
        assertEquals(128, picture.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void resultOffersTheNextLevelAfterAPassAndReplaysTheLevel() {
        GamePlayActivity game = startGame(openGamesMenu(), R.string.game_name_vocab, R.string.challenge_name_light);
        dismissInstructions(game);
        // All right answers pass the round, which offers Medium as the next level.
        playToTheEnd(game, true);
        View nextLevel = game.findViewById(R.id.game_play_result_next_level_container);
        assertTrue(nextLevel.isShown());
        assertTrue(texts(nextLevel).toString(), texts(nextLevel).containsAll(List.of("Next level unlocked", "Medium")));

        // The next level starts a new round in the same activity, back at "1 of 10" with score 0.
        tap(game.findViewById(R.id.game_play_result_next_level_button));
        assertTrue(texts(game).contains("1 of 10"));
        assertEquals("0", ((TextView) game.findViewById(R.id.game_play_score)
                .findViewById(R.id.game_play_score_value)).getText().toString());
        // All wrong answers give no pass, so no next level is offered, and replay names the Medium
        // stage just played.
        playToTheEnd(game, false);
        assertFalse(game.findViewById(R.id.game_play_result_next_level_container).isShown());
        TextView replay = game.findViewById(R.id.game_play_result_replay);
        assertEquals("Play Medium Vocabulary Quiz again", replay.getText().toString());

        tap(replay);
        // Replaying removes the results view, so its replay button is gone, and starts a round
        // whose current question has game id 2.
        assertNull(game.findViewById(R.id.game_play_result_replay));
        assertTrue(texts(game).containsAll(List.of("1 of 10", "0")));
        assertEquals(2, game.gamePlay.getCurrentQuestion().getGameId());
    }

    @Test
    public void reviewListsTheRightAnswersOpensADefinitionAndSavesAFavourite() {
        GamePlayActivity game = startGame(openGamesMenu(), R.string.game_name_vocab, R.string.challenge_name_light);
        dismissInstructions(game);
        List<Question> asked = playToTheEnd(game, false);
        tap(game.findViewById(R.id.game_play_result_review));

        RecyclerView list = game.findViewById(com.selmemex.ats.R.id.recycler_view);
        // One review row for each of the 10 questions asked.
        assertEquals(10, list.getAdapter().getItemCount());
        // Index of the first row whose prompt is "happy" or "brave"; that row's word is used for
        // the definition and favourite steps.
        int picked = -1;
        for (int i = 0; i < asked.size(); i++) {
            list.scrollToPosition(i);
            play(100);
            // Scrolling and then playing lets the holder for position i be bound before it is
            // read.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            List<String> shown = texts(item);
            // A row's first text is the prompt, and the row also shows the correct choice.
            assertEquals(asked.get(i).getPrompt(), shown.get(0));
            assertTrue(shown.toString(), shown.contains("Correct answer: " + asked.get(i).getCorrectChoice()));
            if (picked < 0 && List.of("happy", "brave").contains(asked.get(i).getPrompt())) {
                picked = i;
            }
        }
        // The row is found again once scrolled back into view: the one seen before may be recycled.
        list.scrollToPosition(picked);
        play(100);
        String word = asked.get(picked).getPrompt();
        // Tapping a row reveals its actions; until waits for the action container to show.
        tap(row(game, word));
        until(() -> row(game, word).findViewById(R.id.game_play_review_answers_action_container).isShown());

        tap(row(game, word).findViewById(R.id.game_play_review_answers_action_definition));
        // Robolectric records a started activity but does not run it, so the definition page is
        // built from the recorded intent.
        Intent definition = waitForStartedActivity(game);
        assertEquals(WordDefinitionActivity.class.getName(), definition.getComponent().getClassName());
        WordDefinitionActivity page = Robolectric.buildActivity(WordDefinitionActivity.class, definition).setup().get();
        until(() -> texts(page.getWindow().getDecorView()).contains(word));

        tap(row(game, word).findViewById(R.id.game_play_review_answers_action_favorite));
        // The favourite is saved in the background. until waits for the word, then the list must
        // hold that word alone.
        until(() -> favourites().contains(word));
        assertEquals(List.of(word), favourites());
    }

    // --- helpers ---

    /** The app's start, with its timers run on the game clock for a while. */
    private DictionaryActivity launch() {
        DictionaryActivity activity = AppDriver.launch().get();
        // Lets startup timers run on the virtual clocks before the test goes on.
        play(2000);
        return activity;
    }

    /** Taps the games card on the home screen; a card partly out of view first slides into view. */
    private DictionaryActivity openGamesMenu() {
        DictionaryActivity activity = launch();
        View card = withText(activity.getWindow().getDecorView(), activity.getString(R.string.lbl_games_card_text));
        BooleanSupplier menuShown = () -> AppDriver.find(activity.getSupportFragmentManager().getFragments(), GamesMenuFragment.class) != null;
        // Tries at most three taps, each followed by drawn frames until the menu fragment is
        // present. A card partly out of view may need a first tap just to slide into view.
        for (int i = 0; i < 3 && !menuShown.getAsBoolean(); i++) {
            tap(card);
            AppDriver.drawFrames(activity, menuShown);
        }
        waitForMenu(activity);
        return activity;
    }

    private GamePlayActivity startGame(DictionaryActivity activity, int gameName, int stageName) {
        tap(stageButton(activity, gameName, stageName));
        // The menu only records the game's intent, so the game activity is built from it here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
        play(1000);
        return game;
    }

    /** Taps Play on the instructions, then the help tooltip that follows them the first time. */
    private void dismissInstructions(GamePlayActivity game) {
        tap(game.findViewById(R.id.game_play_instructions_play));
        // On the first game a help tooltip follows the instructions and must be tapped away.
        PopupWindow tooltip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[Tap the answer you think is right.]", AppDriver.texts(tooltip.getContentView()).toString());
        tap(tooltip.getContentView());
        play(1000);
    }

    /** Taps a right or a wrong answer; returns the points a right one earns by the shown time left. */
    private int answer(GamePlayActivity game, boolean right) {
        Question question = game.gamePlay.getCurrentQuestion();
        int secondsLeft = secondsLeft(game);
        // Checks the four answer ids in order and taps the first button whose text matches the
        // correct choice when right is true, or differs from it when false. An id absent from the
        // layout gives null and is skipped.
        for (int id : new int[] {R.id.question_answer_1, R.id.question_answer_2, R.id.question_answer_3, R.id.question_answer_4}) {
            AnswerButton button = game.findViewById(R.id.content_container).findViewById(id);
            if (button != null && button.mainButton.getText().toString().equals(question.getCorrectChoice()) == right) {
                tap(button.mainButton);
                play(2000);
                // Uses the seconds read before the tap; for example, a level 1 question with 14 s
                // shown earns 1 × 100 + 14 × 20 = 380.
                return right ? question.getLevel() * 100 + secondsLeft * 20 : 0;
            }
        }
        // Reached only when no button fits the requested kind of answer.
        throw new AssertionError("no answer to tap");
    }

    private static int secondsLeft(GamePlayActivity game) {
        // The timer reads like "12 s"; dropping the suffix leaves 12.
        return Integer.parseInt(((TextView) game.findViewById(R.id.game_play_timer_value)).getText().toString().replace(" s", ""));
    }

    private List<Question> playToTheEnd(GamePlayActivity game, boolean right) {
        List<Question> asked = new ArrayList<>();
        // Each question is recorded before answer() moves the game on to the next.
        for (int i = 0; i < 10; i++) {
            asked.add(game.gamePlay.getCurrentQuestion());
            answer(game, right);
        }
        play(4000);
        return asked;
    }

    private static View row(GamePlayActivity game, String word) {
        RecyclerView list = game.findViewById(com.selmemex.ats.R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a row by its first text, the prompt; only rows attached to the list are
            // searched.
            if (texts(list.getChildAt(i)).get(0).equals(word)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(word + " not shown");
    }

    private Intent waitForStartedActivity(GamePlayActivity game) {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent it found.
        until(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        return started[0];
    }

    private static List<String> favourites() {
        List<String> words = new ArrayList<>();
        // Reads the word_value column of the favourites URI. The cursor is closed by the try
        // block, and a null cursor gives an empty list.
        try (Cursor cursor = AppDriver.context().getContentResolver().query(Data.uri().favorites(),
                new String[] {"word_value"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return words;
    }

    /** Each game of the menu as "name, best score, stage, stage ...". */
    private static List<String> menuTexts(DictionaryActivity activity) {
        List<String> texts = new ArrayList<>();
        // Menu items are looked up afresh on each call, and each item's texts are joined with ",
        // ".
        for (View item : menuItems(activity.getWindow().getDecorView(), new ArrayList<>())) {
            texts.add(String.join(", ", AppDriver.texts(item)));
        }
        return texts;
    }

    /** The menu's games once the games data, read in the background, has loaded. */
    private List<String> waitForMenu(DictionaryActivity activity) {
        until(() -> !menuTexts(activity).isEmpty());
        return menuTexts(activity);
    }

    private static List<View> menuItems(View view, List<View> items) {
        // Collects shown MenuItemViews in depth-first order, which is the menu's order, without
        // searching inside them.
        if (view instanceof MenuItemView && view.isShown()) {
            items.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                menuItems(((ViewGroup) view).getChildAt(i), items);
            }
        }
        return items;
    }

    private static View stageButton(DictionaryActivity activity, int gameName, int stageName) {
        for (View item : menuItems(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // An item's first text is its game name; the stage is then found by its text inside
            // that item.
            if (AppDriver.texts(item).get(0).equals(activity.getString(gameName))) {
                return withText(item, activity.getString(stageName));
            }
        }
        throw new AssertionError("no game " + activity.getString(gameName));
    }

    private static List<String> texts(GamePlayActivity game) {
        return AppDriver.texts(game.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        return AppDriver.texts(view);
    }

    private void tap(View view) {
        assertNotNull(view);
        // performClick returns true only when a click listener handled the tap.
        assertTrue(view.performClick());
        play(1000);
    }

    /** Lets the game's clocks (Rx timers and the main looper's) run for the given time. */
    private void play(long millis) {
        // Steps in 20 ms, so a time that is not a multiple of 20 rounds up; for example, 30 runs
        // two steps, which is 40 ms.
        for (long t = 0; t < millis; t += 20) {
            // Rx time moves first, so callbacks its timers post to the main thread run in the same
            // step.
            clock.advanceTimeBy(20, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Plays on while background work (database tasks) finishes, until done, for at most 20 s. */
    private void until(BooleanSupplier done) {
        // Gives up after 500 rounds; each round is 20 ms of virtual play plus a 20 ms real sleep.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("still waiting after 20 s", i < 500);
            play(20);
            try {
                // Background threads do not follow the virtual clocks, so real time is needed for
                // them to progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }
}
