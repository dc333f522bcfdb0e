/*
 * Declares the binding for the validated-promocode screen: a continue button, a toolbar binding
 * and an UpgradeViewModel variable, with setViewModel left to a subclass. The inflate methods
 * build it from the fragment_upgrate_promocode_validated layout, and the shorter overload supplies
 * the default binding component.
 */
package app.upgrade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;

import app.upgrade.UpgradeViewModel;

public abstract class UpgradePromocodeValidatedBinding extends ViewDataBinding {

    // fields
    public final MWLoaderButton continueButton;
    public final ToolbarBinding toolbarLayout;

    // variable
    public UpgradeViewModel viewModel;

    public UpgradePromocodeValidatedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            MWLoaderButton continueButton,
                                            ToolbarBinding toolbarLayout) {
        // The base class uses the local field count to size its table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.continueButton = continueButton;
        this.toolbarLayout = toolbarLayout;
    }
    public abstract void setViewModel(UpgradeViewModel viewModel);

    public static UpgradePromocodeValidatedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * This overload takes the binding component as a plain Object and passes it straight to
     * inflateInternal.
     */
    @Deprecated
    public static UpgradePromocodeValidatedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (UpgradePromocodeValidatedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_upgrate_promocode_validated, root, attachToRoot, bindingComponent);
    }
}
