/*
 * Shows the end-of-game result screen for a GameSession passed in the fragment arguments. onCreate
 * reads the session back, gets the sound manager, plays the result sound and logs stats.
 * onViewCreated stores the root view and fills every result field through populateResults. After
 * the first layout pass it starts a count-up of correct words. Each button handler passes an
 * action method to withActivity. Every action first ends any running count-up held in
 * scoreAnimator, then forwards the request to the host's GamePlayResultListener and logs a stats
 * event.
 */
package com.jalbenor.games.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ActivityFragment;

import com.jalbenor.R;
import com.jalbenor.dictionary.util.AnimatorEndListener;
import com.jalbenor.dictionary.util.MWStatsManager;
import com.stanfy.enroscar.beans.BeansManager;
import com.stanfy.enroscar.views.GUIUtils;

import app.games.SoundManager;

import game.GameSession;

public class GamePlayResultFragment extends ActivityFragment<GamePlayResultFragment.GamePlayResultListener> {
    /** Argument key of the game session. */
    private static final String KEY_GAME_PLAY = "game_play";

    /**
     * Stores the session as a Serializable argument under KEY_GAME_PLAY. onCreate throws when that
     * argument is absent, so this factory is how the fragment gets a valid session.
     */
    public static GamePlayResultFragment newInstance(GameSession gamePlay) {
        GamePlayResultFragment fragment = new GamePlayResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_GAME_PLAY, gamePlay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onViewCreated. populateResults and animateCorrectWords look up every view from
     * it, so they cannot run before that point.
     */
    public View rootView;

    /** Current game session. */
    public GameSession gamePlay;

    public SoundManager soundPlayer;

    /**
     * Holds the last started count-up so cancelScoreAnimation can end it before any action leaves
     * the screen.
     */
    public ValueAnimator scoreAnimator;

    public final void animateCorrectWords() {
        final int correctCount = gamePlay.getCorrectCount();
        // With no correct answers no animator starts. The counter keeps the 0 that populateResults
        // wrote, and hasNextLevel is never requested.
        if (correctCount <= 0) {
            return;
        }
        // Ending a previous count-up first keeps two animators from writing the same text view.
        cancelScoreAnimation();
        final TextView wordsCorrect = GUIUtils.find(rootView, R.id.game_play_result_words_correct);
        // Duration grows by 300 ms per correct word. For example, 7 correct words count up over
        // 2100 ms, after the 300 ms start delay.
        final long durationValue = correctCount * 300L;

        final ValueAnimator underAnimation = ValueAnimator.ofInt(0, correctCount).setDuration(durationValue);
        underAnimation.setStartDelay(300);
        underAnimation.setInterpolator(new LinearInterpolator());
        underAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Remembers the number last shown, so the text and the tick sound change only when the
            // integer step changes, not on every frame.
            int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                // Truncates the product. For 4 correct words a fraction of 0.6 gives 2. The final
                // frame is forced to the exact count in case the float product falls just short.
                int value = (int) (correctCount * fraction);
                if (fraction == 1) {
                    value = correctCount;
                }

                if (value == lastValue) {
                    return;
                }
                wordsCorrect.setText(String.valueOf(value));
                soundPlayer.playResourceSound(R.raw.speed_bonus_stereo);
                lastValue = value;
            }

        });
        underAnimation.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs when the count-up finishes. It also runs when cancelScoreAnimation calls
                // end(), because end() notifies end listeners.
                withActivity(GamePlayResultListener::hasNextLevel);
            }
        });
        underAnimation.start();
        scoreAnimator = underAnimation;
    }

    /**
     * Populates Views with quiz results.
     */
    public final void populateResults() {
        final View timesUpView = GUIUtils.find(rootView, R.id.game_play_result_times_up);
        final String scoreText;
        // A zero total shows the times-up view with the bare number. Any other total is put
        // through the score format string.
        if (gamePlay.getTotalScore() == 0) {
            scoreText = String.valueOf(gamePlay.getTotalScore());
            timesUpView.setVisibility(View.VISIBLE);
        } else {
            scoreText = getString(R.string.play_game_result_score_text, gamePlay.getTotalScore());
            timesUpView.setVisibility(View.GONE);
        }
        ((TextView)GUIUtils.find(rootView, R.id.game_play_result_score_value)).setText(scoreText);
        // best result
        final View bestResult = GUIUtils.find(rootView, R.id.game_play_result_best_text);
        final View bestResultShort = GUIUtils.find(rootView, R.id.game_play_result_best_value_container);
        ((TextView)GUIUtils.find(rootView, R.id.game_play_result_best_value)).setText(String.valueOf(gamePlay.getTrack().getBestScore()));
        ((TextView)GUIUtils.find(rootView, R.id.game_play_result_words_correct)).setText(String.valueOf(0));
        final View showBest, hideBest;
        // If this round beats the stored best, the full best-result text is shown. Otherwise the
        // compact best-value container is shown. hideBest is reused by the next-level logic below.
        if (gamePlay.getTotalScore() > gamePlay.getTrack().getBestScore()) {
            showBest = bestResult;
            hideBest = bestResultShort;
        } else {
            showBest = bestResultShort;
            hideBest = bestResult;
        }
        showBest.setVisibility(View.VISIBLE);
        hideBest.setVisibility(View.GONE);
        // words total
        ((TextView)GUIUtils.find(rootView, R.id.game_play_result_words_total)).setText(String.valueOf(gamePlay.getQuestionCount()));

        final View nextLevel = GUIUtils.find(rootView, R.id.game_play_result_next_level_container);
        // Hides the next-level block when there is no next stage, or when the stored best already
        // reaches the stage maximum and this round did not beat it. For example, max 100, best 120
        // and total 90 hide it.
        if (gamePlay.getNextStage() == null || (gamePlay.getStage().getMaxScore() <= gamePlay.getTrack().getBestScore()
                && gamePlay.getTotalScore() <= gamePlay.getTrack().getBestScore())) {
            nextLevel.setVisibility(View.GONE);
        } else {
            final View showNextLevel, hideNextLevel;
            // The offer needs both: this round reached the stage maximum and beat the stored best.
            // For example, max 100, best 80 and total 100 qualify. Then the container gets its
            // button, badge and next-stage name, and the best view chosen above stays visible.
            if (gamePlay.getTotalScore() >= gamePlay.getStage().getMaxScore() && gamePlay.getTotalScore() > gamePlay.getTrack().getBestScore()) {
                showNextLevel = nextLevel;
                hideNextLevel = hideBest;
                GUIUtils.find(rootView, R.id.game_play_result_next_level_button).setOnClickListener(
                        this::onNextLevelClicked);
                ((ImageView) GUIUtils.find(rootView, R.id.game_play_result_next_level_badge)).setImageResource(
                        gamePlay.getTrack().getGameType().getBadgeRes());
                ((TextView)GUIUtils.find(rootView, R.id.game_play_result_next_level_name))
                        .setText(getString(gamePlay.getNextStage().getLevel()));
            } else {
                // Otherwise the next-level container is hidden and the best view picked above is
                // set visible again.
                showNextLevel = showBest;
                hideNextLevel = nextLevel;
            }
            showNextLevel.setVisibility(View.VISIBLE);
            hideNextLevel.setVisibility(View.GONE);
        }

        TextView replay = GUIUtils.find(rootView, R.id.game_play_result_replay);
        // The replay label combines the current stage's level string with the game type's name.
        replay.setText(getString(R.string.play_game_result_replay_title,
                getString(gamePlay.getStage().getLevel()),
                getString(gamePlay.getTrack().getGameType().getNameRes())));
        replay.setOnClickListener(this::onReplayClicked);

        final TextView review = GUIUtils.find(rootView, R.id.game_play_result_review);
        // The review action is offered only for game types whose hasLayout returns true.
        if (gamePlay.getTrack().getGameType().hasLayout()) {
            review.setVisibility(View.VISIBLE);
            review.setOnClickListener(this::onReviewClicked);
        } else {
            review.setVisibility(View.GONE);
        }

        GUIUtils.find(rootView, R.id.game_play_result_exit).setOnClickListener(this::onExitClicked);
    }

    public final void cancelScoreAnimation() {
        if (scoreAnimator != null && scoreAnimator.isStarted()) {
            // end() jumps the count to its final value and fires its end listener. The isStarted
            // check skips the call when nothing is running.
            scoreAnimator.end();
        }
    }

    /**
     * Ends the count-up before handing control to the host, then logs the event. replay,
     * reviewAnswers and exitGame follow the same order.
     */
    public final void playNextLevel(GamePlayResultListener listener) {
        cancelScoreAnimation();
        listener.playNextLevel();
        MWStatsManager.event(getContext(), "QuizComplete-PlayNextLevel");
    }

    public final void onNextLevelClicked(final View v) {
        withActivity(this::playNextLevel);
    }

    public final void replay(GamePlayResultListener listener) {
        cancelScoreAnimation();
        listener.replay();
        MWStatsManager.event(getContext(), "QuizComplete-Replay");
    }

    public final void onReplayClicked(View v) { withActivity(this::replay); }

    public final void reviewAnswers(GamePlayResultListener listener) {
        cancelScoreAnimation();
        listener.reviewAnswers();
        MWStatsManager.event(getContext(), "QuizComplete-ReviewAnswers");
    }

    public final void onReviewClicked(View v) {
        withActivity(this::reviewAnswers);
    }

    public final void exitGame(GamePlayResultListener listener) {
        cancelScoreAnimation();
        listener.exit();
        MWStatsManager.event(getContext(), "QuizComplete-Exit");
    }

    public final void onExitClicked(final View v) {
        withActivity(this::exitGame);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gamePlay = (GameSession) getArguments().getSerializable(KEY_GAME_PLAY);
        }
        // Missing arguments and arguments without a session both fail here, so the rest of the
        // class can treat gamePlay as non-null.
        if (gamePlay == null) {
            throw new IllegalArgumentException("GamePlay object is null.");
        }
        soundPlayer = BeansManager.get(getContext()).getContainer().getBean(SoundManager.class);
        // The result sound plays at creation, before any view exists.
        soundPlayer.playResourceSound(R.raw.show_result);
        MWStatsManager.event(getContext(), "QuizViewComplete");
        MWStatsManager.ScreenTracker.trackFragmentScreen(this, "Quiz Results");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater li = LayoutInflater.from(getActivity());
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return li.inflate(R.layout.fragment_game_play_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        populateResults();
        // Waits for the first pre-draw so the count-up starts once layout is done. The listener
        // removes itself so it runs once, and returning false cancels that one drawing pass.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                animateCorrectWords();
                return false;
            }
        });
    }

    /**
     * Actions the result screen requests from its host.
     */
    public interface GamePlayResultListener {
        /**
         * Requested when the correct-word count-up ends.
         */
        boolean hasNextLevel();
        void playNextLevel();
        void replay();
        void exit();
        void reviewAnswers();
    }

}
