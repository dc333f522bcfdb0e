/*
 * Produces no JSON: in the background it reports a null result to the callback and returns null.
 */
package app.tasks;

public class EmptyJsonTask extends JsonAsyncTask {
    public EmptyJsonTask(JsonCallback callback) {
        super(callback);
    }

    @Override
    public String doInBackground(Object... params) {
        callback.onResult(null);
        return null;
    }
}
