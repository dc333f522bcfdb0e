package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LiveData;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.domain.UIState;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import app.upgrade.UpgradeBindings2Kt;
import app.upgrade.UpgradeViewModel;
import bindings.ViewBindingAdapters;

/**
 * Binds the validated promo code screen (fragment_upgrate_promocode_validated) to UpgradeViewModel:
 * the subtitle and its loader from priceState, the continue button's spinner from upgradeState.
 * The fragment sets the button's click itself. Bits: 0x1 priceState, 0x2 upgradeState, 0x4 view
 * model, 0x8 initial bind.
 */
public class FragmentUpgratePromocodeValidatedBinding extends UpgradePromocodeValidatedBinding {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views with ids
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 4 holds the toolbar include.
        sViewsWithIds.put(R.id.logo, 4);
    }

    // views
    public final LinearLayout container;
    public final TypefaceTextView subtitleText;
    public final ProgressBar priceLoader;

    public FragmentUpgratePromocodeValidatedBinding(DataBindingComponent bindingComponent, View root) {
        // Slots: 0 root, 1 subtitle, 2 continue button, 3 price loader, 4 toolbar.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public FragmentUpgratePromocodeValidatedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (MWLoaderButton) bindings[2]
                , bindings[4] != null ? ToolbarBinding.bind((View) bindings[4]) : null
        );
        continueButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.subtitleText = (TypefaceTextView) bindings[1];
        this.subtitleText.setTag(null);
        this.priceLoader = (ProgressBar) bindings[3];
        this.priceLoader.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (2 == variableId) {
            setViewModel((UpgradeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(UpgradeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeState(0x1L, fieldId);
            case 1:
                return onChangeState(0x2L, fieldId);
        }
        return false;
    }

    private boolean onChangeState(long flag, int fieldId) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        UpgradeViewModel viewModel = this.viewModel;
        UIState<String> priceState = null;
        UIState<Object> upgradeState = null;

        // 0xd = 0x8 | 0x4 | 0x1.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData priceStateGetValue = viewModel != null ? viewModel.getPriceState() : null;
            // observe viewModel.priceState
            updateLiveDataRegistration(0, priceStateGetValue);
            if (priceStateGetValue != null) {
                priceState = (UIState<String>) priceStateGetValue.getValue();
            }
            if (priceState != null) {
                UpgradeBindings2Kt.bindPromocodeSubtitle(this.subtitleText, priceState);
                ViewBindingAdapters.bindProgress(this.priceLoader, priceState);
            }
        }
        // 0xe = 0x8 | 0x4 | 0x2.
        if ((dirtyFlags & 0xeL) != 0) {
            LiveData upgradeStateGetValue = viewModel != null ? viewModel.getUpgradeState() : null;
            // observe viewModel.upgradeState
            updateLiveDataRegistration(1, upgradeStateGetValue);
            if (upgradeStateGetValue != null) {
                upgradeState = (UIState<Object>) upgradeStateGetValue.getValue();
            }
            if (upgradeState != null) {
                UpgradeBindings2Kt.bindButtonState(this.continueButton, upgradeState);
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.priceState
        0x2L: viewModel.upgradeState
        0x4L: viewModel
        0x8L: initial bind
    */
}
