/*
 * Binds the remove-ads offer to an UpgradeStartViewModel through a dirty-bit protocol. The
 * constructor caches the three views, creates the click listener and marks the initial bind.
 * setViewModel and LiveData changes (through onFieldChange) add their bits, and each asks for a
 * rebind. executeBindings takes the bits, re-observes the affected LiveData and pushes their
 * values to the views. A click goes through ClickListener to onClick, which reads the current view
 * model at that moment.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.domain.UIState;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import app.upgrade.UpgradeBindings2Kt;
import app.upgrade.UpgradeBindingsKt;
import app.upgrade.UpgradeStartState;
import app.upgrade.UpgradeStartViewModel;
import callback.ClickListener;

/**
 * Binds the remove-ads offer (layout_upgrade_remove_ads_only): the price from upgradeState, the
 * purchase button's spinner from removeAdsState, and its click to purchaseRemoveAds. Bits: 0x1
 * upgradeState, 0x2 removeAdsState, 0x4 view model, 0x8 initial bind.
 */
public class LayoutUpgradeRemoveAdsOnlyBinding extends RemoveAdsBinding implements ClickListener.Listener {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // no views with ids
    public static final SparseIntArray sViewsWithIds = null;

    // views
    public final LinearLayout container;
    public final TypefaceTextView priceText;
    public final MWLoaderButton purchaseButton;
    // listeners
    public final View.OnClickListener mCallback1;

    public LayoutUpgradeRemoveAdsOnlyBinding(DataBindingComponent bindingComponent, View root) {
        // Slots: 0 root, 1 price text, 2 purchase button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public LayoutUpgradeRemoveAdsOnlyBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of LiveData slots this binding observes, ids 0 and 1 in
        // updateLiveDataRegistration.
        super(bindingComponent, root, 2);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.priceText = (TypefaceTextView) bindings[1];
        this.priceText.setTag(null);
        this.purchaseButton = (MWLoaderButton) bindings[2];
        this.purchaseButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // This runs after mCallback1 is created, so the 0x8 pass of the first bind has a listener
        // to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites rather than ORs: 0x8 alone is enough, since it lies in both masks
            // 0xd and 0xe and also triggers the listener step.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Id 2 is viewModel; no other variable exists.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, so the caller knows this binding did not take the variable.
        if (2 == variableId) {
            setViewModel((UpgradeStartViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(UpgradeStartViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // 0x4 is in both masks, so a new view model re-registers both observers onto its own
            // LiveData and rebinds both views.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local id 0 is the upgradeState slot and 1 the removeAdsState slot, matching the
            // registration indices in executeBindings.
            case 0:
                return onChangeState(0x1L, fieldId);
            case 1:
                return onChangeState(0x2L, fieldId);
        }
        return false;
    }

    private boolean onChangeState(long flag, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the slot dirty; other ids return
        // false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= flag;
            }
            return true;
        }
        return false;
    }

    /**
     * States not yet known (no view model or no value) leave their views as inflated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during binding sets
            // fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        UpgradeStartViewModel viewModel = this.viewModel;
        UIState<UpgradeStartState> upgradeState = null;
        UIState<Object> removeAdsState = null;

        // 0xd = 0x8 | 0x4 | 0x1.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData upgradeStateGetValue = viewModel != null ? viewModel.getUpgradeState() : null;
            // observe viewModel.upgradeState
            updateLiveDataRegistration(0, upgradeStateGetValue);
            if (upgradeStateGetValue != null) {
                upgradeState = (UIState<UpgradeStartState>) upgradeStateGetValue.getValue();
            }
            if (upgradeState != null) {
                // Example: an upgradeState change sets 0x1; 0x1 & 0xd is nonzero, so this block
                // runs, while 0x1 & 0xe is 0, so the button is left alone.
                UpgradeBindingsKt.bindPromoPrice(this.priceText, upgradeState);
            }
        }
        // 0xe = 0x8 | 0x4 | 0x2.
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData removeAdsStateGetValue = viewModel != null ? viewModel.getRemoveAdsState() : null;
            // observe viewModel.removeAdsState
            updateLiveDataRegistration(1, removeAdsStateGetValue);
            if (removeAdsStateGetValue != null) {
                removeAdsState = (UIState<Object>) removeAdsStateGetValue.getValue();
            }
            if (removeAdsState != null) {
                UpgradeBindings2Kt.bindButtonState(this.purchaseButton, removeAdsState);
            }
        }
        // The listener is set only on the initial bind; a later view model needs no new listener
        // because onClick reads this.viewModel when clicked.
        if ((dirtyFlags & 0x8L) != 0) {
            this.purchaseButton.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        UpgradeStartViewModel viewModel = this.viewModel;
        // A click before any view model is set does nothing.
        if (viewModel != null) {
            viewModel.purchaseRemoveAds();
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.upgradeState
        0x2L: viewModel.removeAdsState
        0x4L: viewModel
        0x8L: initial bind
    */
}
