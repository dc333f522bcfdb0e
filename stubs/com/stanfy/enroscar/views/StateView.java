// Stand-in for enroscar (com.stanfy.enroscar), which the registry does not serve: a frame that shows its content in the normal state and a loading, empty or message view otherwise.
package com.stanfy.enroscar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame with states: in {@link StateHelper#STATE_NORMAL} its own children are shown; in any other
 * state they are hidden and the view that the {@link StateHelper} builds for the state is shown.
 */
public class StateView extends FrameLayout {

  /** Builds the state views. */
  private final StateHelper stateHelper = new StateHelper();
  /** Current state. */
  private int state = StateHelper.STATE_NORMAL;
  /** The shown state view (null in the normal state). */
  private View stateView;
  /** Content children hidden by a special state, with their visibility. */
  private final List<View> hiddenViews = new ArrayList<>();
  private final List<Integer> hiddenVisibilities = new ArrayList<>();
  /** Views that this frame added for states. */
  private final List<View> stateViews = new ArrayList<>();

  public StateView(final Context context) {
    super(context);
  }

  public StateView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public StateView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public StateHelper getStateHelper() {
    return stateHelper;
  }

  public int getState() {
    return state;
  }

  /**
   * Switches to the state: the normal state shows the content again; another state hides the
   * content and shows its state view bound to the data.
   */
  public void setState(final int state, final Object data) {
    this.state = state;
    final View newStateView = state == StateHelper.STATE_NORMAL
        ? null
        : stateHelper.getCustomStateView(state, getContext(), data, this);
    if (stateView != null && stateView != newStateView) {
      stateView.setVisibility(View.GONE);
    }
    stateView = newStateView;
    if (newStateView == null) {
      restoreContent();
      return;
    }
    hideContent();
    if (newStateView.getParent() != this) {
      if (newStateView.getParent() != null) {
        ((android.view.ViewGroup) newStateView.getParent()).removeView(newStateView);
      }
      stateViews.add(newStateView);
      addView(newStateView);
    }
    newStateView.setVisibility(View.VISIBLE);
    newStateView.bringToFront();
  }

  public void setNormalState() {
    setState(StateHelper.STATE_NORMAL, null);
  }

  public void setLoadingState() {
    setState(StateHelper.STATE_LOADING, null);
  }

  public void setMessageState(final String message) {
    setState(StateHelper.STATE_MESSAGE, message);
  }

  /** Hides the content children, remembering their visibility. */
  private void hideContent() {
    for (int i = 0; i < getChildCount(); i++) {
      final View child = getChildAt(i);
      if (stateViews.contains(child) || hiddenViews.contains(child)) {
        continue;
      }
      hiddenViews.add(child);
      hiddenVisibilities.add(child.getVisibility());
      child.setVisibility(View.GONE);
    }
  }

  /** Shows the content children again as they were. */
  private void restoreContent() {
    for (int i = 0; i < hiddenViews.size(); i++) {
      hiddenViews.get(i).setVisibility(hiddenVisibilities.get(i));
    }
    hiddenViews.clear();
    hiddenVisibilities.clear();
  }

}
