/*
 * Runs the app's one-time setup: after a null check on the context, it passes the context to each
 * listed component's init in a fixed order, and does so only on the first call.
 */
package init;

import android.content.Context;

import core.AtsError;
import core.ContextListener;
import core.ContextMonitor;
import core.ContextObserver;
import core.ContextRegistry;
import util.ContextUtils;
import util.EnvironmentInfo;
import util.Preconditions;
import util.SystemInfo;

public class AppInitializer {

    public boolean initialized;

    public void initialize(Context context) {
         requireContext(context);
        if(!isInitialized()) {
            // The flag is set before any init runs, so if one of them throws, later calls skip
            // setup instead of retrying it.
            setInitialized(true);
            AtsError.getInstance().init(context);
            ContextRegistry.getInstance().init(context);
            ContextUtils.init(context);
            EnvironmentInfo.init(context);
            SystemInfo.init(context);
            ContextObserver.getInstance().init(context);
            ContextListener.getInstance().init(context);
            ContextMonitor.getInstance().init(context);
        }
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public final void requireContext(Context context) {
        Preconditions.checkNotNull(context, "Application Context cannot be null");
    }

    public boolean isInitialized() {
        return initialized;
    }
}
