/*
 * Provides a new AssetPackSizeCalculator on every get, taking the Context from the injected
 * provider; that provider must be a ContextSource, or the cast throws ClassCastException.
 */
package app.storage;

import android.content.Context;

import app.inject.InstanceProvider;

public final class AssetPackSizeCalculatorFactory implements InstanceProvider {
    public final InstanceProvider contextProvider;

    public AssetPackSizeCalculatorFactory(InstanceProvider context) {
        this.contextProvider = context;
    }

    @Override
    public final Object get() {
        ContextSource source = (ContextSource) contextProvider;
        Context context = source.getContext();
        return new AssetPackSizeCalculator(context);
    }
}
