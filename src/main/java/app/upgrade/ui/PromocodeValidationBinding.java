/*
 * Binds the promocode entry screen to a PromocodeViewModel. Change callbacks and setViewModel
 * record work as bits in mDirtyFlags. executeBindings consumes and clears those bits, re-observes
 * the view model's promocode result LiveData and passes its current state to the submit button and
 * code input through PromocodeBindingsKt. A tap on the logo image reaches onClick through a
 * ClickListener, which then calls close on the view model if one is set.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.login.MWEditText;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.domain.UIState;
import com.jalbenor.dictionary.domain.vos.PromocodeValidationResponse;

import app.upgrade.PromocodeBindingsKt;
import app.upgrade.PromocodeViewModel;
import callback.ClickListener;

public class PromocodeValidationBinding extends UpgradePromocodeBinding implements ClickListener.Listener {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views with ids
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Maps the logo id to slot 4 of the bindings array, which the constructor reads as the
        // toolbar view.
        sViewsWithIds.put(R.id.logo, 4);
    }

    // views
    public final LinearLayout container;
    public final ImageView logoImage;
    // listeners
    public final View.OnClickListener mCallback9;

    public PromocodeValidationBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects the views into a 5-slot array: slots 0 to 3 for the views stored by
        // the constructor and slot 4 for the logo id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PromocodeValidationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed-field slots; only slot 0, the promocode result, is
        // registered in executeBindings. A missing slot-4 view yields a null toolbarLayout instead
        // of a failure.
        super(bindingComponent, root, 1
                , (MWLoaderButton) bindings[3]
                , bindings[4] != null ? ToolbarBinding.bind((View) bindings[4]) : null
                , (MWEditText) bindings[2]
        );
        submitButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.logoImage = (ImageView) bindings[1];
        this.logoImage.setTag(null);
        codeInput.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new ClickListener(this, 1);
        // Replaces the all-ones initial flag value with only the initial-bind bit 0x4. Every mask
        // in executeBindings includes 0x4, so the first pass still refreshes both views and
        // attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        switch (localFieldId) {
            case 0:
                return onChangeValidation((MutableLiveData<UIState<PromocodeValidationResponse>>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeValidation(MutableLiveData<UIState<PromocodeValidationResponse>> LiveData, int fieldId) {
        switch (fieldId) {
            // Field id 0 is how a LiveData value change arrives; returning true makes the base
            // class schedule a rebind, while any other id is ignored.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(PromocodeViewModel ViewModel) {
        // Bit 0x2 makes the next executeBindings fetch the result LiveData from the new view model
        // and move the observer onto it.
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Id 2 is viewModel; no other variable exists.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (2 == variableId) {
            setViewModel((PromocodeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        UIState<PromocodeValidationResponse> validation = null;
        LiveData validationGetValue = null;
        PromocodeViewModel viewModel = this.viewModel;

        // Mask 0x7 means a result change, a new view model or the initial bind; each of these
        // needs the LiveData re-read and re-registered.
        if ((dirtyFlags & 0x7L) != 0) {


            if (viewModel != null) {
                // read viewModel.validation
                validationGetValue = viewModel.getPromocodeResult();
            }

            // observe viewModel.validation
            updateLiveDataRegistration(0, validationGetValue);



            // With a null view model, validationGetValue stays null, the registration above
            // receives null so any earlier observer is dropped, and both adapters get a null
            // state.
            if (validationGetValue != null) {
                // read viewModel.validation.getValue()
                validation = (UIState<PromocodeValidationResponse>) validationGetValue.getValue();
            }
        }
        if((dirtyFlags & 0x7L) != 0) {

            PromocodeBindingsKt.bindButtonState(this.submitButton, validation);
            PromocodeBindingsKt.bindInputState(this.codeInput, validation);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on the initial-bind pass. The listener reads this.viewModel at tap
            // time, so replacing the view model needs no re-attach.
            this.logoImage.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        PromocodeViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A tap before any view model is set does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {



            viewModel.close();
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel.validation
        0x2L: viewModel
        0x4L: initial bind
    */
}
