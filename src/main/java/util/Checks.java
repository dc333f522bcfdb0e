package util;

/**
 * Argument checks of the ad-session classes.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Throws IllegalArgumentException with the message when the string is null or empty.
     */
    public static void checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
