package events;

import com.jalbenor.dictionary.model.WordRecord;

/**
 * Posted on the event bus when a definition is shown, for the identity (LiveRamp) logging: carries
 * the word (null when none is loaded).
 */
public class LiveRampLoggingHandler {

    private final WordRecord record;

    public LiveRampLoggingHandler(WordRecord record) {
        this.record = record;
    }

    public WordRecord getRecord() {
        return record;
    }
}
