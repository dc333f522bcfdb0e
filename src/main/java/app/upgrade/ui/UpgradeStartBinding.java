/*
 * Declares the start-screen binding. It holds a spacer, layouts, text views, a submit button, the
 * toolbar binding, the nested remove-ads binding and an UpgradeStartViewModel variable, which a
 * subclass sets through setViewModel. UpgradeStartFullBinding fills these fields from its bindings
 * array and implements the refresh logic. The static inflate methods create the binding for the
 * fragment_upgrade_start layout, using the default binding component unless one is passed.
 */
package app.upgrade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import app.upgrade.UpgradeStartViewModel;

public abstract class UpgradeStartBinding extends ViewDataBinding {

    // fields
    public final Space spacer;
    public final MWLoaderButton submitButton;
    public final LinearLayout footerLayout;
    /**
     * Included layout binding. The subclass invalidates it, checks it for pending work, forwards
     * the lifecycle owner to it and executes it together with this binding.
     */
    public final RemoveAdsBinding removeAdsBinding;
    public final TypefaceTextView bodyText;
    public final TypefaceTextView footerText;
    public final LinearLayout primaryLayout;
    public final LinearLayout secondaryLayout;
    /**
     * Null when the mapped toolbar view is absent.
     */
    public final ToolbarBinding toolbarBinding;
    public final TypefaceTextView headerText;

    // variable
    public UpgradeStartViewModel viewModel;

    /**
     * The parameter order is the order in which the subclass passes bindings-array entries, not
     * the order in which the fields are declared.
     */
    public UpgradeStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               Space spacer,
                               MWLoaderButton submitButton,
                               LinearLayout primaryLayout,
                               LinearLayout secondaryLayout,
                               LinearLayout footerLayout,
                               ToolbarBinding toolbarBinding,
                               RemoveAdsBinding removeAdsBinding,
                               TypefaceTextView headerText,
                               TypefaceTextView bodyText,
                               TypefaceTextView footerText) {
        // The local field count sizes the base class's observed-field table;
        // UpgradeStartFullBinding passes 6, one for each onFieldChange slot.
        super(_bindingComponent, _root, _localFieldCount);
        this.spacer = spacer;
        this.submitButton = submitButton;
        this.primaryLayout = primaryLayout;
        this.secondaryLayout = secondaryLayout;
        this.footerLayout = footerLayout;
        this.toolbarBinding = toolbarBinding;
        this.removeAdsBinding = removeAdsBinding;
        this.headerText = headerText;
        this.bodyText = bodyText;
        this.footerText = footerText;
    }
    public abstract void setViewModel(UpgradeStartViewModel viewModel);

    public static UpgradeStartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static UpgradeStartBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (UpgradeStartBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_upgrade_start, root, attachToRoot, bindingComponent);
    }
}
