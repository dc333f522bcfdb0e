/*
 * A RecyclerView decoration that reserves a strip below each item and paints a solid divider in
 * it, over the items. The strip height is the menu_divider_height dimension, at least 1 pixel. The
 * line runs from the list's left padding plus an optional indent to its right padding. By default
 * the last attached child gets no line, though its strip is still reserved.
 */
package com.jalbenor.dictionary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalbenor.R;

import androidx.core.content.ContextCompat;

public class ItemSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int offset;
    private int height;
    private boolean lastChildDecorated = false;

    public ItemSeparatorDecoration(Context context) {
        this(context, -1);
    }

    /**
     * @param offsetId dimension used to indent the decoration from the left side of the item.
     */
    @SuppressLint("ResourceType")
    public ItemSeparatorDecoration(Context context, int offsetId) {
        // Any id not above 0, such as the -1 from the context-only constructor, means no indent.
        this.offset = offsetId > 0 ? context.getResources().getDimensionPixelOffset(offsetId) : 0;
        this.height = context.getResources().getDimensionPixelOffset(R.dimen.menu_divider_height);

        // A zero or negative dimension becomes 1, so there is always a 1-pixel strip.
        if (this.height <= 0) this.height = 1;
        int color = ContextCompat.getColor(context, R.color.list_divider);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param lastChildDecorated Use to decorate the last child of vertical list with a decorator
     */
    public ItemSeparatorDecoration(Context context, int offsetId,
                                   boolean lastChildDecorated) {
        this(context, offsetId);
        this.lastChildDecorated = lastChildDecorated;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + offset;
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Example: with 5 attached children and the default setting, lines are drawn under the
        // first 4.
        int skipLast = lastChildDecorated ? 0 : 1;

        for (int i = 0; i < parent.getChildCount() - skipLast; i++) {
            final View child = parent.getChildAt(i);
            // Drawn from the child's bottom edge across the strip that getItemOffsets added below
            // it.
            canvas.drawRect(left, child.getBottom(), right, child.getBottom() + height, paint);
        }
    }
}
