/*
 * Serves ViewModelProvider requests from a map that links each ViewModel class to a provider; the
 * one-argument create looks up the requested class and calls its provider.
 */
package app.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {

    public final Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> creators;

    public ViewModelFactory(Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // The key must be the exact class requested: a subclass or unregistered class finds no
        // entry, get returns null, and the call throws NullPointerException. The unchecked cast
        // relies on each entry producing an instance of its key class.
        return (T) creators.get(modelClass).get();
    }

    // lifecycle 2.6 has no KClass form to override: this one hands on to the Class form.
    public ViewModel create(kotlin.reflect.KClass modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) {
        return create(kotlin.jvm.JvmClassMappingKt.getJavaClass(modelClass), extras);
    }

    @Override
    public ViewModel create(Class modelClass, androidx.lifecycle.viewmodel.CreationExtras extras) {
        // The interface default ignores the extras and calls the one-argument create.
        return ViewModelProvider.Factory.super.create(modelClass, extras);
    }
}
