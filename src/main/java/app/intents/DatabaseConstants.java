/*
 * Holds fixed relative database paths and file names, plus two mutable static settings: a prefetch
 * flag and a cache timeout in milliseconds.
 */
package app.intents;

public final class DatabaseConstants {
    public static boolean prefetchEnabled = true;
    public static int cacheTimeoutMs = 60000;

    public static String getDataDbPath() {
        return "db/data.db";
    }

    public static String getHeadwordsDbPath() {
        return "db/mw.headwords";
    }

    public static String getDataDbName() {
        return "data.db";
    }
}
