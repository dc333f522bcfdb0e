/*
 * Sends a prepared JSON payload to selected plugins without touching the provider. The background
 * step only turns the JSON into a string. On completion, each registered plugin whose id is in ids
 * receives it through onBroadcast along with the timestamp.
 */
package app.tasks2;

import java.util.HashSet;

import org.json.JSONObject;

import app.plugin.Plugin;
import app.registry.PluginRegistry;

public class BroadcastLookupTask extends LookupTask {
    public BroadcastLookupTask(JsonTask.JsonProvider provider, HashSet<String> ids, JSONObject json, long timestamp) {
        super(provider, ids, json, timestamp);
    }

    @Override
    public void onPostExecute(String s) {
        // Listeners are notified before super runs, so the next queued task starts only after the
        // broadcast has gone out.
        notifyListeners(s);
        super.onPostExecute(s);
    }

    @Override
    public String doInBackground(Object... objects) {
        return json.toString();
    }

    public final void notifyListeners(String s) {
        PluginRegistry registry = PluginRegistry.getInstance();
        // If there is no registry, no plugin hears the broadcast, but the task still completes.
        if (registry != null) for (Plugin plugin : registry.getPlugins()) {
            if (ids.contains(plugin.getId())) plugin.getListener().onBroadcast(s, timestamp);
        }
    }
}
