package wotd;

import android.os.Bundle;

import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.activity.ads.AdEventAdapter;
import com.jalbenor.dictionary.activity.ads.AdsControllerFactory;
import com.jalbenor.dictionary.activity.wotd.WotdFragment;
import com.jalbenor.dictionary.util.DictionaryEvents;

import java.time.LocalDate;

/**
 * The word-of-the-day screen as a page of the main screen: while shown it publishes its date (so
 * the archive can mark it) and runs its own ad controller.
 */
public class WordOfTheDayFragment extends WotdFragment {

    public DictionaryEvents events;
    public AdsControllerFactory adFactory;
    public AdEventAdapter adController;

    /** A null date shows the current word. */
    public static WordOfTheDayFragment newInstance(LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATE, date);
        WordOfTheDayFragment fragment = new WordOfTheDayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** True when this page shows the word of the given date. */
    public boolean isShowing(LocalDate targetDate) {
        LocalDate shown = date != null ? date : LocalDate.now();
        return shown.equals(targetDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JalbeNorDictionary.getAppComponent(getContext()).inject(this);
        adController = adFactory.createFragmentController(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        events.openWotd(date != null ? date : LocalDate.now());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onPause() {
        if (adController != null) {
            adController.pause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        events.closeWotd();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        super.onDestroy();
    }
}
