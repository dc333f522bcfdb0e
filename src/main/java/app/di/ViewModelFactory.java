package app.di;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {

    public final Map<Class<? extends ViewModel>, di.a_2<ViewModel>> creators;

    public ViewModelFactory(Map<Class<? extends ViewModel>, di.a_2<ViewModel>> creators) {
        this.creators = creators;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Each requested class must have a map entry; the unchecked cast holds only if that entry
        // produces an instance of the key class.
        return (T) creators.get(modelClass).get();
    }

    @Override
    public ViewModel b(zi.b_2 modelClass, r1.a_2 extras) {
        return androidx.lifecycle.b1_2.c(this, modelClass, extras);
    }

    @Override
    public ViewModel c(Class modelClass, r1.a_2 extras) {
        return androidx.lifecycle.b1_2.b(this, modelClass, extras);
    }
}
