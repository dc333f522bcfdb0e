package app.upgrade.ui;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the logo bar (layout toolbar) that the upgrade screens include with the id
 * "logo".
 */
public final class ToolbarBinding implements ViewBinding {

    private final FrameLayout rootView;

    private ToolbarBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ToolbarBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ToolbarBinding((FrameLayout) rootView);
    }
}
