/*
 * Styles one tab title for a page indicator. The constructor uses one color for both selected and
 * unselected states, bottom-centred 14sp text, and fixed side and bottom padding. The enter and
 * leave callbacks switch the font weight instead of the color. Entering sets the semibold face;
 * leaving sets the regular face, except the first title when more than ten titles exist, which
 * stays semibold.
 */
package com.jalbenor.dictionary.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;

import com.jalbenor.R;

import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class CustomPagerTitleView extends SimplePagerTitleView {

    public CustomPagerTitleView(Context context) {
        super(context);

        final int indicatorTextColor = ContextCompat.getColor(context, R.color.indicator_text_color);
        // Selected and normal colors are equal, so the selected tab differs only by typeface.
        setSelectedColor(indicatorTextColor);
        setNormalColor(indicatorTextColor);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        final int horizontalPadding = UIUtil.dip2px(context, 35);
        // Keeps the superclass's top padding; only left, right (35dp each) and bottom (4dp) are
        // replaced.
        final int topPadding = getPaddingTop();
        final int bottomPadding = UIUtil.dip2px(context, 4);
        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);

        setTypeface(Typeface.OpenSansSemibold.getTypeface(getContext()));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);

        // For example, index 0 of 12 stays semibold after leaving, while index 0 of 10 goes back
        // to regular.
        if (index == 0 && totalCount > 10) {
            setTypeface(Typeface.OpenSansSemibold.getTypeface(getContext()));
        } else {
            setTypeface(Typeface.OpenSansRegular.getTypeface(getContext()));
        }
    }

}
