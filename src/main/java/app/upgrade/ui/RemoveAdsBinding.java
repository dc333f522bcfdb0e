package app.upgrade.ui;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.upgrade.UpgradeStartViewModel;

/**
 * Holds the remove-ads offer included in the upgrade start screen, bound to the same
 * UpgradeStartViewModel as its host.
 */
public abstract class RemoveAdsBinding extends ViewDataBinding {

    // variable
    public UpgradeStartViewModel viewModel;

    public RemoveAdsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setViewModel(UpgradeStartViewModel viewModel);
}
