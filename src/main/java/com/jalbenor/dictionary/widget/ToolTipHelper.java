package com.jalbenor.dictionary.widget;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StyleRes;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Shows one tooltip at a time next to an anchor view and runs its close action when it is closed.
 */
public class ToolTipHelper {

    private static final int TOOLTIP_ID = 101;

    private Tooltip.TooltipView tooltip;
    private Runnable onClose;

    /**
     * @param onClose run when the tooltip closes, by a touch or by {@link #hideToolTip()}; may be null
     * @param closeOnTouchOutside true closes the tooltip on any touch, false only on a touch on it
     */
    public void showToolTip(Activity activity, View anchor, String text, Runnable onClose,
            Tooltip.Gravity gravity, @StyleRes int styleId, boolean closeOnTouchOutside) {
        hideToolTip(true);
        if (activity == null || activity.isFinishing() || anchor == null) {
            return;
        }
        this.onClose = onClose;
        final Tooltip.ClosePolicy policy = closeOnTouchOutside
                ? Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME
                : Tooltip.ClosePolicy.TOUCH_INSIDE_CONSUME;
        tooltip = Tooltip.make(activity, new Tooltip.Builder(TOOLTIP_ID)
                .anchor(anchor, gravity)
                .text(text)
                .withStyleId(styleId)
                .closePolicy(policy, 0)
                .withCallback(new Tooltip.Callback() {
                    @Override
                    public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                        onTooltipClosed(view);
                    }

                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView view) {
                        onTooltipClosed(view);
                    }

                    @Override
                    public void onTooltipShown(Tooltip.TooltipView view) {
                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView view) {
                    }
                })
                .build());
        tooltip.show();
    }

    public boolean isShowingTooTip() {
        return tooltip != null && tooltip.isShown();
    }

    /** Closes the tooltip and runs its close action. */
    public void hideToolTip() {
        hideToolTip(false);
    }

    /** Closes the tooltip; with silently true its close action does not run. */
    public void hideToolTip(boolean silently) {
        if (silently) {
            onClose = null;
        }
        if (tooltip != null) {
            final Tooltip.TooltipView shown = tooltip;
            shown.hide();
            onTooltipClosed(shown);
        }
    }

    private void onTooltipClosed(Tooltip.TooltipView view) {
        if (view != tooltip) {
            return;
        }
        tooltip = null;
        final Runnable action = onClose;
        onClose = null;
        if (action != null) {
            action.run();
        }
    }
}
