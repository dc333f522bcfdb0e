package app.upgrade.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagActivity;
import com.jalbenor.dictionary.activity.upgrade.subscriptionnag.SubscriptionNagViewModel;
import com.jalbenor.dictionary.domain.usecases.SubscribeNagCopyData;

/**
 * Holds the subscription reminder screen (activity_subscriotion_nag): its copy (data), the view
 * model that handles subscribe and later, and the activity that handles close. container is the
 * content view that takes the system-bar insets.
 */
public abstract class SubscriptionNagBinding extends ViewDataBinding {

    // fields
    public final LinearLayout container;

    // variables
    public SubscriptionNagViewModel viewModel;
    public SubscriptionNagActivity activity;
    public SubscribeNagCopyData data;

    public SubscriptionNagBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                  LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }
    public abstract void setViewModel(SubscriptionNagViewModel viewModel);

    public abstract void setActivity(SubscriptionNagActivity activity);

    public abstract void setData(SubscribeNagCopyData data);
}
