package history;

import com.jalbenor.dictionary.model.WordRecord;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The word history of the main screen: every looked-up word once, in lookup order, with the
 * current position and the positions to go back to. Observers get the current state at once and
 * every change after it. Used on the main thread only.
 */
public class DataStore {

    private final List<WordRecord> records = new ArrayList<>();
    /** Positions visited before the current one, newest last. */
    private final List<Integer> backStack = new ArrayList<>();
    private int position = -1;
    private HistoryState.Anchor query;

    private final BehaviorSubject<HistoryState> states = BehaviorSubject.create(snapshot());

    public DataStore() {
    }

    public Observable<HistoryState> observeHistory() {
        return states.asObservable();
    }

    public boolean hasRecords() {
        return !records.isEmpty();
    }

    /**
     * Makes the record the current page. A word already in the history moves to the end, so each
     * word has one page. The entry index (-1 for none) and section name (null for none) say where
     * its definition should open.
     */
    public void addRecord(WordRecord record, int entryIndex, String section) {
        if (record == null) {
            return;
        }
        if (position >= 0) {
            backStack.add(position);
        }
        final int existing = records.indexOf(record);
        if (existing >= 0) {
            records.remove(existing);
            // positions after the removed page shift down by one; the removed page itself is gone
            for (int i = backStack.size() - 1; i >= 0; i--) {
                final int p = backStack.get(i);
                if (p == existing) {
                    backStack.remove(i);
                } else if (p > existing) {
                    backStack.set(i, p - 1);
                }
            }
        }
        records.add(record);
        position = records.size() - 1;
        query = new HistoryState.Anchor(record, entryIndex, section);
        publish();
    }

    public boolean canGoBack() {
        return !backStack.isEmpty();
    }

    /** Goes to the previously visited page; false when there is none. */
    public boolean goBack() {
        if (backStack.isEmpty()) {
            return false;
        }
        position = backStack.remove(backStack.size() - 1);
        publish();
        return true;
    }

    /** The user moved forward (or stayed) to the page at the given position. */
    public void moveTo(int newPosition) {
        if (newPosition < 0 || newPosition >= records.size() || newPosition == position) {
            return;
        }
        if (position >= 0) {
            backStack.add(position);
        }
        position = newPosition;
        publish();
    }

    /** The user moved back to the page at the given position; later back steps are dropped. */
    public void moveBackTo(int newPosition) {
        if (newPosition < 0 || newPosition >= records.size() || newPosition == position) {
            return;
        }
        while (!backStack.isEmpty() && backStack.get(backStack.size() - 1) >= newPosition) {
            backStack.remove(backStack.size() - 1);
        }
        position = newPosition;
        publish();
    }

    /**
     * Back on the main page: the history starts again from its newest word, with nothing to go back
     * to.
     */
    public void returnToHistory() {
        backStack.clear();
        position = records.size() - 1;
        publish();
    }

    private HistoryState snapshot() {
        return new HistoryState(records, position, query);
    }

    private void publish() {
        states.onNext(snapshot());
    }
}
