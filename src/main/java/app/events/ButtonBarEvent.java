package app.events;

/** Posted by the visible definition page when it is scrolled past (true) or above its button bar. */
public class ButtonBarEvent {

    private final boolean inButtonBar;

    public ButtonBarEvent(boolean inButtonBar) {
        this.inButtonBar = inButtonBar;
    }

    public boolean isInButtonBar() {
        return inButtonBar;
    }
}
