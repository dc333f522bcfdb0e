/*
 * An adapter base that holds the item list and tracks the one SwipeLayout that is open. Each
 * ViewHolder builds a SwipeLayout over its row's content and action views. Subclasses call
 * setSwipeListener when binding, so the row starts closed and reports openings back here, where
 * the previously open row is closed. SwipeLayout moves the content with translationX, from 0 when
 * closed to minus the action's width when open.
 */
package com.jalbenor.dictionary.widget.recyclerview.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbenor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows swipe left to uncover their delete button. A row's content is the view
 * {@code R.id.item_layout}; the button under it is {@code R.id.btn_delete}. One row is open at a
 * time.
 */
public abstract class BaseSwipableAdapter<T, VH extends BaseSwipableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Public and mutable; changing items directly skips both notification and the open-row reset
     * that setItems does.
     */
    public final Context context;
    public final LayoutInflater inflater;
    public final List<T> items = new ArrayList<>();
    /**
     * The row opened last. It is dropped when the data is replaced, because notifyDataSetChanged
     * rebinds every row.
     */
    private SwipeLayout openLayout;

    public BaseSwipableAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        openLayout = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Makes the row swipeable; a row opened by the swipe closes any other open row. */
    public void setSwipeListener(final VH holder) {
        // A recycled holder can still be shifted from its earlier item, so the row is snapped shut
        // without animation.
        holder.swipeLayout.close(false);
        holder.swipeLayout.listener = layout -> {
            // Reopening the row that is already open keeps it without closing it.
            if (openLayout != null && openLayout != layout) {
                openLayout.close(true);
            }
            openLayout = layout;
        };
    }

    public void closeAllItems() {
        if (openLayout != null) {
            openLayout.close(true);
            openLayout = null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Either view may be absent from the row layout; SwipeLayout then ignores swipes.
            swipeLayout = new SwipeLayout(itemView.findViewById(R.id.item_layout), itemView.findViewById(R.id.btn_delete));
        }
    }

    /** Drags a row's content sideways over the action under it. */
    public static class SwipeLayout implements View.OnTouchListener {

        interface OpenListener {
            void onOpened(SwipeLayout layout);
        }

        private final View content;
        private final View action;
        /**
         * How far a finger must move before a move counts as a drag, scaled for the display.
         */
        private final int touchSlop;
        private boolean swipeEnabled = true;
        private boolean open;
        private boolean dragging;
        private float downX;
        private float downY;
        /**
         * The translation at touch down, so a drag on an open row continues from its open offset.
         */
        private float startTranslation;
        OpenListener listener;

        public SwipeLayout(View content, View action) {
            this.content = content;
            this.action = action;
            this.touchSlop = content != null ? ViewConfiguration.get(content.getContext()).getScaledTouchSlop() : 0;
            if (content != null) {
                content.setOnTouchListener(this);
            }
        }

        public void setSwipeEnable(boolean enabled) {
            swipeEnabled = enabled;
            if (!enabled) {
                // Disabling snaps an open row shut without animation.
                close(false);
            }
        }

        public boolean isSwipeEnabled() {
            return swipeEnabled;
        }

        public boolean isOpen() {
            return open;
        }

        public void open(boolean animate) {
            // The action width is read at call time; before layout it is 0, so the row does not
            // move.
            moveTo(-actionWidth(), animate);
            open = true;
            if (listener != null) {
                // The adapter's listener closes whichever other row was open.
                listener.onOpened(this);
            }
        }

        public void close(boolean animate) {
            moveTo(0, animate);
            // Closing does not notify the listener, so the adapter keeps this reference until
            // another row opens or the data is replaced.
            open = false;
        }

        private int actionWidth() {
            return action != null ? action.getWidth() : 0;
        }

        private void moveTo(float translation, boolean animate) {
            if (content == null) {
                return;
            }
            if (animate) {
                content.animate().translationX(translation).setDuration(150).start();
            } else {
                content.animate().cancel();
                content.setTranslationX(translation);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the row's own handling receive every event.
            if (!swipeEnabled || action == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates, because the content's local coordinates shift as it
                    // is translated.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslation = content.getTranslationX();
                    dragging = false;
                    // Down is not consumed, so taps still reach the row's click handling.
                    return false;
                case MotionEvent.ACTION_MOVE: {
                    final float dx = event.getRawX() - downX;
                    final float dy = event.getRawY() - downY;
                    // A drag starts only after moving past the slop, and mostly sideways. For
                    // example, with slop 8, dx 12 and dy 5 starts one, while dx 12 and dy 15
                    // leaves the gesture to the list.
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Once the drag has begun, the parent list can no longer take the gesture
                        // as a scroll. The pressed state is cleared so the row does not look
                        // tapped.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        v.setPressed(false);
                    }
                    if (dragging) {
                        // Clamped between fully open and closed. For example, with a 200px action
                        // and a start of -200, dx +50 gives -150, while dx -40 stays at -200.
                        final float translation = Math.max(-actionWidth(), Math.min(0, startTranslation + dx));
                        content.setTranslationX(translation);
                        return true;
                    }
                    return false;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        // Past halfway the row snaps open, otherwise closed; with a 200px action,
                        // -101 opens and -100 closes.
                        if (content.getTranslationX() < -actionWidth() / 2f) {
                            open(true);
                        } else {
                            close(true);
                        }
                        return true;
                    }
                    // CANCEL is excluded, so an open row whose gesture the parent takes over stays
                    // open.
                    if (open && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // a tap on an open row closes it instead of clicking it
                        close(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
