package app.events;

/**
 * The dictionary database's initialization state: while it is being prepared it carries a
 * progress message; without one, initialization has finished.
 */
public class InitializationState {

    private final String progressMessage;

    public InitializationState() {
        this(null);
    }

    public InitializationState(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public boolean isInitializing() {
        return progressMessage != null;
    }
}
