/*
 * Base for JSON tasks that carry a payload, a timeout value and a set of session ids to notify.
 */
package app.tasks;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class TrackedJsonTask extends JsonAsyncTask {
    public final HashSet<String> filterKeys;
    public final JSONObject json;
    public final long timeoutMs;

    public TrackedJsonTask(JsonCallback callback, HashSet<String> filterKeys, JSONObject json, long timeoutMs) {
        super(callback);
        // Copying keeps later changes to the caller's set out of this task; a null set throws
        // NullPointerException.
        this.filterKeys = new HashSet<>(filterKeys);
        this.json = json;
        this.timeoutMs = timeoutMs;
    }
}
