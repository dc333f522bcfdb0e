/*
 * Declares the common shape of the promocode entry binding: a submit button, a toolbar binding, a
 * code input and a PromocodeViewModel variable that subclasses set through setViewModel. The
 * static inflate methods build it from the fragment_upgrade_promocode layout and cast the result
 * to this type.
 */
package app.upgrade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWEditText;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;

import app.upgrade.PromocodeViewModel;

public abstract class UpgradePromocodeBinding extends ViewDataBinding {

    // fields
    public final MWLoaderButton submitButton;
    /**
     * Null when the toolbar view is absent, as the subclass constructor shows.
     */
    public final ToolbarBinding toolbarLayout;
    public final MWEditText codeInput;

    // variable
    public PromocodeViewModel viewModel;

    public UpgradePromocodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   MWLoaderButton submitButton,
                                   ToolbarBinding toolbarLayout,
                                   MWEditText codeInput) {
        // The local field count sizes the base class's table of observed fields;
        // PromocodeValidationBinding passes 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.toolbarLayout = toolbarLayout;
        this.codeInput = codeInput;
    }
    public abstract void setViewModel(PromocodeViewModel viewModel);

    public static UpgradePromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UpgradePromocodeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (UpgradePromocodeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_upgrade_promocode, root, attachToRoot, bindingComponent);
    }
}
