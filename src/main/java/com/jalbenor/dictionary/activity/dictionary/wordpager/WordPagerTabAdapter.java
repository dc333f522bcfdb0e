package com.jalbenor.dictionary.activity.dictionary.wordpager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.jalbenor.R;
import com.jalbenor.dictionary.widget.CustomPagerTitleView;
import com.jalbenor.dictionary.widget.Typeface;

import ik.b_2;

import java.util.Collections;
import java.util.List;

import jk.c_2;
import jk.d_2;

/**
 * Tab strip for history titles. With more than 10 titles, a leading "show more" tab shifts every
 * word tab right by one.
 */
public class WordPagerTabAdapter extends jk.a_2 {

  public interface TabClickListener {
    void onShowMore();
    void onTabSelected(int position);
  }

  public TabClickListener listener;

  /**
   * Starts empty, so there are no tabs before setTitles is called.
   */
  public List<String> titles = Collections.emptyList();

  @Override
  public int a() {
    // For example, 11 titles give 12 tabs, while 10 titles give 10.
    return hasShowMoreTab() ? 1 + titles.size() : titles.size();
  }

  // a leading "show more" tab is added once there are more than 10 titles
  public boolean hasShowMoreTab() {
    return titles.size() > 10;
  }

  @Override
  public c_2 b(final Context context) {
    final kk.a_2 indicator = new kk.a_2(context);
    indicator.setLineHeight(b_2.a(context, 2));
    indicator.setMode(1);
    indicator.setColors(f0.c_2.c(context, R.color.tab_indicator_color));
    return indicator;
  }

  @Override
  public d_2 c(final Context context, final int position) {
    final boolean hasShowMore = this.hasShowMoreTab();
    final CustomPagerTitleView titleView = new CustomPagerTitleView(context);
    if (hasShowMore && position == 0) {
      titleView.setNormalColor(f0.c_2.c(context, R.color.dark_red));
      titleView.setTypeface(Typeface.OpenSansSemibold.getTypeface(context));
      titleView.setText(R.string.tab_indicator_show_more);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      titleView.setOnClickListener(v -> this.onShowMoreClicked(v));
    } else {
      // Maps a tab index to a title index. For example, with 12 tabs, tab 5 shows title 4, and the
      // click reports 4, which matches the pager page.
      final int pos = hasShowMore ? position - 1 : position;
      titleView.setText(titles.get(pos));
      titleView.setOnClickListener(v -> this.onTabClicked(pos, v));
    }
    return titleView;
  }

  public final void onShowMoreClicked(final View v) {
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
    this.titles = titles;
    e();
  }
}
