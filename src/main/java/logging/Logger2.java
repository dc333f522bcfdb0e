/*
 * Forwards log calls to Timber, either directly through the static methods or through a Tagged
 * logger that picks its tree on each call. Several names share one Timber level: d, debug and log
 * write at debug; i and info at info; warn and logWarning at warn; e, error, exception and
 * logException log a throwable at error. Messages and args pass through unchanged, so formatting
 * follows Timber's own rules.
 */
package logging;

import timber.log.Timber;

/**
 * The app's static logging facade over Timber. {@link #tag(String)} gives a logger whose messages
 * carry that tag; {@link #instance} is the untagged one.
 */
public final class Logger2 {

    /**
     * Shared untagged logger; its calls go to Timber.asTree() with no explicit tag set.
     */
    public static final Tagged instance = new Tagged(null);

    private Logger2() {
    }

    /**
     * Builds a new Tagged on every call and caches nothing, so a caller that logs often can keep
     * the result in a field.
     */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void logWarning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warnWithCause(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void exception(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void logError(String message, Object... args) {
        Timber.e(message, args);
    }

    /** Logs through Timber with one tag (none for {@link #instance}). */
    public static final class Tagged {

        /**
         * Null sends tree() down the untagged path.
         */
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        /**
         * Runs on each log call rather than once, because Timber.tag sets a one-time tag used only
         * by the next call on that thread; asking for it right before each message keeps the tag
         * on that message.
         */
        private Timber.Tree tree() {
            return tag == null ? Timber.asTree() : Timber.tag(tag);
        }

        public void d(String message, Object... args) {
            tree().d(message, args);
        }

        public void debug(String message, Object... args) {
            tree().d(message, args);
        }

        public void log(String message, Object... args) {
            tree().d(message, args);
        }

        public void i(String message, Object... args) {
            tree().i(message, args);
        }

        public void e(Throwable t) {
            tree().e(t);
        }
    }
}
