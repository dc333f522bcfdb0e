package events;

import com.jalbenor.dictionary.model.WordRecord;

/** Asks the word pager to refresh its ads for the given word. */
public class AdRefreshEvent {

    private final WordRecord record;

    public AdRefreshEvent(WordRecord record) {
        this.record = record;
    }

    public WordRecord getRecord() {
        return record;
    }
}
