package app.storage;

import android.content.Context;

/**
 * A provider that can give the context the storage classes are built with.
 */
public interface ContextSource {
    Context getContext();
}
