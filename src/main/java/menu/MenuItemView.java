/*
 * Builds a card in code for one game track: a header row with the game's image and name, a
 * best-score line, then a row of equal-width stage buttons. All content is read from the Track
 * once, in the constructor, so later changes to its score or stages show only in a newly built
 * view. Each button tap pushes a ChallengeSelection into a PublishSubject that callers read
 * through selections().
 */
package menu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.Typeface;

import game.Stage;
import game.Track;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * One game in the games menu: its picture, name and best score over one button per stage. A
 * tapped stage is published by {@link #selections()}.
 */
public class MenuItemView extends LinearLayout {

    /** A stage the user tapped, with the view that was tapped. */
    public static class ChallengeSelection {
        private final View view;
        private final Track track;
        private final Stage stage;

        public ChallengeSelection(View view, Track track, Stage stage) {
            this.view = view;
            this.track = track;
            this.stage = stage;
        }

        public View getView() {
            return view;
        }

        public Track getTrack() {
            return track;
        }

        public Stage getStage() {
            return stage;
        }
    }

    private final Track track;
    /**
     * A hot subject that replays nothing, so a tap made before anyone subscribes is lost.
     */
    private final PublishSubject<ChallengeSelection> selections = PublishSubject.create();

    public MenuItemView(Context context, Track track) {
        super(context);
        this.track = track;
        setOrientation(VERTICAL);
        final int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(track.getGameType().getBackgroundRes());

        final LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        final ImageView image = new ImageView(context);
        image.setImageResource(track.getGameType().getItemRes());
        header.addView(image, new LayoutParams(dp(48), dp(48)));
        final TextView title = new TextView(context);
        title.setText(track.getGameType().getNameRes());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.OpenSansSemibold.getTypeface(context));
        title.setPadding(dp(12), 0, 0, 0);
        // Width 0 with weight 1 lets the title take all the width left after the 48dp image.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final TextView bestScore = new TextView(context);
        bestScore.setText(context.getString(R.string.lb_best_score) + " " + track.getBestScore());
        bestScore.setTypeface(Typeface.OpenSansRegular.getTypeface(context));
        bestScore.setPadding(0, dp(4), 0, 0);
        addView(bestScore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final LinearLayout stagesRow = new LinearLayout(context);
        stagesRow.setOrientation(HORIZONTAL);
        // One button per stage, in the order getStages returns them; with no stages the row is
        // still added, just empty.
        for (final Stage stage : track.getStages()) {
            final TextView button = new TextView(context);
            button.setText(stage.getLevel());
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(4), dp(8), dp(4), dp(8));
            button.setTypeface(Typeface.OpenSansRegular.getTypeface(context));
            button.setClickable(true);
            button.setFocusable(true);
            // The lambda captures this pass's stage, so each button reports its own stage; v is
            // the clicked button.
            button.setOnClickListener(v -> selections.onNext(new ChallengeSelection(v, track, stage)));
            // Width 0 and weight 1 split the row evenly, so with four stages each button gets a
            // quarter.
            stagesRow.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        final LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(8);
        addView(stagesRow, rowParams);
    }

    public Track getTrack() {
        return track;
    }

    public Observable<ChallengeSelection> selections() {
        // asObservable hides the subject, so callers can subscribe but cannot push selections of
        // their own.
        return selections.asObservable();
    }

    /**
     * Converts dp to pixels with the display density and truncates the result: 12dp at density 1.5
     * gives 18.0, so 18px, while 5dp gives 7.5, cast to 7.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
