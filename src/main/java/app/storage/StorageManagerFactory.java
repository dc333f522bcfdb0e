/*
 * Builds a new StorageManager on each get from two inputs: a Context read from a ContextSource
 * provider, and a size calculator obtained from a second provider.
 */
package app.storage;

import android.content.Context;

import app.inject.InstanceProvider;

public final class StorageManagerFactory implements InstanceProvider {
    public final InstanceProvider contextProvider;
    public final InstanceProvider sizeCalculatorProvider;

    public StorageManagerFactory(InstanceProvider context, InstanceProvider sizeCalculator) {
        this.contextProvider = context;
        this.sizeCalculatorProvider = sizeCalculator;
    }

    @Override
    public final Object get() {
        ContextSource source = (ContextSource) contextProvider;
        Context context = source.getContext();
        Object calculator = sizeCalculatorProvider.get();
        // The second provider's result is cast to AssetPackSizeCalculator, so wiring it to any
        // other provider fails here with ClassCastException.
        return new StorageManager(context, (AssetPackSizeCalculator) calculator);
    }
}
