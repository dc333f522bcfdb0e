package app.events;

/** Posted when the toolbar search field loses focus. */
public class SearchViewLostFocusEvent {
}
