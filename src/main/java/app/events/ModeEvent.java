package app.events;

/** Posted by the visible definition page when it shows the thesaurus (true) or the dictionary. */
public class ModeEvent {

    private final boolean thesaurus;

    public ModeEvent(boolean thesaurus) {
        this.thesaurus = thesaurus;
    }

    public boolean isThesaurus() {
        return thesaurus;
    }
}
