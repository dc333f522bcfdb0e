package app.ui.injection;

/**
 * Focus callback type for a form field. MWEditText.setFocusListener accepts one and keeps none,
 * so no member is called.
 */
public interface FocusListener {
}
