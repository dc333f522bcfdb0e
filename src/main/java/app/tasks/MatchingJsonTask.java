/*
 * Serializes its JSON in the background. Once done, it calls publish on every registered Session
 * whose id is among the task's filter keys, and only then reports completion.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

import app.registry.SessionRegistry;
import app.session.Session;

public class MatchingJsonTask extends TrackedJsonTask {
    public MatchingJsonTask(JsonCallback callback, HashSet<String> filterKeys, JSONObject json, long timeoutMs) {
        super(callback, filterKeys, json, timeoutMs);
    }

    @Override
    public void onPostExecute(String result) {
        processMatches(result);
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(Object... params) {
        return json.toString();
    }

    /**
     * Does nothing if no SessionRegistry instance exists; sessions are matched by id against the
     * copied key set, so an empty set publishes to none.
     */
    public final void processMatches(String result) {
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
