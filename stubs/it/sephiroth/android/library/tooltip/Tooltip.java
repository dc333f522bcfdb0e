// Stand-in for the Tooltip library (it.sephiroth.android.library.tooltip), which the registry does not serve: shows the text in a plain PopupWindow next to the anchor, styled with the given style.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tooltips: {@code Tooltip.make(context, new Tooltip.Builder(id).anchor(view, Gravity.BOTTOM)
 * .text(text).withStyleId(style).closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0)
 * .withCallback(callback).build()).show()}. The style's TextView attributes (text color, size,
 * background, padding) and window animation apply.
 */
public final class Tooltip {

  private Tooltip() { }

  /** @return a tooltip view for the builder; call {@link TooltipView#show()} to show it */
  public static TooltipView make(final Context context, final Builder builder) {
    return new PopupTooltipView(context, builder);
  }

  /** Where the tooltip stands relative to its anchor. */
  public enum Gravity {
    LEFT, RIGHT, TOP, BOTTOM, CENTER
  }

  /** A shown (or ready) tooltip. */
  public interface TooltipView {
    void show();

    void hide();

    void remove();

    boolean isShown();

    int getTooltipId();
  }

  /** Tooltip events. */
  public interface Callback {
    void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

    void onTooltipFailed(TooltipView view);

    void onTooltipShown(TooltipView view);

    void onTooltipHidden(TooltipView view);
  }

  /** When a touch closes the tooltip. */
  public static final class ClosePolicy {
    /**
     * Each CONSUME constant equals its NO_CONSUME twin in this stub because only the inside and
     * outside flags are kept, while the library also records whether the closing touch is
     * consumed.
     */
    public static final ClosePolicy TOUCH_NONE = new ClosePolicy(false, false);
    public static final ClosePolicy TOUCH_INSIDE_CONSUME = new ClosePolicy(true, false);
    public static final ClosePolicy TOUCH_INSIDE_NO_CONSUME = new ClosePolicy(true, false);
    public static final ClosePolicy TOUCH_OUTSIDE_CONSUME = new ClosePolicy(false, true);
    public static final ClosePolicy TOUCH_OUTSIDE_NO_CONSUME = new ClosePolicy(false, true);
    public static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true, true);
    public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(true, true);

    final boolean inside;
    final boolean outside;

    private ClosePolicy(final boolean inside, final boolean outside) {
      this.inside = inside;
      this.outside = outside;
    }
  }

  /** Describes a tooltip. */
  public static final class Builder {
    final int id;
    View anchor;
    Gravity gravity = Gravity.BOTTOM;
    CharSequence text;
    int styleId;
    ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME;
    long showDuration;
    Callback callback;

    public Builder(final int id) {
      this.id = id;
    }

    public Builder anchor(final View view, final Gravity gravity) {
      this.anchor = view;
      this.gravity = gravity;
      return this;
    }

    public Builder text(final CharSequence text) {
      this.text = text;
      return this;
    }

    public Builder withStyleId(final int styleId) {
      this.styleId = styleId;
      return this;
    }

    /** @param milliseconds how long it stays shown; 0 until closed by a touch */
    public Builder closePolicy(final ClosePolicy policy, final long milliseconds) {
      this.closePolicy = policy;
      this.showDuration = milliseconds;
      return this;
    }

    public Builder withCallback(final Callback callback) {
      this.callback = callback;
      return this;
    }

    public Builder build() {
      return this;
    }
  }

  /** A tooltip shown in a PopupWindow. */
  private static final class PopupTooltipView implements TooltipView {
    private final Builder builder;
    private final PopupWindow popup;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean closedByUser;

    PopupTooltipView(final Context context, final Builder builder) {
      this.builder = builder;
      final TextView textView = new TextView(context, null, 0, builder.styleId);
      textView.setText(builder.text);
      popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      if (builder.styleId != 0) {
        final TypedArray a = context.obtainStyledAttributes(builder.styleId,
            new int[] {android.R.attr.windowAnimationStyle});
        popup.setAnimationStyle(a.getResourceId(0, -1));
        a.recycle();
      }
      popup.setOutsideTouchable(builder.closePolicy.outside);
      if (builder.closePolicy.outside) {
        popup.setTouchInterceptor((v, event) -> {
          closedByUser = true;
          return false;
        });
      }
      if (builder.closePolicy.inside) {
        textView.setOnClickListener(v -> {
          closedByUser = true;
          hide();
        });
      }
      popup.setOnDismissListener(() -> {
        handler.removeCallbacksAndMessages(null);
        if (builder.callback != null) {
          // containsTouch is always false in this stub, while the library reports whether the
          // closing touch fell inside the tooltip.
          builder.callback.onTooltipClose(this, closedByUser, false);
          builder.callback.onTooltipHidden(this);
        }
      });
    }

    @Override
    public void show() {
      final View anchor = builder.anchor;
      if (anchor == null || anchor.getWindowToken() == null) {
        if (builder.callback != null) {
          builder.callback.onTooltipFailed(this);
        }
        return;
      }
      final View content = popup.getContentView();
      content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
      final int w = content.getMeasuredWidth();
      final int h = content.getMeasuredHeight();
      int x = (anchor.getWidth() - w) / 2;
      int y = 0;
      switch (builder.gravity) {
        case TOP:
          y = -anchor.getHeight() - h;
          break;
        case LEFT:
          x = -w;
          y = -(anchor.getHeight() + h) / 2;
          break;
        case RIGHT:
          x = anchor.getWidth();
          y = -(anchor.getHeight() + h) / 2;
          break;
        case CENTER:
          y = -(anchor.getHeight() + h) / 2;
          break;
        default:
          break;
      }
      popup.showAsDropDown(anchor, x, y);
      if (builder.callback != null) {
        builder.callback.onTooltipShown(this);
      }
      if (builder.showDuration > 0) {
        handler.postDelayed(this::hide, builder.showDuration);
      }
    }

    @Override
    public void hide() {
      if (popup.isShowing()) {
        popup.dismiss();
      }
    }

    @Override
    public void remove() {
      hide();
    }

    @Override
    public boolean isShown() {
      return popup.isShowing();
    }

    @Override
    public int getTooltipId() {
      return builder.id;
    }
  }

}
