package app.events;

import events.BlockUiEvent;

/**
 * Asks the main screen to block its UI behind a waiting dialog with the given message, or to take
 * the dialog down again.
 */
public class BlockingWaiterEvent extends BlockUiEvent {

    public BlockingWaiterEvent(String message) {
        super(message);
    }

    public BlockingWaiterEvent(boolean dismiss) {
        super(dismiss);
    }
}
