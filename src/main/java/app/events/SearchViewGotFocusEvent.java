package app.events;

/** Posted when the toolbar search field gains focus. */
public class SearchViewGotFocusEvent {
}
