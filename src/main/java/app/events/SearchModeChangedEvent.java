package app.events;

/** Posted when the search suggestions switch between thesaurus (true) and dictionary search. */
public class SearchModeChangedEvent {

    private final boolean thesaurus;

    public SearchModeChangedEvent(boolean thesaurus) {
        this.thesaurus = thesaurus;
    }

    public boolean isThesaurus() {
        return thesaurus;
    }
}
