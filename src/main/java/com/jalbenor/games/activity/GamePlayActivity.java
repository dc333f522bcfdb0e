/*
 * Runs one quiz session on screen: it reads a GameSession from the launching Intent, binds the
 * toolbar, overlay and pause-menu views, attaches a QuestionFragment and loops through showing a
 * question, timing it, recording the answer and moving on until the session is complete, when it
 * saves the result and shows GamePlayResultFragment. Answers arrive through the fragment's answer
 * observable, and timeouts arrive from TimerView, which starts a chain of delayed Handler posts
 * that records an empty answer. The session's finished flag serves as the paused state, which
 * pause, resume, back handling and the timer all check. Back presses are pushed into
 * backPressSubject, throttled, and routed to tooltip, pause or normal navigation. Banner and
 * interstitial controllers are built in initAds and refreshed when play begins, at set answer
 * counts and on the result screen.
 */
package com.jalbenor.games.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdProvider;
import com.jalbenor.dictionary.activity.ads.AdsController;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.ads.AdsProvider;
import com.jalbenor.dictionary.activity.ads.InterstitialConfig;
import com.jalbenor.dictionary.domain.usecases.UserSubscriptionStatusProvider;
import com.jalbenor.dictionary.util.AnimatorEndListener;
import com.jalbenor.dictionary.util.ErrorLoggingObserver;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.jalbenor.dictionary.widget.ToolTipHelper;
import com.jalbenor.games.widget.ScoreView;
import com.jalbenor.games.widget.TimerView;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.views.GUIUtils;

import game.Answer;
import game.GameSession;
import game.Stage;
import app.games.GamesLogicManager;
import app.games.SoundManager;
import app.ui.ActivityHelpers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import games.question.QuestionFragment;
import games.question.ReviewAnswersFragment;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import it.sephiroth.android.library.tooltip.Tooltip;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.PublishSubject;

import app.ui.ContainerActivity;

/**
 * Main game play activity.
 */
public class GamePlayActivity extends ContainerActivity implements GamePlayResultFragment.GamePlayResultListener {

    /**
     * Intent extra key under which createIntent stores the session and onCreate reads it back with
     * getSerializableExtra.
     */
    private static final String KEY_GAME_PLAY = "game_play";

    public static Intent createIntent(final Context context, final GameSession gamePlay) {
        return new Intent(context, GamePlayActivity.class).putExtra(KEY_GAME_PLAY, gamePlay);
    }

    // Main container views.
    public View mainContainer;
    public View contentContainer;

    // Information views.
    public View instructionsContainer;
    public View timeUpContainer;
    public View pauseContainer;
    /**
     * Tap-catching overlay shown after a true-or-false answer; while it is VISIBLE, resumeGame
     * leaves the timer paused.
     */
    public View blockContainer;

    // Toolbar views.
    public View pauseImage;
    public TextView questionsCountView;
    /**
     * Bound in bindViews to the track type, with onTimerTimeout as its timeout callback.
     */
    public TimerView timerView;
    public ScoreView scoreView;

    // Float score.
    public TextView baseScoreView;

    // Tooltips.
    public final ToolTipHelper toolTipHelper = new ToolTipHelper();

    // Game play.
    public GameSession gamePlay;

    // Helpers.
    public GamesLogicManager gamePlayRepository;
    public SoundManager soundSettings;
    /**
     * Banner ad controller; null until initAds runs and reset to null in onDestroy, so each use is
     * null-guarded.
     */
    public AdEventAdapter adHelper;

    // Game fragment
    public QuestionFragment quizFragment;

    //Handler
    public Handler handler = new Handler();

    //Intercept back pressed.
    public final PublishSubject<Void> backPressSubject = PublishSubject.create();

    /**
     * Injected in onCreate through the app component; consulted only to skip the interstitial when
     * ads are removed.
     */
    @Inject
    public UserSubscriptionStatusProvider subscriptionStatusProvider;

    /**
     * Supplies the gameplay, result-screen and interstitial ad ids; set in onCreate before
     * bindViews needs it.
     */
    public AdProvider adConfig;

    /**
     * Used by initAds to build both the banner controller and the interstitial controller.
     */
    @Inject
    public AdsControllerFactory adFactory;

    // Interstitial ads
    public AdsController interstitialAd;

    /**
     * @see com.jalbenor.games.activity.GamePlayResultFragment.GamePlayResultListener#playNextLevel()
     */
    @Override
    public void playNextLevel() {
        // The next-stage session is built and started first, then the result fragment is popped so
        // the quiz fragment shows again.
        startNextGame();
        popOneFragment();
    }

    /**
     * @see com.jalbenor.games.activity.GamePlayResultFragment.GamePlayResultListener#hasNextLevel()
     */
    @Override
    public boolean hasNextLevel() {
        // Short-circuits, so showIfPossible is called only when ads are not removed and an
        // interstitial controller exists; the controller gets isOddCompletedGame as its condition,
        // which is true after 3 completed games and false after 4.
        return !subscriptionStatusProvider.areAdsRemoved() &&
                interstitialAd != null &&
                interstitialAd.showIfPossible(this::isOddCompletedGame);
    }

    /**
     * @see com.jalbenor.games.activity.GamePlayResultFragment.GamePlayResultListener#replay()
     */
    @Override
    public void replay() {
        // Builds a new session at the same stage and starts it before popping the result fragment.
        restartGame();
        popOneFragment();
    }

    /**
     * @see com.jalbenor.games.activity.GamePlayResultFragment.GamePlayResultListener#exit()
     */
    @Override
    public void exit() {
        closeActivity();
    }

    /**
     * @see com.jalbenor.games.activity.GamePlayResultFragment.GamePlayResultListener#reviewAnswers()
     */
    @Override
    public void reviewAnswers() {
        // Reviews the current, already completed session; gamePlay is replaced only by replay or
        // playNextLevel.
        showFragment(ReviewAnswersFragment.newInstance(this.gamePlay));
    }

    /**
     * @see android.app.Activity#onConfigurationChanged
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //we will refresh the ads when the layout is resized
        if (adHelper != null) {
            // The banner is cleared, restarted and hidden at once; the delayed runnable below
            // builds new controllers for the new layout.
            adHelper.onCleared();
            adHelper.onStart();
            final View view = findViewById(R.id.ad_dfp_titlebar);
            view.setVisibility(View.INVISIBLE);
        }

        // Half a second later initAds replaces both ad controllers and the titlebar banner is
        // reloaded with the gameplay ad id.
        final Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                initAds();
                refreshTitlebarAd(adConfig.getGamePlayAdId());
            }
        };
        handler.postDelayed(postRunnable, 500L);

        // A visible tooltip is still placed for the old layout, so on the next pre-draw it is
        // hidden and shown again 100 ms later at the pause image's new position; returning false
        // cancels that one draw.
        if (toolTipHelper.isShowingTooTip()) {
            pauseImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public final void showTooltipAfterDraw() {
                    showHelpToolTip();
                }

                @Override
                public boolean onPreDraw() {
                    // clear listener
                    pauseImage.getViewTreeObserver().removeOnPreDrawListener(this);
                    // hide tooltip
                    toolTipHelper.hideToolTip(true);
                    // post runnable to show tooltip after
                    pauseImage.postDelayed(this::showTooltipAfterDraw, 100);
                    return false;
                }
            });
        }

        // Recreate the quiz fragment.
        reattachFragment();
    }

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_play);
        ActivityHelpers.initActivity(this);

        // Injection must come before bindViews, whose initAds call needs adFactory; adConfig is
        // likewise needed there for the interstitial id.
        JalbeNorDictionary.from(this).getAppComponentInstance().inject(this);
        adConfig = AdsProvider.getInstance(this);

        // Obtain helpers.
        gamePlayRepository = BeansManager.get(this).getContainer().getBean(GamesLogicManager.class);
        // Both helpers come from the bean container; bindViews and its pre-draw step need them for
        // instruction checks and the sound toggles.
        soundSettings = BeansManager.get(this).getContainer().getBean(SoundManager.class);

        // Obtain game play object.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Stays null when the extra is absent, which the check below catches.
            gamePlay = (GameSession) getIntent().getSerializableExtra(KEY_GAME_PLAY);
        }

        // Check that there is a gamePlay.
        if (gamePlay == null) {
            // Without a session it toasts and returns before any view is bound or the back-press
            // stream is subscribed.
            GUIUtils.longToast(this, "GamePlay can't be null.");
            return;
        }

        bindViews();

        // Pads the root by the system bar insets; see applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer,
                (view, insets) -> applyWindowInsets(view, insets)
        );

        // Subscribe to back presses.
        Observable.<Void>create(this::subscribeBackPress)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(new ErrorLoggingObserver<Void>() {
                    @Override
                    public void onNext(final Void item) {
                        // Reached only for back presses that throttleFirst lets through, one per
                        // 500 ms window, so rapid double presses cannot pause and resume in one
                        // go.
                        handleBackNavigation();
                    }
                });

    }

    /**
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // If gameplay is in progress - show menu
        if (!gamePlay.isComplete()) {
            // Leaving mid-game pauses it, so the pause menu is up on return; pauseGame does
            // nothing if the game is already paused.
            pauseGame();
        }
        if (adHelper != null) {
            adHelper.onCleared();
        }
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            // Tells the banner and interstitial controllers that the screen is back in front.
            adHelper.onClose();
        }
        if (interstitialAd != null) {
            interstitialAd.onResume();
        }
        MWStatsManager.ScreenTracker.trackActivityScreen(this, "Quiz View");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending timeout-chain and ad-refresh runnables so none run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (adHelper != null) {
            adHelper.onStart();
            adHelper = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the subject; the platform's back handling is reached only
        // from handleBackNavigation.
        backPressSubject.onNext(null);
    }

    /**
     * Uses only system-bar insets: a 24 px status bar and 48 px navigation bar give top padding 24
     * and bottom padding 48, and returning CONSUMED stops them reaching child views.
     */
    public static WindowInsetsCompat applyWindowInsets(final View view, final WindowInsetsCompat inWindowInsets) {
        final Insets insets = inWindowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Apply the insets as padding to the view.
        view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * OnSubscribe for the back-press Observable: each subscription registers a ConsumerWrapper on
     * backPressSubject that relays to the given subscriber, and the resulting Subscription goes to
     * addListener.
     */
    public final void subscribeBackPress(final Subscriber document) {
        addListener(backPressSubject
                .subscribe(new ConsumerWrapper(this, document)));
    }

    public final void handleBackNavigation() {
        // Checks in order: a visible tooltip is dismissed; otherwise, with instructions gone and
        // the session incomplete, back toggles pause using the finished flag; otherwise the
        // platform's back handling runs.
        MWStatsManager.event(this, MWStatsManager.Event.NavBack);
        // Tooltip is on screen
        if (toolTipHelper.isShowingTooTip()) {
            // Hide it first
            toolTipHelper.hideToolTip();
        } else if (isInstructionsHidden() && !gamePlay.isComplete()) {
            // If instructions are not on screen and game in progress
            // toggle the pause menu
            if (gamePlay.isFinished()) {
                resumeGame();
            } else {
                pauseGame();
            }

        } else {
            // Either gameplay is complete, or instructions are on screen
            // proceed with back navigation
            super.onBackPressed();
        }
    }

    public final boolean isInstructionsHidden() {
        // Requires GONE, which fadeOut sets only when its animation ends, so during the fade-out
        // the instructions still count as shown.
        return this.instructionsContainer.getVisibility() == View.GONE && !toolTipHelper.isShowingTooTip();
    }

    public final void closeActivity() {
        finish();
    }

    public final void initAds() {

        // Each call builds new banner and interstitial controllers and overwrites both fields.
        adHelper = adFactory.createActivityController(this);
        // Analytics event names for banner requested, displayed, failed and tapped, in that order.
        adHelper.onEvent("AdRequestedGames", "AdDisplayedGames", "AdFailedGames",
                "AdTappedGames");
        // Interstitial event names in order requested, success, fail, clicked, not ready and
        // shown, followed by the interstitial unit id.
        final InterstitialConfig config = new InterstitialConfig("InterstitialAdRequestedGames",
                "InterstitialAdRequestSuccessGames",
                "InterstitialAdRequestFailGames",
                "InterstitialAdClickedGames",
                "InterstitialAdNotReadyGames",
                "InterstitialAdShownGames",
                adConfig.getInterstitialAdId());
        interstitialAd = adFactory.createActivityAdsController(this, config);
    }

    public final boolean isOddCompletedGame() {
        // With 3 completed games 3 % 2 == 1 gives true; 4 gives false.
        return gamePlayRepository.getCompletedGamesCount() % 2 == 1;
    }

    public final void bindViews() {
        // Must run after gamePlay and the helpers are set, because it binds the timer to the track
        // type and reads the score, stage and sound state.
        mainContainer = GUIUtils.find(this, R.id.game_play_main_container);
        contentContainer = GUIUtils.find(this, R.id.content_container);
        instructionsContainer = GUIUtils.find(this, R.id.game_play_instructions_container);
        timeUpContainer = GUIUtils.find(this, R.id.game_play_time_is_up_container);
        pauseContainer = GUIUtils.find(this, R.id.game_play_pause_container);
        blockContainer = GUIUtils.find(this, R.id.game_play_block_container);

        // Control views
        final View pause = GUIUtils.find(this, R.id.game_play_pause);
        pauseImage = GUIUtils.find(this, R.id.game_play_pause_image);

        // Game play views.
        questionsCountView = GUIUtils.find(this, R.id.game_play_questions_count);
        timerView = GUIUtils.find(this, R.id.game_play_timer);
        scoreView = GUIUtils.find(this, R.id.game_play_score);

        baseScoreView = GUIUtils.find(this, R.id.game_play_base_score);

        // Bind timer
        timerView.bind(gamePlay.getTrack().getType(), this::onTimerTimeout);
        refreshScore();
        bindPauseMenu();

        // Bind pause button
        pause.setOnClickListener(this::onPauseClicked);

        initAds();

        // Show fragment.
        attachQuizFragment();

        // Overlay decisions wait for the first pre-draw, after layout; the listener removes itself
        // so it runs once, and returning false skips that frame.
        timerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                timerView.getViewTreeObserver().removeOnPreDrawListener(this);
                advanceIfNoOverlayCheck();
                return false;
            }
        });
    }

    public final void advanceIfNoOverlayCheck() {
        // Instructions come before the help tooltip, which comes before starting play; the
        // instructions' play button and the tooltip callback lead to beginQuestion themselves, and
        // a session already started is left as is.
        if (!showInstructionsIfNeeded()) {
            if (!showHelpTooltipIfNeeded()) {
                if (!gamePlay.isStarted()) {
                    beginQuestion();
                }
            }
        }
    }

    public final void refreshScore() {
        updateQuestionCounter();
        scoreView.setScore(gamePlay.getTotalScore());
    }

    public final void bindPauseMenu() {
        final TextView newGameButton = GUIUtils.find(this.pauseContainer, R.id.game_play_pause_new);
        // getLevel() yields a string resource id whose text is formatted into the new-game button
        // title.
        newGameButton.setText(getString(R.string.play_game_pause_new_title, getString(this.gamePlay.getStage().getLevel())));
        newGameButton.setOnClickListener(this::onPauseRetry);
        GUIUtils.find(pauseContainer, R.id.game_play_pause_resume).setOnClickListener(this::onPauseResume);
        GUIUtils.find(pauseContainer, R.id.game_play_pause_exit).setOnClickListener(this::onPauseExit);
        final TextView onButton = GUIUtils.find(pauseContainer, R.id.game_play_pause_audio_on);
        final TextView offButton = GUIUtils.find(pauseContainer, R.id.game_play_pause_audio_off);
        updateSoundToggles(onButton, offButton);
        onButton.setOnClickListener(v -> onAudioOn(onButton, offButton, v));
        offButton.setOnClickListener(v -> onAudioOff(onButton, offButton, v));
    }

    public final void updateSoundToggles(final TextView onView, final TextView offView) {
        // Enables only the button that would change the setting: with sound on, "on" is disabled
        // and "off" enabled.
        final boolean enabled = soundSettings.isPlaySoundEnabled();
        onView.setEnabled(!enabled);
        offView.setEnabled(enabled);
    }

    public final void updateQuestionCounter() {
        // Shows the 1-based number of the question being answered, capped at the total: with 10
        // questions, 3 answers shows 4 of 10 and 10 answers shows 10 of 10.
        final int count = this.gamePlay.getAnswerCount();
        final int current;
        if (count < this.gamePlay.getQuestionCount()) {
            current = count + 1;
        } else {
            current = count;
        }
        this.questionsCountView.setText(getString(R.string.play_game_section_question_value, current, this.gamePlay.getQuestionCount()));
    }

    public final void onPauseClicked(final View view) {
        pauseGame();
    }

    public final void pauseGame() {
        // Does nothing when already paused; otherwise it sets the flag, stops the timer and fades
        // in the menu.
        if (!gamePlay.isFinished()) {
            gamePlay.markFinished();
            this.timerView.pause();
            pauseAndShowMenu();
        }
    }

    public final void resumeGame() {
        // The timer stays paused while the block overlay is up, because a true-or-false answer
        // waits for a tap before the next question restarts it.
        if (gamePlay.isFinished()) {
            gamePlay.clearFinished();
            if (!isBlockShowing()) {
                this.timerView.resume();
            }
            resumeFromPause();
        }
    }

    public final boolean isBlockShowing() {
        return this.blockContainer.getVisibility() == View.VISIBLE;
    }

    public final void onPauseRetry(final View view) {
        // resumeGame would do nothing if the new session's finished flag is clear, so the menu is
        // hidden directly with resumeFromPause.
        restartGame();
        resumeFromPause();
        MWStatsManager.event(this, "QuizPaused-Retry");
    }

    public final void onPauseResume(final View view) {
        resumeGame();
    }

    public final void onPauseExit(final View view) {
        closeActivity();
        MWStatsManager.event(this, "QuizPaused-Exit");
    }

    public final void onAudioOn(final TextView onView, final TextView offView, final View view) {
        this.soundSettings.enableSound();
        updateSoundToggles(onView, offView);
    }

    public final void onAudioOff(final TextView onView, final TextView offView, final View view) {
        this.soundSettings.disableSound();
        updateSoundToggles(onView, offView);
    }

    public final boolean showInstructionsIfNeeded() {
        // Returns false when the repository reports instructions shown for this track type;
        // otherwise it fills them in, hides the content while keeping its space, fades them in and
        // returns true so the caller waits.
        if (this.gamePlayRepository.isInstructionsShow(this.gamePlay.getTrack().getType())) {
            return false;
        }
        bindInstructions(this.instructionsContainer);
        this.contentContainer.setVisibility(View.INVISIBLE);
        fadeIn(this.instructionsContainer);
        return true;
    }

    public final boolean showHelpTooltipIfNeeded() {
        // Same contract as showInstructionsIfNeeded: false lets the caller start play, true means
        // the tooltip callback will start it.
        if (this.gamePlayRepository.isHelpTooltipShown()) {
            return false;
        }

        //when tooltip status is not clear, we hide content
        this.contentContainer.setVisibility(View.INVISIBLE);

        showHelpToolTip();
        return true;
    }

    public final void bindInstructions(final View instructionsView) {
        ((TextView) GUIUtils.find(instructionsView, R.id.game_play_instructions_title)).setText(getString(this.gamePlay.getTrack().getType().getNameRes()));
        ((TextView) GUIUtils.find(instructionsView, R.id.game_play_instructions_text1)).setText(getString(
                R.string.play_game_instructions_text1, this.gamePlay.getTrack().getType().getQuestionCount()));
        // The play button fades the instructions out and goes on to the tooltip or to play.
        GUIUtils.find(instructionsView, R.id.game_play_instructions_play).setOnClickListener(v -> onInstructionsPlay(instructionsView, v));
    }

    public final void onInstructionsPlay(final View view, final View v) {
        fadeOut(view);
        if (!showHelpTooltipIfNeeded()) {
            this.contentContainer.setVisibility(View.VISIBLE);
            beginQuestion();
        }
    }

    /**
     * Resets the session, shows its current question, reloads the banner with the gameplay ad id
     * and logs two events; track key "vocab" at game level 2 logs QuizPlay-VOCAB and
     * QuizPlay-VOCAB-2, with Locale.US keeping the upper-casing independent of device locale.
     */
    public final void beginQuestion() {
        // Go start game play
        this.gamePlay.reset();
        showQuestion();
        int adId = adConfig.getGamePlayAdId();
        refreshTitlebarAd(adId);

        // Log that game play was started.
        final String event = "QuizPlay-" + this.gamePlay.getTrack().getType().getKey().toUpperCase(Locale.US);
        MWStatsManager.event(this, event);
        // Log that game play level was started.
        MWStatsManager.event(this, event + "-" + gamePlay.getStage().getGameLevel());
    }

    public final void postDelayed2(final long delayMillis, final Runnable runnable) {
        this.handler.postDelayed(runnable, delayMillis);
    }

    public final void onTimerTimeout() {
        onTimeout();
    }

    /**
     * First step of the timeout chain: the time-up banner shows now, hides after 2 s, buttons
     * reset 0.5 s later, and 1 s after that an empty answer is recorded, 3.5 s in all.
     */
    public final void onTimeout() {
        // Show 'time is up' message
        fadeIn(this.timeUpContainer);
        // Continue after 2s
        postDelayed2(2000L, this::showTimeUpThenNext);
        // Track stats
        MWStatsManager.event(this, "QuizPlay-AnswerTimeout");
    }

    public final void showTimeUpThenNext() {
        // Hide 'time is up'
        fadeOut(this.timeUpContainer);
        // Continue after 500ms
        postDelayed2(500L, this::showNextAfterDelay);
    }

    public final void showNextAfterDelay() {
        // Clears the previous question's button state before the empty answer is recorded.
        this.quizFragment.resetButtons();
        postDelayed2(1000L, this::advanceAfterAnswer);
    }

    public final void showPointsFloat(final Answer answer) {
        // Only correct answers get a floating score.
        if (!answer.isCorrect()) {
            return;
        }
        this.baseScoreView.setText(String.valueOf(this.gamePlay.getQuestionScore()));
        // MeasureSpec mode 0 is UNSPECIFIED, so the label is measured at its natural size and the
        // size hint of 1 is ignored.
        this.baseScoreView.measure(View.MeasureSpec.makeMeasureSpec(1, 0), View.MeasureSpec.makeMeasureSpec(1, 0));
        int[] coords = new int[2];
        this.mainContainer.getLocationOnScreen(coords);
        // getBasePoints and getBonusPoints are used here as screen x and y, turned into
        // mainContainer-local coordinates and offset so the label sits centred above that point:
        // with x 300, container x 20 and label width 40, x = 300 - 20 - 20 = 260.
        float x = answer.getBasePoints() - coords[0] - (float) (this.baseScoreView.getMeasuredWidth() / 2);
        float y = answer.getBonusPoints() - coords[1] - (float) this.baseScoreView.getMeasuredHeight();
        this.baseScoreView.setX(x);
        this.baseScoreView.setY(y);
        // Rises by 1.5 times the laid-out height, so a 40 px label moves up 60 px.
        createScoreAnimator(y, y - (this.baseScoreView.getHeight() * 1.5f)).start();
    }

    public final void showQuestion() {
        updateQuestionCounter();
        // resetQuestionTimer is passed as the callback the fragment uses to start the timer.
        this.quizFragment.showQuestion(this.gamePlay.getCurrentQuestion(), this::resetQuestionTimer);
        // The question number in the event is 1-based.
        MWStatsManager.event(this, "QuizPlay-ViewQuestion-" + (gamePlay.getAnswerCount() + 1));
    }

    public final void resetQuestionTimer() {
        this.timerView.start();
        // Keep the timer stopped while the game is paused
        if (this.gamePlay.isFinished()) {
            // start() runs first, then pause() stops it when the question arrives while paused.
            this.timerView.pause();
        }
    }

    public final void showQuestionIfReady() {
        showQuestionForced(false);
    }

    public final void showQuestionForced(final boolean force) {
        // Without force, true-or-false sessions do nothing here because they move on only when the
        // block overlay is tapped, and that tap passes force true.
        if (force || !this.gamePlay.isTrueOrFalse()) {
            if (this.gamePlay.isComplete()) {
                finishGame();
            } else {
                showQuestion();
                int answersCount = gamePlay.getAnswerCount();
                // The banner is reloaded only when the question about to show is the 1st or the
                // 6th, that is with 0 or 5 answers recorded.
                if (answersCount == 0 || answersCount == 5) {
                    refreshTitlebarAd(adConfig.getGamePlayAdId());
                }
            }
        }
    }

    public final void finishGame() {
        // Clears the timer, saves the result, then shows the result screen and switches the banner
        // to the result ad id.
        this.timerView.clearTimer();
        this.gamePlayRepository.saveGamePlayResult(this.gamePlay);
        showFragment(GamePlayResultFragment.newInstance(this.gamePlay));
        int adId = adConfig.getGameResultAdId();
        refreshTitlebarAd(adId);
    }

    public final void startNextGame() {
        // Falls back to the current stage when getNextStage returns null, so after the last stage
        // that stage is played again.
        Stage nextLevel = this.gamePlay.getNextStage();
        this.gamePlay = this.gamePlayRepository.createGamePlay(this.gamePlay.getTrack(), nextLevel != null ? nextLevel
                : this.gamePlay.getStage());
        refreshScore();
        beginQuestion();
    }

    public final void showHelpToolTip() {
        // Anchored below the pause image; resumeQuizContent is the callback that shows the content
        // and starts play.
        this.toolTipHelper.showToolTip(this,
                pauseImage,
                getString(R.string.play_game_help_text),
                this::resumeQuizContent,
                Tooltip.Gravity.BOTTOM,
                R.style.ToolTipLayoutStyle,
                true);
    }

    public final void resumeQuizContent() {
        this.contentContainer.setVisibility(View.VISIBLE);
        beginQuestion();
    }

    public final void restartGame() {
        // A new session for the same track and stage replaces the old one, dropping its answers
        // and score.
        this.gamePlay = this.gamePlayRepository.createGamePlay(this.gamePlay.getTrack(), this.gamePlay.getStage());
        refreshScore();
        beginQuestion();
    }

    public final void pauseAndShowMenu() {
        // Also hides any tooltip so it cannot sit over the pause menu.
        fadeIn(this.pauseContainer);
        fadeOut(this.contentContainer);
        this.toolTipHelper.hideToolTip();
        MWStatsManager.event(this, "QuizPaused");
    }

    public final void resumeFromPause() {
        fadeOut(this.pauseContainer);
        fadeIn(this.contentContainer);
        MWStatsManager.event(this, "QuizPaused-Resume");
    }

    public final void onAnswerSelected(final Answer answer) {
        applyAnswer(answer);
    }

    /**
     * Shared by user answers and the timeout chain: it stops the timer, stores the seconds left on
     * the answer, adds it to the session, animates the score and the float, and for true-or-false
     * sessions puts up the tap overlay.
     */
    public final void applyAnswer(final Answer answer) {
        // Pause timer.
        this.timerView.pause();
        // Add answer to gamePlay.
        answer.setTimeSpent(this.timerView.getTimeLeftSeconds());
        this.gamePlay.addAnswer(answer);

        // Rebind score.
        this.scoreView.setScoreWithAnimation(this.gamePlay);
        // Show float text of score.
        showPointsFloat(answer);

        // If it is true or false, we need to block container and wait for user
        // to tap on it.
        if (this.gamePlay.isTrueOrFalse()) {
            // The overlay's click handler hides it and forces the next question.
            showBlockOverlay(this::onBlockContainerClick);
        }

        // Track stats.
        MWStatsManager.event(this, answer.isCorrect() ? "QuizPlay-AnswerCorrect" : "QuizPlay-AnswerIncorrect");
    }

    public final void onBlockContainerClick(View view) {
        // Hide block container.
        hideBlockOverlay();
        // Show next question.
        showQuestionForced(true);
    }

    public final void showBlockOverlay(View.OnClickListener l) {
        this.blockContainer.setVisibility(View.VISIBLE);
        this.blockContainer.setOnClickListener(l);
    }

    public final void hideBlockOverlay() {
        this.blockContainer.setVisibility(View.GONE);
        this.blockContainer.setOnClickListener(null);
    }

    public final Animator createScoreAnimator(float... yProperties) {
        // Alpha 0 to 1 to 0 and the y path run together over 1000 ms, so the label fades in, rises
        // and fades out.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.baseScoreView, "alpha", new float[]{0.0f, 1.0f, 0.0f});
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(this.baseScoreView, "y", yProperties);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(alpha, valueAnimator);
        return animatorSet;
    }

    public final void animateVisibility(final View view, final int visibility, ObjectAnimator animator, Action0 andThen) {
        // Does nothing when the view already has the target visibility, so repeated fadeIn calls
        // don't replay; visibility is set at animation start so the fade-in can be seen.
        if (view.getVisibility() == visibility) {
            return;
        }
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (andThen != null) {
                    andThen.call();
                }
            }
        });
        animator.start();
    }

    public final void animateVisibilityOut(final View view, final int visibility, ObjectAnimator animator, Action0 andThen) {
        if (null == animator || view.getVisibility() == visibility) {
            return;
        }
        // Visibility changes only when the animation ends so the fade-out stays visible; this 300
        // ms overrides the 500 ms set by fadeOutWithCallback.
        animator.setDuration(300);
        animator.addListener(new AnimatorEndListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(visibility);
                if (andThen != null) {
                    andThen.call();
                }
            }
        });
        animator.start();
    }

    public final void fadeIn(final View view) {
        fadeInWithCallback(view, null);
    }

    public final void fadeInWithCallback(final View view, Action0 andThen) {
        // 500 ms alpha fade from 0 to 1.
        this.animateVisibility(view, View.VISIBLE, ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f}).setDuration(500),
                andThen);
    }

    public final void fadeOut(final View view) {
        fadeOutWithCallback(view, null);
    }

    public final void fadeOutWithCallback(final View view, Action0 andThen) {
        this.animateVisibilityOut(view, View.GONE, ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.0f}).setDuration(500), andThen);
    }

    public final void attachQuizFragment() {
        this.quizFragment = QuestionFragment.newInstance(this.gamePlay.getTrack().getType());
        replaceFragment(R.id.content_container, this.quizFragment);
        // doOnNext applies each answer at once; the next-question step runs 1 s later, switched
        // back to the main thread because delay emits on RxJava's computation scheduler.
        addListener(quizFragment
                .createAnswerObservable()
                .doOnNext(this::onAnswerSelected)
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorLoggingObserver<Answer>() {
                    @Override
                    public void onNext(final Answer item) {
                        showQuestionIfReady();
                    }
                }));
    }

    public final void reattachFragment() {
        // The new fragment replaces the old one in the container, gets it as its pending fragment,
        // and a new answer subscription is added.
        QuestionFragment old = this.quizFragment;
        attachQuizFragment();
        this.quizFragment.setPendingFragment(old);
    }

    // Refresh the titlebar ad with the given ad id.
    public final void refreshTitlebarAd(int adId) {
        // Does nothing until initAds has created a banner controller.
        if (adHelper != null) {
            adHelper.onSizeChanged(R.id.ad_dfp_titlebar, adId);
        }
    }

    /**
     * Last step of the timeout chain: an Answer built only from the current question is recorded
     * as the empty answer, then the next question shows unless the session is true-or-false.
     */
    public final void advanceAfterAnswer() {
        // Record an empty answer for the timed-out question
        applyAnswer(new Answer(gamePlay.getCurrentQuestion()));
        // Show next question
        this.showQuestionIfReady();
    }
}
