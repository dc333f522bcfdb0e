/*
 * Stacks its MenuItemView children vertically, each placed below a gap of itemSpan pixels; other
 * child types are neither measured nor placed. onMeasure measures each item at full inner width
 * and natural height. If the items fit in the height left after padding and gaps, it stretches
 * them to fill that space exactly, then measures them again at those exact heights. onLayout
 * places the items top to bottom at their measured heights, so it depends on the sizes onMeasure
 * set.
 */
package com.jalbenor.games.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalbenor.R;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

import menu.MenuItemView;

public class GamesMenuContainer extends ViewGroup {
    /** Spacing between items in pixels. */
    public int itemSpan;

    public GamesMenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadItemSpan(context);
    }

    public GamesMenuContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadItemSpan(context);
    }

    /**
     * @return list of all item views in this container.
     */
    private List<MenuItemView> getItemViews() {
        final List<MenuItemView> result = new ArrayList<>();
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child instanceof MenuItemView) {
                    result.add((MenuItemView) child);
                }
            }
        }
        return result;
    }

    public final void loadItemSpan(Context context) {
        // Read once per constructor from a dimension resource, in whole pixels.
        itemSpan = context.getResources().getDimensionPixelSize(R.dimen.games_menu_items_span);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        long time = System.currentTimeMillis();
        List<MenuItemView> childList = getItemViews();
        final int childCount = childList.size();
        if (childCount > 0) {
            int top = getPaddingTop();
            for (int i = 0; i < childCount; i++) {
                final MenuItemView child = childList.get(i);
                // A gap comes before every item, including the first. So n items use n gaps,
                // matching the itemSpan * itemsCount term in onMeasure.
                top += itemSpan;
                int bottom = top + child.getMeasuredHeight();
                // r - l is this view's own width, so the right edge is in the container's
                // coordinates.
                child.layout(getPaddingLeft(), top, r - l - getPaddingRight(), bottom);
                top = bottom;
            }
        }
        Logger2.d("onLayout end in " + (System.currentTimeMillis() - time) + "ms");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long time = System.currentTimeMillis();
        final List<MenuItemView> childList = getItemViews();
        // With no menu items the default ViewGroup measurement applies.
        if (childList.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int itemsCount = childList.size();

        final int[] fixedHeights = new int[itemsCount];

        final int widthAvailable = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The height left for items after padding and one gap per item. It can be negative when
        // the spec is small.
        final int heightAvailable = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop()
                - itemSpan * itemsCount;
        final int widthMeasure = MeasureSpec.makeMeasureSpec(widthAvailable, MeasureSpec.EXACTLY);

        int thisHeightFixed = 0;
        int maxHeight = 0;
        for (int i = 0; i < itemsCount; i++) {
            final MenuItemView child = childList.get(i);
            // An unspecified height lets each item report its natural height.
            final int heightMeasure = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthMeasure, heightMeasure);
            final int childHeight = child.getMeasuredHeight();
            thisHeightFixed += childHeight;
            fixedHeights[i] = childHeight;
            if (maxHeight < childHeight) {
                maxHeight = childHeight;
            }
        }
        // Runs only when natural heights leave free space. Otherwise the natural heights are kept,
        // and the measured height can exceed the spec.
        if (thisHeightFixed < heightAvailable) {
            //centered, fill space
            int eachHeight = heightAvailable / itemsCount;
            // too few child elements, make them bigger

            if (eachHeight >= maxHeight) {
                // Equal shares, with the last item taking the remainder (lastWidth sums heights
                // already given). For example, 1000 px and 3 items with natural max 300 give 333,
                // 333 and 334.
                int lastWidth = 0;
                for (int i = 0; i < itemsCount; i++) {
                    if (i == itemsCount - 1) {
                        fixedHeights[i] = heightAvailable - lastWidth;
                    } else {
                        fixedHeights[i] = eachHeight;
                    }
                    lastWidth += fixedHeights[i];
                }
            } else {
                // Free space is split evenly on top of natural heights, with the last item
                // absorbing the rest. For example, 1000 px with natural 500, 200 and 100 gives
                // eachSpan 66, so 566, 266 and 1000 - 832 = 168.
                int eachSpan = (heightAvailable - thisHeightFixed) / itemsCount;
                int totalItemsHeight = 0;
                for (int i = 0; i < itemsCount; i++) {
                    if (i == itemsCount - 1) {
                        fixedHeights[i] = heightAvailable - totalItemsHeight;
                    } else {
                        fixedHeights[i] += eachSpan;
                    }
                    totalItemsHeight += fixedHeights[i];
                }
            }
            thisHeightFixed = 0;
            // remeasure
            for (int i = 0; i < itemsCount; i++) {
                final MenuItemView child = childList.get(i);
                // EXACTLY forces each item to its assigned height, and thisHeightFixed is rebuilt
                // from the results.
                final int childHeightMeasure = MeasureSpec.makeMeasureSpec(fixedHeights[i], MeasureSpec.EXACTLY);
                child.measure(widthMeasure, childHeightMeasure);
                thisHeightFixed += child.getMeasuredHeight();
            }
        }
        // Width comes straight from the spec size, whatever its mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), thisHeightFixed
                + getPaddingBottom() + getPaddingTop() + itemSpan * itemsCount);
    }

}
