package app.events;

/** Posted on the event bus once the user's purchases have been restored. */
public class PurchasesRestoredEvent {
}
