package history;

import com.jalbenor.dictionary.model.WordRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One snapshot of the word history: the looked-up records in order, the current position, the page
 * titles and the entry and section the newest lookup asked for.
 */
public final class HistoryState {

    /**
     * Where in its definition a record was opened: an entry index (-1 for none) and a section name
     * (null for none).
     */
    public static final class Anchor {
        public final WordRecord record;
        public final int entryIndex;
        public final String section;

        public Anchor(WordRecord record, int entryIndex, String section) {
            this.record = record;
            this.entryIndex = entryIndex;
            this.section = section;
        }
    }

    private final List<WordRecord> records;
    private final int position;
    private final Anchor query;

    public HistoryState(List<WordRecord> records, int position, Anchor query) {
        this.records = Collections.unmodifiableList(new ArrayList<>(records));
        this.position = position;
        this.query = query;
    }

    public List<WordRecord> getRecords() {
        return records;
    }

    /** -1 while the history is empty. */
    public int getPosition() {
        return position;
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    /** The word each page was looked up under, in page order. */
    public List<String> getSearchTerms() {
        final List<String> terms = new ArrayList<>(records.size());
        for (final WordRecord record : records) {
            terms.add(record.getWord());
        }
        return terms;
    }

    /** The newest lookup with its entry and section, or null. */
    public Anchor getQuery() {
        return query;
    }
}
