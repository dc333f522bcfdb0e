/*
 * Publishes to matching sessions only when its JSON differs from the callback's current JSON. In
 * that case it also hands the new JSON to the callback, from the background thread.
 */
package app.tasks;

import android.text.TextUtils;

import java.util.HashSet;

import org.json.JSONObject;

import app.json.JsonUtils;
import app.registry.SessionRegistry;
import app.session.Session;

public class ValidatingJsonTask extends TrackedJsonTask {
    public ValidatingJsonTask(JsonCallback callback, HashSet<String> filterKeys, JSONObject json, long timeoutMs) {
        super(callback, filterKeys, json, timeoutMs);
    }

    @Override
    public void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            processMatches(result);
        }
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Object... params) {
        // Example: if JsonUtils.isSame reports the payload equal to the callback's JSON, null is
        // returned. onPostExecute then sees an empty result and skips publishing, and onResult is
        // never called.
        JSONObject expected = callback.getJson();
        if (JsonUtils.isSame(json, expected)) {
            return null;
        }

        callback.onResult(json);
        return json.toString();
    }

    /**
     * Uses the same matching as MatchingJsonTask: sessions whose id is in filterKeys get publish,
     * and nothing happens without a registry.
     */
    private void processMatches(String result) {
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry == null) {
            return;
        }

        for (Session listener : registry.getSessions()) {
            if (!filterKeys.contains(listener.getId())) {
                continue;
            }
            listener.publish();
        }
    }
}
