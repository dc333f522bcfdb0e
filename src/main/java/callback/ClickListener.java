package callback;

import android.view.View;

/**
 * Click listener of the data-binding classes: forwards a click to its binding together with the
 * number that says which bound view was clicked.
 */
public final class ClickListener implements View.OnClickListener {

    final Listener mListener;
    final int mSourceId;

    public ClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void onClick(int sourceId, View callbackArg_0);
    }
}
