package app.upgrade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;

import app.upgrade.RemoveAdsViewModel;

/**
 * Holds the upgrade status screen shown after signing in (fragment_upgrade_login_completed), with
 * a RemoveAdsViewModel. toolbarLayout is null when the toolbar slot is empty.
 */
public abstract class UpgradeBaseBinding extends ViewDataBinding {

    // fields
    public final MWLoaderButton submitButton;
    public final ToolbarBinding toolbarLayout;

    // variable
    public RemoveAdsViewModel viewModel;

    public UpgradeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
                              MWLoaderButton submitButton,
                              ToolbarBinding toolbarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitButton = submitButton;
        this.toolbarLayout = toolbarLayout;
    }
    public abstract void setViewModel(RemoveAdsViewModel viewModel);

    /**
     * The screen's fragment calls the submit button its continue button.
     */
    public MWLoaderButton getContinueButton() {
        return submitButton;
    }

    public static UpgradeBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UpgradeBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast holds only if fragment_upgrade_login_completed yields an UpgradeBaseBinding.
        return (UpgradeBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_upgrade_login_completed, root, attachToRoot, bindingComponent);
    }
}
