/*
 * Applies incoming JSON to the provider only when it differs from what the provider currently
 * builds. On a change, each registered plugin whose id is in ids gets the new JSON through
 * onUpdate.
 */
package app.tasks2;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.json.JsonUtils;
import app.plugin.Plugin;
import app.registry.PluginRegistry;

public class CachedLookupTask extends LookupTask {

    public CachedLookupTask(JsonProvider provider, HashSet<String> ids, JSONObject json, long timestamp) {
        super(provider, ids, json, timestamp);
    }

    private void notifyListeners(String s) {
        PluginRegistry registry = PluginRegistry.getInstance();
        if (registry != null) for (Plugin plugin : registry.getPlugins()) {
            if (ids.contains(plugin.getId())) plugin.getListener().onUpdate(s, timestamp);
        }
    }

    @Override
    public void onPostExecute(String s) {
        // A null result means the JSON was unchanged, so no onUpdate is sent. super still runs so
        // the queue moves on.
        if (!TextUtils.isEmpty(s)) {
            notifyListeners(s);
        }
        super.onPostExecute(s);
    }

    @Override
    public String doInBackground(Object... objects) {
        // skip when the json matches the one already stored by the provider
        if (JsonUtils.isSame(json, provider.buildJson())) return null;
        // consumeJson runs here on the background thread.
        provider.consumeJson(json);
        return json.toString();
    }
}
