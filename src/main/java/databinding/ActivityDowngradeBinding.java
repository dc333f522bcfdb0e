package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.jalbenor.dictionary.activity.downgrade.DowngradeViewModel;
import com.jalbenor.dictionary.activity.login.MWLoaderButton;

/**
 * Holds the downgrade screen (activity_downgrade) with its view model; the mapper builds the
 * concrete app.upgrade.ui.ActivityDowngradeBinding.
 */
public abstract class ActivityDowngradeBinding extends ViewDataBinding {

    // fields
    public final MWLoaderButton purchaseButton;

    // variable
    public DowngradeViewModel viewModel;

    public ActivityDowngradeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    MWLoaderButton purchaseButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.purchaseButton = purchaseButton;
    }
    public abstract void setViewModel(DowngradeViewModel viewModel);
}
