/*
 * Passes null to the provider's consumeJson on the background thread and returns null.
 */
package app.tasks2;

public class NullResultTask extends JsonTask {

    public NullResultTask(JsonProvider provider) {
        super(provider);
    }

    @Override
    public String doInBackground(Object... objects) {
        provider.consumeJson(null);
        return null;
    }
}
