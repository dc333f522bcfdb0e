/*
 * Binds a status screen to a RemoveAdsViewModel, adding a container, status label, subtitle,
 * progress bar, divider and two tappable texts to UpgradeBaseBinding. Three LiveData values are
 * observed in slots 0 to 2: message, purchase state and an is-created flag. Each change callback
 * sets one bit in mDirtyFlags for executeBindings to consume. The message state feeds the submit
 * button's loader, the subtitle and the progress bar, the purchase state also goes to the submit
 * button, and the is-created flag picks one of two string resources for the status label. The
 * action and secondary texts send taps through ClickListener to onClick, which calls the matching
 * view model handler.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.domain.UIState;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import app.upgrade.RemoveAdsViewModel;
import app.upgrade.TextViewBindingsKt;
import app.upgrade.UpgradeBindingsKt2;
import bindings.ViewBindingAdapters;
import callback.ClickListener;

public class UpgradeStatusBinding extends UpgradeBaseBinding implements ClickListener.Listener {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views with ids
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The logo id fills slot 8, which the constructor reads as the toolbar view.
        sViewsWithIds.put(R.id.logo, 8);
    }

    // views
    public final LinearLayout container;
    public final TypefaceTextView statusLabel;
    public final TypefaceTextView subtitleText;
    public final ProgressBar progressBar;
    public final TypefaceTextView actionButton;
    public final View actionDivider;
    public final TypefaceTextView secondaryButton;
    // listeners
    public final View.OnClickListener mCallback21;
    public final View.OnClickListener mCallback22;

    public UpgradeStatusBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 9-slot array: slots 0 to 7 for the views stored by the constructor
        // and slot 8 for the logo id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public UpgradeStatusBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 matches the three onFieldChange slots. The base constructor takes only the submit
        // button and the toolbar binding, which is null when slot 8 holds no view.
        super(bindingComponent, root, 3
                , (MWLoaderButton) bindings[2]
                , bindings[8] != null ? ToolbarBinding.bind((View) bindings[8]) : null
        );
        submitButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.statusLabel = (TypefaceTextView) bindings[1];
        this.statusLabel.setTag(null);
        this.subtitleText = (TypefaceTextView) bindings[3];
        this.subtitleText.setTag(null);
        this.progressBar = (ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.actionButton = (TypefaceTextView) bindings[5];
        this.actionButton.setTag(null);
        this.actionDivider = (View) bindings[6];
        this.actionDivider.setTag(null);
        this.secondaryButton = (TypefaceTextView) bindings[7];
        this.secondaryButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback22 = new ClickListener(this, 2);
        mCallback21 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the initial-bind bit 0x10 is kept. Every mask in executeBindings includes it,
            // so the first pass reads all three LiveData, sets the label and attaches both
            // listeners.
            mDirtyFlags = 0x10L;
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

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: 0 is
        // message, 1 purchase state and 2 is-created.
        switch (localFieldId) {
            case 0:
                return onChangeMessage((MutableLiveData<UIState<String>>) object, fieldId);
            case 1:
                return onChangePurchaseState((MutableLiveData) object, fieldId);
            case 2:
                return onChangeIsCreated((MutableLiveData<Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeMessage(MutableLiveData<UIState<String>> LiveData, int fieldId) {
        switch (fieldId) {
            // Only field id 0, a LiveData value change, sets the bit and requests a rebind by
            // returning true. The two handlers below follow the same rule with bits 0x2 and 0x4.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangePurchaseState(MutableLiveData<UIState<Object>> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeIsCreated(MutableLiveData<Boolean> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(RemoveAdsViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x8 belongs to every per-field mask (0x19, 0x1a and 0x1c), so a new view model
            // is re-read and re-observed for all three LiveData.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Id 2 is viewModel; no other variable exists.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id other than 2 returns false and leaves the variable unset.
        if (2 == variableId) {
            setViewModel((RemoveAdsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Flags are snapshotted and reset under the lock, so a change during this pass sets new
        // bits for a later pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        UIState<String> message = null;
        UIState<Object> purchaseState = null;
        String statusLabelString = null;
        LiveData messageGetValue = null;
        LiveData isCreatedGetValue = null;
        boolean isCreated = false;
        LiveData purchaseStateGetValue = null;
        RemoveAdsViewModel viewModel = this.viewModel;

        // 0x1f covers the three field bits, the view model bit and the initial bind. Example: a
        // purchase-state change alone gives 0x2. That passes 0x1a but not 0x19 or 0x1c, so only
        // the purchase state is re-read and only bindPurchaseState runs.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {
                // With a null view model the getter is skipped, null is registered for slot 0 so
                // any earlier observer is dropped, and the adapters receive a null message.
                if (viewModel != null) {
                    // read viewModel.message
                    messageGetValue = viewModel.getMessage();
                }

                // observe viewModel.message
                updateLiveDataRegistration(0, messageGetValue);


                if (messageGetValue != null) {
                    // read viewModel.message.getValue()
                    message = (UIState<String>) messageGetValue.getValue();
                }
            }
            if ((dirtyFlags & 0x1aL) != 0) {


                if (viewModel != null) {
                    // read viewModel.purchaseState
                    purchaseStateGetValue = viewModel.getPurchaseState();
                }

                // observe viewModel.purchaseState
                updateLiveDataRegistration(1, purchaseStateGetValue);


                if (purchaseStateGetValue != null) {
                    // read viewModel.purchaseState.getValue()
                    purchaseState = (UIState<Object>) purchaseStateGetValue.getValue();
                }
            }
            if ((dirtyFlags & 0x1cL) != 0) {


                if (viewModel != null) {
                    // read viewModel.isCreated
                    isCreatedGetValue = viewModel.getIsCreated();
                }

                // observe viewModel.isCreated
                updateLiveDataRegistration(2, isCreatedGetValue);

                // Example: a value of true selects upgrade_created_label, while false, null or a
                // missing LiveData selects upgrade_logged_label, since safeUnbox turns null into
                // false. The string is resolved through statusLabel's resources.
                isCreated = ViewDataBinding.safeUnbox(isCreatedGetValue != null ? (Boolean) isCreatedGetValue.getValue() : null);
                if ((dirtyFlags & 0x1cL) != 0) {
                    if (isCreated) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // read isCreated ? @string/upgrade_created_label : @string/upgrade_logged_label
                statusLabelString = isCreated ? statusLabel.getResources().getString(R.string.upgrade_created_label) : statusLabel.getResources().getString(R.string.upgrade_logged_label);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // submitButton, subtitleText and progressBar all follow the message state;
            // subtitleText gets both a content-state adapter and the message text.
            ViewBindingAdapters.bindLoaderState(this.submitButton, message);
            ViewBindingAdapters.bindContentState(this.subtitleText, message);
            TextViewBindingsKt.bindMessage(this.subtitleText, message);
            ViewBindingAdapters.bindProgress(this.progressBar, message);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Also writes submitButton, after the loader state above when both bits are set in one
            // pass.
            UpgradeBindingsKt2.bindPurchaseState(this.submitButton, purchaseState);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.statusLabel, statusLabelString);
        }
        // Initial bind only. Listeners read this.viewModel on tap, and the action button and its
        // divider take their visibility from AppUtils.m() once.
        if ((dirtyFlags & 0x10L) != 0) {

            this.actionButton.setOnClickListener(mCallback21);
            ViewBindingAdapters.bindVisibilityFlag(this.actionButton, AppUtils.m());
            ViewBindingAdapters.bindVisibilityFlag(this.actionDivider, AppUtils.m());
            this.secondaryButton.setOnClickListener(mCallback22);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case reads the view model at tap time and ignores the tap while none is set.
        switch (sourceId) {
            case 1: {
                RemoveAdsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onActionClick();
                }
                break;
            }
            case 2: {
                RemoveAdsViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onSecondaryClick();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.message
        0x2L: viewModel.purchaseState
        0x4L: viewModel.isCreated
        0x8L: viewModel
        0x10L: initial bind
        0x20L: isCreated false
        0x40L: isCreated true
    */
}
