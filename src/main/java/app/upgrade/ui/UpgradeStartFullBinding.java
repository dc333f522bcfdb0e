/*
 * Binds the full upgrade start screen to an UpgradeStartViewModel. The constructor takes 26 mapped
 * views, including the nested remove-ads binding, and wires six ClickListener instances whose ids
 * route taps in onClick to the matching view model handler. Five LiveData values (header, purchase
 * state, loading, premium flag and message) are observed in slots 0 to 3 and 5. Their change
 * callbacks each set one bit in mDirtyFlags, and executeBindings takes and clears those bits,
 * re-reads only the affected LiveData and pushes the values into views through binding adapter
 * classes. The included binding is invalidated, checked, given the lifecycle owner and executed
 * alongside this one.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.activity.upgrade.views.UpgradeButton;
import com.jalbenor.dictionary.domain.UIState;
import com.jalbenor.dictionary.util.AppUtils;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import app.upgrade.UpgradeBindingsKt;
import app.upgrade.UpgradeBindingsKt2;
import app.upgrade.UpgradeStartState;
import app.upgrade.UpgradeStartViewModel;
import bindings.ViewBindingAdapters;
import callback.ClickListener;

public class UpgradeStartFullBinding extends UpgradeStartBinding implements ClickListener.Listener {

    // Included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(26);
    // views with ids
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(18, new String[] {"layout_upgrade_remove_ads_only"},
                new int[] {21},
                new int[] {R.layout.layout_upgrade_remove_ads_only});
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 20 and 22 to 25. The constructor reads them as the toolbar binding,
        // the footer and secondary layouts, and the header and body texts.
        sViewsWithIds.put(R.id.logo, 20);
        sViewsWithIds.put(R.id.ll_content, 22);
        sViewsWithIds.put(R.id.typefaceTextView, 23);
        sViewsWithIds.put(R.id.typefaceTextView2, 24);
        sViewsWithIds.put(R.id.linearLayout2, 25);
    }

    // views
    public final ConstraintLayout root;
    public final FrameLayout frameContainer;
    public final TypefaceTextView titleText;
    public final UpgradeButton upgradeButton;
    public final TypefaceTextView priceText;
    public final TypefaceTextView restoreText;
    public final TypefaceTextView footerText2;
    public final ProgressBar loadingBar;
    public final FrameLayout overlayContainer;
    public final ProgressBar overlayLoader;
    public final ImageView logoImage;
    public final TypefaceTextView messageText;
    public final ProgressBar secondaryLoader;
    public final LinearLayout optionsLayout;
    public final TypefaceTextView actionText;
    public final ProgressBar actionLoader;
    // listeners
    public final View.OnClickListener mCallback49;
    public final View.OnClickListener mCallback47;
    public final View.OnClickListener mCallback50;
    public final View.OnClickListener mCallback48;
    public final View.OnClickListener mCallback46;
    public final View.OnClickListener mCallback45;

    /**
     * Builds the 26-slot array to match sIncludes before delegating to the array constructor.
     */
    public UpgradeStartFullBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    public UpgradeStartFullBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 is the number of observed-field slots, matching the cases in onFieldChange.
        // bindings[21] is cast straight to RemoveAdsBinding because slot 21 is the include
        // declared in sIncludes. Slot 20 is wrapped with ToolbarBinding.bind, which gives null
        // when that view is absent.
        super(bindingComponent, root, 6
                , (Space) bindings[15]
                , (MWLoaderButton) bindings[14]
                , (LinearLayout) bindings[3]
                , (LinearLayout) bindings[25]
                , (LinearLayout) bindings[22]
                , bindings[20] != null ? ToolbarBinding.bind((View) bindings[20]) : null
                , (RemoveAdsBinding) bindings[21]
                , (TypefaceTextView) bindings[23]
                , (TypefaceTextView) bindings[24]
                , (TypefaceTextView) bindings[4]
        );
        this.spacer.setTag(null);
        submitButton.setTag(null);
        this.primaryLayout.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.frameContainer = (FrameLayout) bindings[1];
        this.frameContainer.setTag(null);
        this.titleText = (TypefaceTextView) bindings[10];
        this.titleText.setTag(null);
        this.upgradeButton = (UpgradeButton) bindings[11];
        this.upgradeButton.setTag(null);
        this.priceText = (TypefaceTextView) bindings[12];
        this.priceText.setTag(null);
        this.restoreText = (TypefaceTextView) bindings[13];
        this.restoreText.setTag(null);
        this.footerText2 = (TypefaceTextView) bindings[16];
        this.footerText2.setTag(null);
        this.loadingBar = (ProgressBar) bindings[17];
        this.loadingBar.setTag(null);
        this.overlayContainer = (FrameLayout) bindings[18];
        this.overlayContainer.setTag(null);
        this.overlayLoader = (ProgressBar) bindings[19];
        this.overlayLoader.setTag(null);
        this.logoImage = (ImageView) bindings[2];
        this.logoImage.setTag(null);
        this.messageText = (TypefaceTextView) bindings[5];
        this.messageText.setTag(null);
        this.secondaryLoader = (ProgressBar) bindings[6];
        this.secondaryLoader.setTag(null);
        this.optionsLayout = (LinearLayout) bindings[7];
        this.optionsLayout.setTag(null);
        this.actionText = (TypefaceTextView) bindings[8];
        this.actionText.setTag(null);
        this.actionLoader = (ProgressBar) bindings[9];
        this.actionLoader.setTag(null);
        // Marks removeAdsBinding as contained by this binding before the first rebind is
        // scheduled.
        setContainedBinding(this.removeAdsBinding);
        this.footerText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback49 = new ClickListener(this, 6);
        mCallback48 = new ClickListener(this, 5);
        mCallback45 = new ClickListener(this, 2);
        mCallback50 = new ClickListener(this, 1);
        mCallback47 = new ClickListener(this, 4);
        mCallback46 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the initial-bind bit 0x80 is kept, replacing the all-ones starting value. Every
            // mask in executeBindings includes 0x80, so one pass reads all five LiveData,
            // refreshes every view and attaches the listeners.
            mDirtyFlags = 0x80L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately.
        this.removeAdsBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true even when only the included binding has pending flags, since
        // executeBindings runs it as well.
        if (this.removeAdsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings. Slot 4
        // is the included binding instead of a LiveData, so message sits in slot 5.
        switch (localFieldId) {
            case 0:
                return onChangeHeader((MutableLiveData<UIState<Object>>) object, fieldId);
            case 1:
                return onChangePurchaseState((MutableLiveData<UIState<Object>>) object, fieldId);
            case 2:
                return onChangeLoading((MutableLiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeIsPremium((MutableLiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeRemoveAds((RemoveAdsBinding) object, fieldId);
            case 5:
                return onChangeMessage((MutableLiveData<UIState<UpgradeStartState>>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeHeader(MutableLiveData<UIState<Object>> LiveData, int fieldId) {
        switch (fieldId) {
            // Field id 0 marks a value change. Returning true asks the base class to schedule a
            // rebind, and other ids are ignored. The handlers below follow the same rule, each
            // with its own bit.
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

    public final boolean onChangeLoading(MutableLiveData<Boolean> LiveData, int fieldId) {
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

    public final boolean onChangeIsPremium(MutableLiveData<Boolean> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeRemoveAds(RemoveAdsBinding binding, int fieldId) {
        switch (fieldId) {
            // Bit 0x10 is outside mask 0xef, so this change alone re-reads no LiveData; that pass
            // only reaches the executeBindingsOn call at the end of executeBindings.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeMessage(MutableLiveData<UIState<UpgradeStartState>> LiveData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // LiveData observation needs a lifecycle owner. Forwarding it keeps the included binding's
        // LiveData observed on the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.removeAdsBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(UpgradeStartViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 0x40 is in every per-field mask, so a new view model makes the next pass
            // re-fetch and re-register all five LiveData.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Id 2 is viewModel; no other variable exists.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 2 is the id passed to notifyPropertyChanged in setViewModel. Any other id
        // returns false so the caller can tell the variable was not handled.
        if (2 == variableId) {
            setViewModel((UpgradeStartViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are snapshotted and cleared under the lock, so a change that arrives during
            // this pass sets fresh bits and requests another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        UpgradeStartViewModel viewModel = this.viewModel;
        boolean loading = false;
        UIState<UpgradeStartState> message = null;
        UIState<Object> header = null;
        UIState<Object> purchaseState = null;
        boolean isPremium = false;
        LiveData headerGetValue = null;
        LiveData purchaseStateGetValue = null;
        LiveData loadingGetValue = null;
        LiveData isPremiumGetValue = null;
        LiveData messageGetValue = null;

        // 0xef is every bit except the included-binding bit 0x10. Example: a loading change alone
        // gives dirtyFlags 0x4. That passes 0xef and 0xc4 but none of 0xc1, 0xc2, 0xc8 or 0xe0, so
        // only loading is re-read and only the overlay container and options layout get new
        // visibility.
        if ((dirtyFlags & 0xefL) != 0) {


            // Each sub-mask is its own field bit plus 0x40 (new view model) and 0x80 (initial
            // bind), e.g. 0xc1 = 0x80 + 0x40 + 0x1. With a null view model the getter is skipped
            // and the registration receives null, which releases the slot's earlier observer.
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    // read viewModel.header
                    headerGetValue = viewModel.getHeader();
                }
                // observe viewModel.header
                updateLiveDataRegistration(0, headerGetValue);

                if (headerGetValue != null) {
                    // read viewModel.header.getValue()
                    header = (UIState<Object>) headerGetValue.getValue();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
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
            if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    // read viewModel.loading
                    loadingGetValue = viewModel.getLoading();
                }
                // observe viewModel.loading
                updateLiveDataRegistration(2, loadingGetValue);

                // safeUnbox turns a missing LiveData or a null value into false.
                loading = ViewDataBinding.safeUnbox(loadingGetValue != null ? (Boolean) loadingGetValue.getValue() : null);
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    // read viewModel.isPremium
                    isPremiumGetValue = viewModel.getIsPremium();
                }
                // observe viewModel.isPremium
                updateLiveDataRegistration(3, isPremiumGetValue);

                isPremium = ViewDataBinding.safeUnbox(isPremiumGetValue != null ? (Boolean) isPremiumGetValue.getValue() : null);
            }
            // 0xe0 is the message bit 0x20 plus the view model and initial-bind bits.
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    // read viewModel.message
                    messageGetValue = viewModel.getMessage();
                }
                // observe viewModel.message
                updateLiveDataRegistration(5, messageGetValue);

                if (messageGetValue != null) {
                    // read viewModel.message.getValue()
                    message = (UIState<UpgradeStartState>) messageGetValue.getValue();
                }
            }
        }
        // Every message-driven view receives the same UIState in one pass. messageText and
        // actionText each get both a content-state adapter and a text adapter.
        if ((dirtyFlags & 0xe0L) != 0) {

            UpgradeBindingsKt.bindSpacer(this.spacer, message);
            UpgradeBindingsKt.bindSubmitButton(this.submitButton, message);
            UpgradeBindingsKt.bindUpgradeButton(this.upgradeButton, message);
            UpgradeBindingsKt.bindFooterNote(this.footerText2, message);
            // bindProgress receives the whole UIState here and again for secondaryLoader and
            // actionLoader below.
            ViewBindingAdapters.bindProgress(this.loadingBar, message);
            ViewBindingAdapters.bindContentState(this.messageText, message);
            UpgradeBindingsKt.bindMessageText(this.messageText, message);
            ViewBindingAdapters.bindProgress(this.secondaryLoader, message);
            ViewBindingAdapters.bindContentState(this.actionText, message);
            UpgradeBindingsKt.bindActionText(this.actionText, message);
            ViewBindingAdapters.bindProgress(this.actionLoader, message);
            UpgradeBindingsKt.bindFooterText(this.footerText, message);
        }
        // Runs only on the initial bind. Listeners read this.viewModel when tapped, so replacing
        // the view model needs no re-attach. The title's visibility comes from AppUtils.m() and is
        // evaluated only in this pass.
        if ((dirtyFlags & 0x80L) != 0) {

            this.submitButton.setOnClickListener(mCallback48);
            ViewBindingAdapters.bindVisibilityFlag(this.titleText, AppUtils.m());
            this.upgradeButton.setOnClickListener(mCallback45);
            this.priceText.setOnClickListener(mCallback46);
            this.restoreText.setOnClickListener(mCallback47);
            this.logoImage.setOnClickListener(mCallback50);
            this.removeAdsBinding.getRoot().setOnClickListener(mCallback49);
        }
        // bindSubmitButton above and bindPurchaseState here both write submitButton; when both
        // bits are set in one pass, the purchase state is applied last.
        if((dirtyFlags & 0xc2L) != 0) {

            UpgradeBindingsKt2.bindPurchaseState(this.submitButton, purchaseState);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // primaryLayout is the only view that depends on the premium flag.
            ViewBindingAdapters.bindVisibility(this.primaryLayout, isPremium);
        }
        // overlayContainer and optionsLayout receive the same loading flag.
        if ((dirtyFlags & 0xc4L) != 0) {

            ViewBindingAdapters.bindVisibility(this.overlayContainer, loading);
            ViewBindingAdapters.bindVisibility(this.optionsLayout, loading);
        }
        // Header state drives the overlay loader and the included binding's root view.
        if ((dirtyFlags & 0xc1L) != 0) {

            ViewBindingAdapters.bindProgress(this.overlayLoader, header);
            ViewBindingAdapters.bindContentState(this.removeAdsBinding.getRoot(), header);
        }
        // Reached on every pass, including one where only bit 0x10 was set.
        ViewDataBinding.executeBindingsOn(this.removeAdsBinding);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is the id given to the ClickListener in the constructor. Each case reads the
        // current view model at tap time and does nothing while it is null.
        switch (sourceId) {
            case 1: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onCloseClick();
                }
                break;
            }
            case 2: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onUpgradeClick();
                }
                break;
            }
            case 3: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onPriceClick();
                }
                break;
            }
            case 4: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onRestoreClick();
                }
                break;
            }
            case 5: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSubmitClick();
                }
                break;
            }
            case 6: {
                UpgradeStartViewModel viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onRemoveAdsClick();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.header
        0x2L: viewModel.purchaseState
        0x4L: viewModel.loading
        0x8L: viewModel.isPremium
        0x10L: removeAdsBinding
        0x20L: viewModel.message
        0x40L: viewModel
        0x80L: initial bind
    */
}
