/*
 * Base class for background tasks that work through a JsonProvider. Subclasses supply
 * doInBackground. onPostExecute tells a single Listener that the task is done, which is how
 * TaskQueue chains its tasks.
 */
package app.tasks2;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonTask extends AsyncTask<Object, Void, String> {

    public final JsonProvider provider;
    public Listener listener;

    public JsonTask(JsonProvider provider) {
        this.provider = provider;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onPostExecute(String s) {
        // Subclasses that override onPostExecute must call super, or the listener never hears that
        // the task finished.
        if (listener != null) listener.onTaskDone(this);
    }

    public void executeOn(ThreadPoolExecutor executor) {
        // Runs on the executor passed in rather than AsyncTask's default one.
        executeOnExecutor(executor);
    }

    /**
     * buildJson reports the provider's current state, and consumeJson applies new JSON to that
     * state.
     */
    public interface JsonProvider {
        JSONObject buildJson();
        void consumeJson(JSONObject json);
    }

    public interface Listener {
        void onTaskDone(JsonTask task);
    }
}
