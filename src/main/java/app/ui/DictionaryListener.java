package app.ui;

/**
 * A dictionary fragment that registers with its {@link BaseActivity} on attach, so the activity and
 * other fragments can find it by type ({@link BaseActivity#findFragment}).
 */
public interface DictionaryListener {
}
