package events;

/**
 * Asks an activity to show its blocking progress dialog with a message, or to dismiss it.
 */
public class BlockUiEvent {

    private final String message;
    private final boolean dismiss;

    /** Shows (or updates) the blocking dialog with the message. */
    public BlockUiEvent(String message) {
        this.message = message;
        this.dismiss = false;
    }

    /** With true, dismisses the blocking dialog. */
    public BlockUiEvent(boolean dismiss) {
        this.message = null;
        this.dismiss = dismiss;
    }

    public String getMessage() {
        return message;
    }

    public boolean shouldDismiss() {
        return dismiss;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{message=" + message + ", dismiss=" + dismiss + "}";
    }
}
