/*
 * Creates analytics objects: an AdConsentAnalytics tied to Firebase Analytics and remote config,
 * and a wrapper around a CrowdControl tracker. The wrapper forwards tag, sync and session calls
 * only when it holds a tracker, so callers need no null checks of their own.
 */
package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lotame.android.CrowdControl;
import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.domain.usecases.RemoteConfig;
import com.jalbenor.dictionary.util.AdConsentAnalytics;

public class AnalyticsModule {

    public AdConsentAnalytics createAnalytics(
            JalbeNorDictionary dictionary,
            RemoteConfig config
    ) {
        // The application object serves both as the first argument and as the Context for
        // FirebaseAnalytics.getInstance.
        return new AdConsentAnalytics(
                dictionary,
                FirebaseAnalytics.getInstance(dictionary),
                config
        );
    }

    public static class CrowdControlWrapper {
        public final CrowdControl crowdControl;

        public CrowdControlWrapper(CrowdControl crowdControl) {
            this.crowdControl = crowdControl;
        }

        public void addTag(String key, String value) {
            if (crowdControl != null) {
                crowdControl.add(key, value);
            }
        }

        /**
         * Picks the value by the predicate, e.g. addTagIf(true, "k", "no", "yes") adds k=yes and a
         * false predicate adds k=no; falseValue comes before trueValue in the parameters.
         */
        public void addTagIf(boolean predicate, String key, String falseValue, String trueValue) {
            if (crowdControl != null) {
                if (predicate) {
                    crowdControl.add(key, trueValue);
                } else {
                    crowdControl.add(key, falseValue);
                }
            }
        }

        public void syncBcp() {
            // Sync runs only once the tracker reports itself initialized; otherwise the call does
            // nothing.
            if (crowdControl != null && crowdControl.isInitialized()) {
                crowdControl.bcpAsync();
            }
        }

        public void startSession() {
            if (crowdControl != null) {
                crowdControl.startSession();
            }
        }
    }

    public CrowdControlWrapper createCrowdControl(Context context) {
        // Debug mode is switched off before the tracker is built, and the tracker's id is read
        // from an integer resource.
        CrowdControl.enableDebug(false);
        final CrowdControl crowdControl = new CrowdControl(context, context.getResources().getInteger(R.integer.lotame_id));
        return new CrowdControlWrapper(crowdControl);
    }
}
