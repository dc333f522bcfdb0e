/*
 * Passes both strings to DateFormatter.format and returns its result unchanged.
 */
package init;

public final class StringHelper {

    public static String resolve(String raw, String placeholder) {
        return DateFormatter.format(raw, placeholder);
    }
}
