/*
 * Base for AsyncTask subclasses that work with JSON through a JsonCallback. When a task finishes,
 * it tells one optional CompletionListener, which is how TaskQueue chains its tasks.
 */
package app.tasks;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class JsonAsyncTask extends AsyncTask<Object, Void, String> {
    public final JsonCallback callback;
    public CompletionListener resultListener;

    public JsonAsyncTask(JsonCallback callback) {
        this.callback = callback;
    }

    public interface JsonCallback {
        JSONObject getJson();
        void onResult(JSONObject result);
    }

    public interface CompletionListener {
        void onTaskComplete(JsonAsyncTask task);
    }

    public void setResultListener(CompletionListener listener) {
        this.resultListener = listener;
    }

    /**
     * AsyncTask runs this on the main thread after doInBackground; subclasses call super last so
     * the listener hears of completion after their own work.
     */
    @Override
    public void onPostExecute(String result) {
        if (resultListener != null) {
            resultListener.onTaskComplete(this);
        }
    }

    /**
     * Runs the task on the caller's executor instead of AsyncTask's default one.
     */
    public void executeOn(ThreadPoolExecutor executor) {
        this.executeOnExecutor(executor);
    }
}
