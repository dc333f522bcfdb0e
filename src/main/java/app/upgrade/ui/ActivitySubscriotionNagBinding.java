/*
 * Data-binding class for the subscription reminder layout. The constructor maps nine views, eight
 * by binding tag and the container by id, creates three ClickListener callbacks, and requests a
 * first bind. The setters for data, view model and activity store the value, set their bit and
 * request a rebind. executeBindings copies the texts and benefit rows when the data or initial bit
 * is set, and attaches the listeners only on the initial bind. onClick dispatches by callback id
 * to whatever activity or view model is set at click time.
 */
package app.upgrade.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jalbenor.R;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionBenefitsKt;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagViewModel;
import com.jalbenor.dictionary.domain.usecases.SubscribeNagCopyData;
import com.jalbenor.dictionary.widget.TypefaceTextView;

import callback.ClickListener;

/**
 * Binds the subscription reminder: the copy fills the title, subtitle, benefit rows, button texts
 * and footnote; subscribe opens the upgrade, later dismisses the reminder, close goes through the
 * activity's back handling. Bits: 0x1 view model, 0x2 activity, 0x4 data, 0x8 initial bind.
 */
public class ActivitySubscriotionNagBinding extends SubscriptionNagBinding implements ClickListener.Listener {

    // no included layouts
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    // views with ids
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The container has no binding tag, so mapBindings locates it by id and puts it in slot 8.
        sViewsWithIds.put(R.id.container, 8);
    }

    // views
    public final FrameLayout root;
    /**
     * Slots 1 to 7 hold the close image, title, subtitle, benefits layout, subscribe button,
     * footnote and later button, in that order. The casts in the constructor depend on this order.
     */
    public final ImageView closeImage;
    public final TypefaceTextView titleText;
    public final TypefaceTextView subtitleText;
    public final LinearLayout benefitsLayout;
    public final TypefaceTextView subscribeButton;
    public final TypefaceTextView footnoteText;
    public final TypefaceTextView laterButton;
    // listeners
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback3;

    public ActivitySubscriotionNagBinding(DataBindingComponent bindingComponent, View root) {
        // Slots 0 to 7 are tagged views, slot 8 is the container found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    public ActivitySubscriotionNagBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the container goes to the superclass constructor. The 0 means no observable fields
        // are tracked.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[8]
        );
        this.root = (FrameLayout) bindings[0];
        // Each mapped view's binding tag is cleared once it has been captured in its field.
        this.root.setTag(null);
        this.closeImage = (ImageView) bindings[1];
        this.closeImage.setTag(null);
        this.titleText = (TypefaceTextView) bindings[2];
        this.titleText.setTag(null);
        this.subtitleText = (TypefaceTextView) bindings[3];
        this.subtitleText.setTag(null);
        this.benefitsLayout = (LinearLayout) bindings[4];
        this.benefitsLayout.setTag(null);
        this.subscribeButton = (TypefaceTextView) bindings[5];
        this.subscribeButton.setTag(null);
        this.footnoteText = (TypefaceTextView) bindings[6];
        this.footnoteText.setTag(null);
        this.laterButton = (TypefaceTextView) bindings[7];
        this.laterButton.setTag(null);
        setRootTag(root);
        // listeners: 1 close, 2 subscribe, 3 later
        mCallback1 = new ClickListener(this, 1);
        // These ids are the case labels in onClick: 1 close, 2 subscribe, 3 later. Renumbering one
        // side without the other sends taps to the wrong action.
        mCallback2 = new ClickListener(this, 2);
        mCallback3 = new ClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x8. Because 0xc includes 0x8, the data, if set, is still
            // applied on the next bind.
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
     * Id 1 is the copy (data), id 2 the view model; the activity has no id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids come from the layout's binding variables. The activity has none, so it can
        // only be set through setActivity directly.
        if (1 == variableId) {
            setData((SubscribeNagCopyData) variable);
            return true;
        } else if (2 == variableId) {
            // A value of the wrong type throws ClassCastException rather than returning false.
            setViewModel((SubscriptionNagViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(SubscriptionNagViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers under id 2. For executeBindings the 0x1 bit itself changes nothing,
        // since the view model is read only in onClick.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setActivity(SubscriptionNagActivity Activity) {
        // Unlike the other two setters, this one calls no notifyPropertyChanged, because the
        // activity has no variable id to report.
        this.activity = Activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setData(SubscribeNagCopyData Data) {
        // A null copy is stored as is. executeBindings then leaves the texts as they were.
        this.data = Data;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Id 1 is the copy, matching setVariable.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * No observable fields: the variables are plain values.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the flags under the lock means updates made while binding runs
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Read once so that every text below comes from the same copy object.
        SubscribeNagCopyData data = this.data;

        // 0xc = 0x8 | 0x4. Without copy the texts stay as inflated.
        if ((dirtyFlags & 0xcL) != 0 && data != null) {
            TextViewBindingAdapter.setText(this.titleText, data.getTitle());
            TextViewBindingAdapter.setText(this.subtitleText, data.getSubTitle());
            // The benefit rows are rebuilt from the copy's list together with the texts, under the
            // same flag check.
            SubscriptionBenefitsKt.setBenefits(this.benefitsLayout, data.getBenefits());
            TextViewBindingAdapter.setText(this.subscribeButton, data.getSubscribeButton());
            TextViewBindingAdapter.setText(this.footnoteText, data.getSubscribeFootnote());
            TextViewBindingAdapter.setText(this.laterButton, data.getLaterButton());
        }
        // Listeners are set on the initial bind; they read the variables at click time.
        if ((dirtyFlags & 0x8L) != 0) {
            // After the initial bind, setData alone (0x4) refreshes only the texts and leaves
            // these listeners in place.
            this.closeImage.setOnClickListener(mCallback1);
            this.subscribeButton.setOnClickListener(mCallback2);
            this.laterButton.setOnClickListener(mCallback3);
        }
    }

    // callback impls
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Clicks before the variables are set do nothing.
        switch (sourceId) {
            case 1: {
                SubscriptionNagActivity activity = this.activity;
                if (activity != null) {
                    // Close takes the activity's back path instead of a view model action, so it
                    // ends the same way the system back button does.
                    activity.onBackPressed();
                }
                break;
            }
            case 2: {
                SubscriptionNagViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Subscribe goes to the upgrade flow through the view model.
                    viewModel.openUpgrade();
                }
                break;
            }
            case 3: {
                SubscriptionNagViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    // Later dismisses the reminder through the view model. A source id other than
                    // 1, 2 or 3 falls through the switch and does nothing.
                    viewModel.dismissNag();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: viewModel
        0x2L: activity
        0x4L: data
        0x8L: initial bind
    */
}
