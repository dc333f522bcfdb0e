/*
 * Supplies tab titles and a line indicator to a MagicIndicator navigator for the word pager.
 * setTitles replaces the titles and refreshes the navigator. Above 10 titles, an extra first "show
 * more" tab is added and every word tab moves one place right. Taps reach TabClickListener either
 * as onShowMore or as onTabSelected with the title index, not the tab index.
 */
package com.jalbenor.dictionary.activity.dictionary.wordpager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.CustomPagerTitleView;
import com.jalbenor.dictionary.widget.Typeface;

import androidx.core.content.ContextCompat;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.Collections;
import java.util.List;

public class WordPagerTabAdapter extends CommonNavigatorAdapter {

  public interface TabClickListener {
    void onShowMore();
    void onTabSelected(int position);
  }

  public TabClickListener listener;

  public List<String> titles = Collections.emptyList();

  @Override
  public int getCount() {
    // For example, 12 titles give 13 tabs, while 10 titles give exactly 10.
    return hasShowMoreTab() ? 1 + titles.size() : titles.size();
  }

  // a leading "show more" tab is added once there are more than 10 titles
  public boolean hasShowMoreTab() {
    return titles.size() > 10;
  }

  @Override
  public IPagerIndicator getIndicator(final Context context) {
    final LinePagerIndicator indicator = new LinePagerIndicator(context);
    // The indicator line is 2 dp high, converted to pixels for the given context.
    indicator.setLineHeight(UIUtil.dip2px(context, 2));
    indicator.setMode(1);
    indicator.setColors(ContextCompat.getColor(context, R.color.tab_indicator_color));
    return indicator;
  }

  @Override
  public IPagerTitleView getTitleView(final Context context, final int position) {
    final boolean hasShowMore = this.hasShowMoreTab();
    final CustomPagerTitleView titleView = new CustomPagerTitleView(context);
    if (hasShowMore && position == 0) {
      titleView.setNormalColor(ContextCompat.getColor(context, R.color.dark_red));
      titleView.setTypeface(Typeface.OpenSansSemibold.getTypeface(context));
      titleView.setText(R.string.tab_indicator_show_more);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      titleView.setOnClickListener(v -> this.onShowMoreClicked(v));
    } else {
      // Undoes the show-more offset. With 12 titles, tab 3 shows titles.get(2) and reports 2 when
      // tapped.
      final int pos = hasShowMore ? position - 1 : position;
      titleView.setText(titles.get(pos));
      titleView.setOnClickListener(v -> this.onTabClicked(pos, v));
    }
    return titleView;
  }

  public final void onShowMoreClicked(final View v) {
    // With no listener set, taps are silently ignored.
    if (listener != null) {
      listener.onShowMore();
    }
  }

  public final void onTabClicked(final int position, final View v) {
    if (listener != null) {
      listener.onTabSelected(position);
    }
  }

  public void setTabClickListener(final TabClickListener listener) {
    this.listener = listener;
  }

  public void setTitles(final List<String> titles) {
    // The list is stored as given, not copied, and notifyDataSetChanged makes the navigator
    // rebuild its title views.
    this.titles = titles;
    notifyDataSetChanged();
  }
}
