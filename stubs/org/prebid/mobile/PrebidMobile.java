// Stand-in for Prebid Mobile, which the registry does not serve: keeps the account and log level; initializeSdk asks no server and reports success on the main thread.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.prebid.mobile.api.data.InitializationStatus;
import org.prebid.mobile.api.rendering.listeners.SdkInitializationListener;
import org.prebid.mobile.rendering.sdk.PrebidContextHolder;

public class PrebidMobile {
    public enum LogLevel { NONE, DEBUG, WARN, ERROR }

    private static String prebidServerAccountId = "";
    private static LogLevel logLevel = LogLevel.NONE;

    private PrebidMobile() {
    }

    public static void setPrebidServerAccountId(String accountId) {
        prebidServerAccountId = accountId;
    }

    public static String getPrebidServerAccountId() {
        return prebidServerAccountId;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public static void initializeSdk(Context context, String prebidServerUrl, SdkInitializationListener listener) {
        PrebidContextHolder.setContext(context);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onInitializationComplete(InitializationStatus.SUCCEEDED));
        }
    }
}
