// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: builds and binds the view shown for each StateView state.
package com.stanfy.enroscar.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stanfy.enroscar.content.loader.ResponseData;

/**
 * Keeps a {@link StateViewCreator} per state. By default the loading state shows a progress
 * bar and the empty and message states show the data's message as text.
 */
public class StateHelper {

  /** Normal state: the content is shown. */
  public static final int STATE_NORMAL = 0;
  /** Empty state. */
  public static final int STATE_EMPTY = 1;
  /** Message state. */
  public static final int STATE_MESSAGE = 2;
  /** Loading state. */
  public static final int STATE_LOADING = 3;

  /** Creators by state. */
  private final SparseArray<StateViewCreator> creators = new SparseArray<>();

  public StateHelper() {
    creators.put(STATE_EMPTY, new TextStateViewCreator());
    creators.put(STATE_MESSAGE, new TextStateViewCreator());
    creators.put(STATE_LOADING, new LoadingStateViewCreator());
  }

  /** Sets the creator of the view shown for the state. */
  public void setStateViewCreator(final int state, final StateViewCreator creator) {
    creators.put(state, creator);
  }

  /** @return the view for the state bound to the data, or null if the state has no creator */
  public View getCustomStateView(final int state, final Context context, final Object data,
      final ViewGroup parent) {
    final StateViewCreator creator = creators.get(state);
    return creator == null ? null : creator.getView(context, data, parent);
  }

  /** Creates (once) and binds the view of one state. */
  public abstract static class StateViewCreator {

    /** The created view. */
    private View view;

    /** @return the state view, created on first use and bound to the data */
    View getView(final Context context, final Object data, final ViewGroup parent) {
      if (view == null) {
        view = createView(context, parent);
        configureStateViewHeight(parent);
      }
      bindView(context, view, data, parent);
      return view;
    }

    /** @return a new state view (not attached to the parent) */
    public abstract View createView(Context context, ViewGroup parent);

    /** Shows the data in the state view. */
    public abstract void bindView(Context context, View view, Object data, ViewGroup parent);

    /** Makes the state view as high as its parent. */
    public void configureStateViewHeight(final ViewGroup parent) {
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params == null) {
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
      } else {
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      }
      view.setLayoutParams(params);
    }

  }

  /** Centered text: the message of a {@link ResponseData}, or the data's text. */
  static class TextStateViewCreator extends StateViewCreator {

    @Override
    public View createView(final Context context, final ViewGroup parent) {
      final TextView text = new TextView(context);
      text.setGravity(Gravity.CENTER);
      text.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      return text;
    }

    @Override
    public void bindView(final Context context, final View view, final Object data,
        final ViewGroup parent) {
      final CharSequence message = data instanceof ResponseData
          ? ((ResponseData<?>) data).getMessage()
          : data != null ? data.toString() : null;
      ((TextView) view).setText(message);
    }

  }

  /** A centered progress bar. */
  static class LoadingStateViewCreator extends StateViewCreator {

    @Override
    public View createView(final Context context, final ViewGroup parent) {
      final ProgressBar progress = new ProgressBar(context);
      progress.setIndeterminate(true);
      progress.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
      return progress;
    }

    @Override
    public void bindView(final Context context, final View view, final Object data,
        final ViewGroup parent) {
      // nothing to bind
    }

    @Override
    public void configureStateViewHeight(final ViewGroup parent) {
      // keeps its own size, centered
    }

  }

}
