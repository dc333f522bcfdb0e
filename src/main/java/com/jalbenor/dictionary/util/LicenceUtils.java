package com.jalbenor.dictionary.util;

/** The licence check's callbacks to its host. */
public final class LicenceUtils {

    private LicenceUtils() {
    }

    public interface LicenceListener {
        /** The licence is valid. */
        void onLicenceOk();

        /** The user asked to check again. */
        void onRetry();

        /** The licence screen is shown. */
        void onContentShown();
    }
}
