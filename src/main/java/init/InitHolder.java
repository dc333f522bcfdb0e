package init;

import android.content.Context;

public final class InitHolder {

    /**
     * Shared instance; every call to initialize goes through its one initialized flag.
     */
    public static AppInitializer appInitializer = new AppInitializer();

    /**
     * Initializes the app libraries with the application context of the given context.
     *
     * @param context any context of the app
     */
    public static void initialize(Context context) {
        // Passes the application context, so the initialized components hold the app-wide context
        // rather than the caller's.
        appInitializer.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return appInitializer.isInitialized();
    }
}
