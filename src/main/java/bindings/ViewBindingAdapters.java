package bindings;

import android.view.View;

import com.jalbenor.dictionary.activity.login.MWLoaderButton;
import com.jalbenor.dictionary.domain.UIState;

/**
 * View adapters shared by the data-binding classes: a view shown only with content, a progress
 * view shown only while loading, a button that shows its spinner while loading, and plain
 * visibility flags. A null state counts as no content and not loading.
 */
public final class ViewBindingAdapters {

    private ViewBindingAdapters() {
    }

    /**
     * Spinner while the state is loading, the label otherwise.
     */
    public static void bindLoaderState(MWLoaderButton button, UIState<?> state) {
        if (state instanceof UIState.Loading) {
            button.setLoadingState();
        } else {
            button.setIdleState();
        }
    }

    /**
     * Visible only once there is a result.
     */
    public static void bindContentState(View view, UIState<?> state) {
        view.setVisibility(state instanceof UIState.Success ? View.VISIBLE : View.GONE);
    }

    /**
     * Visible only while loading.
     */
    public static void bindProgress(View view, UIState<?> state) {
        view.setVisibility(state instanceof UIState.Loading ? View.VISIBLE : View.GONE);
    }

    public static void bindVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void bindVisibilityFlag(View view, boolean visible) {
        bindVisibility(view, visible);
    }
}
