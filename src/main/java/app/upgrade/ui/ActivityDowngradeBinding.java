/*
 * Data-binding class for the downgrade layout. The constructor maps the root and the purchase
 * button out of the inflated tree, creates a ClickListener with id 1, and schedules the first
 * bind. Setting the view model only marks its bit and requests a rebind. executeBindings attaches
 * the click listener on the initial bind alone, and the handler reads the view model at click time
 * and calls purchaseRemoveAds when one is set.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.jalbenor.dictionary.activity.downgrade.DowngradeViewModel;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;

import callback.ClickListener;

/**
 * Binds the downgrade screen: the purchase button asks the view model for the remove-ads
 * purchase. Bits: 0x1 view model, 0x2 initial bind.
 */
public class ActivityDowngradeBinding extends databinding.ActivityDowngradeBinding implements ClickListener.Listener {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // no views with ids
    public static final SparseIntArray sViewsWithIds = null;

    // views
    public final LinearLayout container;
    // listeners
    public final View.OnClickListener mCallback1;

    public ActivityDowngradeBinding(DataBindingComponent bindingComponent, View root) {
        // Slots: 0 root, 1 purchase button.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public ActivityDowngradeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
                , (MWLoaderButton) bindings[1]
        );
        // mapBindings finds views by their binding tags. Clearing the tags afterwards leaves them
        // free for other use.
        purchaseButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        // Sets the initial-bind bit, so the first executeBindings wires the button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites rather than ORs, so a pending 0x1 is dropped. That loses nothing,
            // because executeBindings acts only on 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x1 from setViewModel, counts as pending even though
            // executeBindings does nothing for it.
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
            // A value of the wrong type throws ClassCastException instead of returning false.
            setViewModel((DowngradeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(DowngradeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding under the view model's id 2.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and cleared under the lock, so a setter called during binding
            // marks new work instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            // Wired once on the initial bind. A later view model change needs no rebinding here,
            // since onClick reads the field at click time.
            this.purchaseButton.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Reading the field once keeps the null check and the call on the same object.
        DowngradeViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            // Before any view model is set, a tap does nothing.
            viewModel.purchaseRemoveAds();
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: initial bind
    */
}
